package com.evrizo.engine.sdk.telecom;

import android.net.Uri;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.TelecomManager;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.Logger;
import com.evrizo.engine.sdk.telecom.impl.DummyCall;

/**
 * The CallConnection represents a Connection to the CallService so that the CallService can inform the
 * underlying Connection about changes in the call state. To bring the Engine20 and the ConnectionService together,
 * the CallConnection holds a member variable of the Call that is takes care of.
 */
public abstract class CallConnection extends Connection {

    private static final String LOG_TAG = "CallConnection";
	
    protected Call call = new DummyCall();
    private static final int DEFAULT_CAPABILITIES = CAPABILITY_MUTE | CAPABILITY_SUPPORT_HOLD;

    /**
     * Constructor for the CallConnection, sets the default capabilities
     */
    CallConnection() {
        setConnectionCapabilities(DEFAULT_CAPABILITIES);
    }

    /**
     * Method to bring the call from the engine20 into this object
     * @param call call from the engine20
     */
    public void setCall(Call call) {
        this.call = call;
        this.updateCallInfoData();
    }

    public void updateCallInfoData() {
        setCallerDisplayName(call.getRemotePartyDisplayName(), TelecomManager.PRESENTATION_ALLOWED);
        setAddress(Uri.parse("tel:" + call.getRemotePartyDisplayNumber()), TelecomManager.PRESENTATION_ALLOWED);
        Logger.debug(LOG_TAG, "updating call data");
    }

    /**
     * Method to get the call that is encapsulated in this class
     * @return Call object
     */
    public Call getCall() {
        return this.call;
    }

    /*
     * Call Audio states
     */
    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        // Apply the mute state to the call
        Logger.info(LOG_TAG, "onCallAudioStateChanged to " + state + " for call " + this.call.getUniqueId());

        if (state.isMuted()) {
            this.getCall().mute();
        } else {
            this.getCall().unMute();
        }
    }

    /**
     * Called upon state change
     * @param state
     */
    @Override
    public void onStateChanged(int state) {
        Logger.info(LOG_TAG, "onStateChanged to state " + stateToString(state) + " for call " + this.call.getUniqueId());
		
		super.onStateChanged(state);
    }

    @Override
    public void onPlayDtmfTone(char c) {
        Logger.info(LOG_TAG, "onPlayDtmfTone " + c + " for call " + this.call.getUniqueId());
        super.onPlayDtmfTone(c);
        this.getCall().sendDTMF(c);
    }

    @Override
    public void onStopDtmfTone() {
        Logger.info(LOG_TAG, "onStopDtmfTone for call " + this.call.getUniqueId());
        super.onStopDtmfTone();
    }

    @Override
    public void onDisconnect() {
        Logger.info(LOG_TAG, "onDisconnect for call " + this.call.getUniqueId());
        super.onDisconnect();
        this.getCall().hangup();
    }

    @Override
    public void onSeparate() {
        Logger.info(LOG_TAG, "onSeparate for call " + this.call.getUniqueId());
        super.onSeparate();
    }

    @Override
    public void onAbort() {
        Logger.info(LOG_TAG, "onAbort for call " + this.call.getUniqueId());
        super.onAbort();
        this.getCall().hangup();
    }

    @Override
    public void onHold() {
        Logger.info(LOG_TAG, "onHold for call " + this.call.getUniqueId());
        super.onHold();
        this.getCall().hold();
    }

    @Override
    public void onUnhold() {
        Logger.info(LOG_TAG, "onUnhold for call " + this.call.getUniqueId());
        super.onUnhold();
        this.getCall().resume();
    }

    @Override
    public void onAnswer(int videoState) {
        Logger.info(LOG_TAG, "onAnswer with videostate " + videoState + " for call " + this.call.getUniqueId());
        super.onAnswer(videoState);
        this.getCall().answer();
    }

    @Override
    public void onAnswer() {
        Logger.info(LOG_TAG, "onAnswer for call " + this.call.getUniqueId());
        super.onAnswer();
        this.getCall().answer();
    }

    @Override
    public void onReject() {
        Logger.info(LOG_TAG, "onReject for call " + this.call.getUniqueId());
        super.onReject();
        this.getCall().decline();
    }

    @Override
    public void onPostDialContinue(boolean proceed) {
        Logger.info(LOG_TAG, "onPostDialContinue with proceed="+ proceed  + " for call " + this.call.getUniqueId());
        super.onPostDialContinue(proceed);
    }
}
