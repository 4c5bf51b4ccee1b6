/*
 * Extends the call wrapper with audio routing through an Android Telecom self-managed connection.
 * The speaker methods read mCallConnection, so setCallConnection must run first; it also
 * subscribes this object to the connection's audio changes. onAudioStateChanged records the last
 * non-speaker route, which turning the speaker off restores. It then translates the Telecom route
 * and route mask into AudioDevice values for this class's own listeners, which also receive
 * onSilence.
 */
package com.evrizo.engine.sdk.impl;

import android.telecom.CallAudioState;

import com.evrizo.engine.sdk.Logger;
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager;
import com.evrizo.engine.sdk.telecom.SelfManagedVoipCallConnection;

import java.util.HashSet;
import java.util.Set;

public class CallImplCS extends CallImpl implements SelfManagedVoipCallConnection.AudioStateChangeListener {

    private static final String LOG_TAG = "CallImplCS";

    private SelfManagedVoipCallConnection mCallConnection;

    /**
     * Last route other than speaker, starting at earpiece; it is the target route when the speaker
     * is switched off.
     */
    private int mPreviousAudioRoute;

    public CallImplCS(String callId, CallControl callControl) {
        super(callId, callControl);
        mPreviousAudioRoute = CallAudioState.ROUTE_EARPIECE;
        mAudioStateChangeListeners = new HashSet<>();
    }

    public void setCallConnection(SelfManagedVoipCallConnection callConnection) {
        mCallConnection = callConnection;
        mCallConnection.registerAudioStateChangeListener(this);
    }

    public SelfManagedVoipCallConnection getCallConnection() {
        return mCallConnection;
    }

    public void setSpeakerPhoneOn(final boolean on) {
        Logger.debug(LOG_TAG, "setSpeakerPhoneOn - "+on);
         // Any exception is caught and logged, including the NullPointerException from a
         // connection not yet set, so the caller never sees a failure.
         try {
            CallAudioState currentCallAudioState = mCallConnection.getCallAudioState();
            int supportedRouteMask = currentCallAudioState.getSupportedRouteMask();
            // Telecom route constants are bit flags, so each one is tested against the supported
            // mask with &. The speaker is requested only when it is not already the route and its
            // bit is present in the mask.
            if (on && currentCallAudioState.getRoute() != CallAudioState.ROUTE_SPEAKER) {
                if ((supportedRouteMask & CallAudioState.ROUTE_SPEAKER) != 0) {
                    Logger.debug(LOG_TAG, "setSpeakerPhoneOn - Switching audio route of call " + getUniqueId() + " from " + CallAudioState.audioRouteToString(mPreviousAudioRoute) + " to " + CallAudioState.audioRouteToString(CallAudioState.ROUTE_SPEAKER));
                    mCallConnection.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                } else {
                    Logger.error(LOG_TAG, "setSpeakerPhoneOn - Speaker-phone not supported for call " + getUniqueId());
                }
            } else if (!on && currentCallAudioState.getRoute() == CallAudioState.ROUTE_SPEAKER) {
                // Use previous audio route if it is currently supported by the Telecom framework. Otherwise switch to earpiece.
                if ((mPreviousAudioRoute & supportedRouteMask) != 0) {
                    Logger.info(LOG_TAG, "setSpeakerPhoneOn - Restoring audio-route of call " + getUniqueId() + " to " + CallAudioState.audioRouteToString(mPreviousAudioRoute));
                    mCallConnection.setAudioRoute(mPreviousAudioRoute);
                } else {
                    Logger.error(LOG_TAG, "setSpeakerPhoneOn - Unable to restore audio-route of call " + getUniqueId() + " to " + CallAudioState.audioRouteToString(mPreviousAudioRoute) + ", falling back to " + CallAudioState.audioRouteToString(CallAudioState.ROUTE_EARPIECE));
                    mCallConnection.setAudioRoute(CallAudioState.ROUTE_EARPIECE);
                }
            } else {
                // Reached when the request already matches the route: on while already on speaker,
                // or off while on another route.
                Logger.debug(LOG_TAG, "setSpeakerPhoneOn - nothing to do, current audio route: " + CallAudioState.audioRouteToString(currentCallAudioState.getRoute()));
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "setSpeakerPhoneOn - exception occurred: ", e);
         }
    }

