/*
 * Declares how call alert tones are chosen by resource id for outbound, busy, failed, inbound and
 * ended calls. It also declares switches for alert tones as a whole, for the default tones and for
 * inbound vibration, and a way to mute the inbound call tone.
 */
package com.evrizo.engine.sdk;

/**
 * Alert tones and vibration of calls. A resource id of -1 selects the default tone.
 */
public interface AlertToneHandler {

    void setOutboundBusyCallAlertToneResourceId(int outboundBusyCallAlertToneResourceId);

    void setFailedCallAlertToneResourceId(int failedCallAlertToneResourceId);

    void setEnable(boolean enable);

    void setDefaultAlertTonesEnabled(boolean alertTonesPlayingEnabled);

    boolean isDefaultAlertTonesEnabled();

    void setVibrationForInboundCallsEnabled(boolean vibrationForInboundCallsEnabled);

    boolean isVibrationForInboundCallsEnabled();

    void setOutboundCallAlertToneResourceId(int outboundCallAlertToneResourceId);

    void setInboundCallAlertToneResourceId(int inboundCallAlertToneResourceId);

    void setEndedCallAlertToneResourceId(int endedCallAlertToneResourceId);

    void muteInboudCallAlertTone();
}
