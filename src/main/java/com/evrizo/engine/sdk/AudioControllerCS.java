/*
 * Audio controller for calls handled through a Telecom ConnectionService, where every call in the
 * CallService is cast to CallImplCS. It registers for presentation, lifecycle and per-call
 * audio-state callbacks. Calls report their selected route and available devices, which are stored
 * under AUDIO_STATE_SYNC and forwarded to audio-manager listeners, while speaker and route
 * requests are pushed down to each call's connection. Ringing starts from the incoming-call UI
 * callback unless a native call was detected at call creation, and a call-waiting tone is
 * scheduled 700 ms after a call reaches Ringing while no ringtone player exists.
 */
package com.evrizo.engine.sdk;

import android.Manifest;
import android.content.Context;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Message;
import android.telecom.CallAudioState;
import android.telecom.TelecomManager;

import androidx.core.content.PermissionChecker;

import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager;
import com.evrizo.engine.sdk.audiohandling.AudioManagerEvents;
import com.evrizo.engine.sdk.impl.CallImplCS;
import com.evrizo.engine.sdk.telecom.impl.TelecomConnectioServiceImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudioControllerCS extends AudioController implements CallPresentationListener, CallLifecycleListener, CallImplCS.AudioStateChangeListener {
    private final String TAG = "AudioControllerCS";

    /**
     * Static, so every instance shares this lock; it guards the selected device and the
     * available-device set.
     */
    private static final Object AUDIO_STATE_SYNC = new Object();

    /**
     * Set from TelecomManager.isInCall in onCallCreated. If the permission or the manager is
     * unavailable, it keeps its previous value.
     */
    private volatile boolean mIsNativeCallOngoing;

    private AppRTCAudioManager.AudioDevice mSelectedAudioDevice = AppRTCAudioManager.AudioDevice.EARPIECE;
    private final Set<AppRTCAudioManager.AudioDevice> mDefaultAvailableAudioDevices = new HashSet<>(Arrays.asList(
            AppRTCAudioManager.AudioDevice.EARPIECE, AppRTCAudioManager.AudioDevice.SPEAKER_PHONE));
    /**
     * Starts as, and is later reset to, the same default set instance, so callers of
     * getAvailableAudioDevices receive that stored set rather than a copy.
     */
    private Set<AppRTCAudioManager.AudioDevice> mAvailableAudioDevices = mDefaultAvailableAudioDevices;

    private Handler mCsHandler;
    private static final int MSG_PLAY_TONE_SUP_CALL_WAITING = 0;

    /**
     * @param callService must not be null
     */
    public AudioControllerCS(Context context, CallService callService) {
        super();

        mIsNativeCallOngoing = false;

        init(context, callService);

        callService.registerCallPresentationListener(this);
        callService.registerCallServiceListener(this);

        // This Handler constructor uses the looper of the thread running the constructor, so
        // delayed tone messages are handled on that thread.
        mCsHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Rechecks the player because a ringtone may have started during the 700 ms delay.
                if (msg.what == MSG_PLAY_TONE_SUP_CALL_WAITING && mRingtonePlayer == null) {
                    // we are not currently playing something so we may start ringing now
                    playDefaultTone(ToneGenerator.TONE_SUP_CALL_WAITING, -1, 90);
                }
                return true;
            }
        });
    }

    /**
     * Removes a scheduled call-waiting tone that has not played yet, then stops any tone already
     * playing.
     */
    private void stopCallWaitingTone() {
        if (mCsHandler.hasMessages(MSG_PLAY_TONE_SUP_CALL_WAITING)) {
            Logger.debug(TAG, "stopCallWaitingTone - stopping pending call-waiting tones");
            mCsHandler.removeMessages(MSG_PLAY_TONE_SUP_CALL_WAITING);
        }
        stopDefaultTone();
    }

    @Override
    public void onShowIncomingCallUi(Call call) {
        // No ringtone plays while a native call was detected, and none if the call left Ringing
        // before the UI was shown. Any pending call-waiting tone is cancelled first so the two do
        // not overlap.
        if (!mIsNativeCallOngoing) {
            if (call.getCallState() == Call.CallStates.Ringing) {
                stopCallWaitingTone();
                alertRinging();
            } else {
                Logger.debug(TAG, "onShowIncomingCallUi - call is no longer in ringing state, not starting ringtone.");
            }
        }
    }

    @Override
    public void onCallStateChanged(Call call, Call.CallStates state) {
        Logger.debug(TAG, "Call State : " + state);

        // Recomputed on each state change, so tones from playAlertTone play only while the Telecom
        // connection service is not enabled.
        enabled = !TelecomConnectioServiceImpl.isEnabled(context);

        switch (state) {
            case Calling:
                break;
            case Ringing:
                // Schedules the call-waiting tone only when ringing on incoming calls is allowed
                // and no ringtone player exists; the handler checks the player again before
                // playing.
                if (mRingtonePlayer == null && mRingOnIncomingCalls)
                    mCsHandler.sendEmptyMessageDelayed(MSG_PLAY_TONE_SUP_CALL_WAITING, 700);
                break;
            // Connected is not passed to the superclass; the connected-call map entry is the only
            // bookkeeping kept for it here.
            case Connected:
                prepareConnectedCall();

                // call has been answered
                mConnectedCalls.put(call.getUniqueId(), true);
                break;
            case Terminated:
                // Falls through, so the superclass also handles Terminated once the waiting tone
                // is cancelled.
                stopCallWaitingTone();
            default:
                super.onCallStateChanged(call, state);
        }
    }

    @Override
    public void onCallCreated(Call call) {
        // TelecomManager.isInCall needs READ_PHONE_STATE; without it the native-call flag is left
        // unchanged.
        if (PermissionChecker.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                == PermissionChecker.PERMISSION_GRANTED) {
            TelecomManager manager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (manager != null) {
                mIsNativeCallOngoing = manager.isInCall();
                Logger.debug(TAG, "onCallCreated - call ongoing?: " + mIsNativeCallOngoing);
            } else {
                Logger.warning(TAG, "onCallCreated - cannot check for ongoing calls, cannot access TelecomManager!");
            }
        } else {
            Logger.warning(TAG, "onCallCreated - cannot check for ongoing calls, permission READ_PHONE_STATE has not been granted!");
        }
        // The cast assumes every call from the service is a CallImplCS; any other type throws
        // ClassCastException.
        CallImplCS csCall = (CallImplCS) call;
        csCall.registerAudioStateChangeListener(this);
    }

    @Override
    public void onCallTerminated(Call call) {
        CallImplCS csCall = (CallImplCS) call;
        csCall.unregisterAudioStateChangeListener(this);

        if (callService != null) {
            synchronized (AUDIO_STATE_SYNC) {
                List<Call> allCalls = callService.getCalls();
                // Resets to the earpiece and the default devices only when this call is the last
                // one in the list. For example, terminating one of two calls keeps the current
                // route.
                if (allCalls.size() == 1 && allCalls.contains(call)) {
                    mSelectedAudioDevice = AppRTCAudioManager.AudioDevice.EARPIECE;
                    mAvailableAudioDevices = mDefaultAvailableAudioDevices;
                }
            }
        }
    }

    @Override
    public void onAudioStateChanged(final AppRTCAudioManager.AudioDevice selectedAudioDevice,
                                    final Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
        // The update and the notification happen under the same lock the getters use, so readers
        // never see a device and a set from different updates.
        synchronized (AUDIO_STATE_SYNC) {
            this.mSelectedAudioDevice = selectedAudioDevice;
            this.mAvailableAudioDevices = availableAudioDevices;
            for (AudioManagerEvents listener : mAudioManagerEventsListeners) {
                listener.onAudioDeviceChanged(selectedAudioDevice, availableAudioDevices);
            }
        }
    }

    @Override
    public void onSilence() {
        Logger.debug(TAG, "onSilence - stopping ring tone");
        StopSound();
    }

    @Override
    public Set<AppRTCAudioManager.AudioDevice> getAvailableAudioDevices() {
        synchronized (AUDIO_STATE_SYNC) {
            return mAvailableAudioDevices;
        }
    }

    @Override
    public AppRTCAudioManager.AudioDevice getSelectedAudioDevice() {
        synchronized (AUDIO_STATE_SYNC) {
            return mSelectedAudioDevice;
        }
    }

    @Override
    protected void playAlertTone(int alertId, final boolean loop,
                                 final int maxPlaybackRepeat, int delay,
                                 final MediaPlayerCompleted callback) {
        Logger.debug(TAG, "playAlertTone");

        // Ignores alert id -1, and ignores any alert while enabled is false, that is, while the
        // connection service is enabled.
        if (alertId != -1 && enabled) {
            playAlertToneInternal(alertId, loop, maxPlaybackRepeat, delay, callback);
        }
    }

    @Override
    public void setSpeakerPhoneOn(final boolean speakerPhone) {
        Logger.info(TAG, "setSpeakerPhoneOn to " + speakerPhone);

        // Stored before the per-call loop, so the value is kept even when there is no call or no
        // CallService.
        this.isSpeakerPhone = speakerPhone;

        if (callService != null) {
            for (Call call : callService.getCalls()) {
                CallImplCS csCall = (CallImplCS) call;
                csCall.setSpeakerPhoneOn(speakerPhone);
            }
        } else {
            Logger.warning(TAG, "setSpeakerPhoneOn - cannot set speakerphone to " + speakerPhone + ", CallService not available!");
        }
    }

    @Override
    public boolean isSpeakerPhoneOn() {
        boolean isSpeakerPhone = false;
        // ORs each call's speaker state and stops at the first call with the speaker on. With no
        // calls, it uses the base-class global state instead.
        if (callService != null && !callService.getCalls().isEmpty()) {
            for (Call call : callService.getCalls()) {
                CallImplCS csCall = (CallImplCS) call;
                isSpeakerPhone |= csCall.isSpeakerPhoneOn();
                if (isSpeakerPhone) break;
            }
            Logger.info(TAG, "isSpeakerPhoneOn - returning " + isSpeakerPhone);
        } else {
            Logger.debug(TAG, "isSpeakerPhoneOn - cannot query speakerphone state of calls, fetching global state instead!");
            isSpeakerPhone = super.isSpeakerPhoneOn();
        }
        return isSpeakerPhone;
    }

    @Override
    public void prepareConnectedCall() {
        Logger.debug(TAG, "prepareConnectedCall");
        StopSound();
    }

    @Override
    public void selectAudioDeviceOutput(final AppRTCAudioManager.AudioDevice audioDevice) {
        if (callService != null && !callService.getCalls().isEmpty()) {
            int audioRoute = getCSAudioRoute(audioDevice);
            // A route of 0 means the device has no Telecom route, and nothing is changed.
            if (audioRoute != 0) {
                for (Call call : callService.getCalls()) {
                    Logger.info(TAG, "selectAudioDeviceOutput - setting audio route of call " + call.getUniqueId() +
                            " to " + CallAudioState.audioRouteToString(audioRoute));
                    CallImplCS csCall = (CallImplCS) call;
                    csCall.getCallConnection().setAudioRoute(audioRoute);
                }
            }
        } else {
            Logger.error(TAG, "selectAudioDeviceOutput - no active call, aborting.");
        }
    }

    /**
     * Maps the four known devices to CallAudioState routes and returns 0 for any other device.
     */
    private int getCSAudioRoute(final AppRTCAudioManager.AudioDevice audioDevice) {
        int audioRoute = 0;
        switch (audioDevice) {
            case SPEAKER_PHONE:
                audioRoute = CallAudioState.ROUTE_SPEAKER;
                break;
            case WIRED_HEADSET:
                audioRoute = CallAudioState.ROUTE_WIRED_HEADSET;
                break;
            case EARPIECE:
                audioRoute = CallAudioState.ROUTE_EARPIECE;
                break;
            case BLUETOOTH:
                audioRoute = CallAudioState.ROUTE_BLUETOOTH;
                break;
        }
        return audioRoute;
    }

    /**
     * Empty override, like the next three, so the base-class audio-mode and ringer handling does
     * not run.
     */
    @Override
    protected void keepOldAudioMode() {
        // nop
    }

    @Override
    protected void restoreOldAudioMode() {
        // nop
    }

    @Override
    protected void restoreRinger() {
        // nop
    }

    @Override
    protected void stopRinger() {
        // nop
    }
}