    public boolean isSpeakerPhoneOn() {
        // Unlike setSpeakerPhoneOn, this has no try block, so calling it before setCallConnection
        // throws NullPointerException.
        return mCallConnection.getCallAudioState().getRoute() == CallAudioState.ROUTE_SPEAKER;
    }

    /**
     * Listeners for device-level audio events, created in the constructor; each listener is held
     * once.
     */
    private HashSet<AudioStateChangeListener> mAudioStateChangeListeners;

    public void registerAudioStateChangeListener(AudioStateChangeListener listener) {
        mAudioStateChangeListeners.add(listener);
    }

    public void unregisterAudioStateChangeListener(AudioStateChangeListener listener) {
        if (mAudioStateChangeListeners.contains(listener)) {
            mAudioStateChangeListeners.remove(listener);
        }
    }

    /**
     * Device-level view of audio changes for SDK users: the Telecom route is given as an
     * AudioDevice and the supported mask as a set of them.
     */
    public interface AudioStateChangeListener {
        void onAudioStateChanged(AppRTCAudioManager.AudioDevice currentDevice, Set<AppRTCAudioManager.AudioDevice> availableDevices);
        void onSilence();
    }

    @Override
    public void onAudioStateChanged(CallAudioState audioState) {
        Logger.info(LOG_TAG, "onAudioStateChanged for call "+getUniqueId());
        // Speaker is skipped so that setSpeakerPhoneOn(false) restores the last non-speaker route;
        // for example, Bluetooth followed by speaker leaves Bluetooth recorded.
        if (audioState.getRoute() != CallAudioState.ROUTE_SPEAKER) {
            mPreviousAudioRoute = audioState.getRoute();
        }
        AppRTCAudioManager.AudioDevice selectedDevice = getAudioDeviceFromRoute(audioState.getRoute());
        Set<AppRTCAudioManager.AudioDevice> availableDevices = getAudioDevicesFromRouteMask(audioState.getSupportedRouteMask());
        for (AudioStateChangeListener listener : mAudioStateChangeListeners) {
            listener.onAudioStateChanged(selectedDevice, availableDevices);
        }
    }

    @Override
    public void onSilence() {
        Logger.info(LOG_TAG, "onSilence for call "+getUniqueId());
        // The silence signal is passed through to each listener unchanged, with no route
        // bookkeeping.
        for (AudioStateChangeListener listener : mAudioStateChangeListeners) {
            listener.onSilence();
        }
    }

    private AppRTCAudioManager.AudioDevice getAudioDeviceFromRoute(final int routeType) {
        switch (routeType) {
            case CallAudioState.ROUTE_EARPIECE: return AppRTCAudioManager.AudioDevice.EARPIECE;
            case CallAudioState.ROUTE_BLUETOOTH: return AppRTCAudioManager.AudioDevice.BLUETOOTH;
            case CallAudioState.ROUTE_WIRED_HEADSET: return AppRTCAudioManager.AudioDevice.WIRED_HEADSET;
            case CallAudioState.ROUTE_SPEAKER: return AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
            // Any route value other than the four listed is reported as earpiece.
            default: return AppRTCAudioManager.AudioDevice.EARPIECE;
        }
    }

    private Set<AppRTCAudioManager.AudioDevice> getAudioDevicesFromRouteMask(final int routeTypeMask) {
        // Each supported bit adds one device, so an empty mask yields an empty set; for example,
        // speaker and earpiece bits give SPEAKER_PHONE and EARPIECE.
        Set<AppRTCAudioManager.AudioDevice> devices = new HashSet<>();
        if ((routeTypeMask & CallAudioState.ROUTE_SPEAKER) != 0) devices.add(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        if ((routeTypeMask & CallAudioState.ROUTE_BLUETOOTH) != 0) devices.add(AppRTCAudioManager.AudioDevice.BLUETOOTH);
        if ((routeTypeMask & CallAudioState.ROUTE_EARPIECE) != 0) devices.add(AppRTCAudioManager.AudioDevice.EARPIECE);
        if ((routeTypeMask & CallAudioState.ROUTE_WIRED_HEADSET) != 0) devices.add(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
        return devices;
    }

}
