package com.evrizo.engine.sdk;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.Ringtone;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager;
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager.AudioDevice;
import com.evrizo.engine.sdk.audiohandling.AudioManagerEvents;
import com.evrizo.engine.sdk.audiohandling.BluetoothHeadsetButtonEvents;
import com.evrizo.engine.sdk.telecom.impl.TelecomConnectioServiceImpl;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class AudioController implements AlertToneHandler, CallsStateListener {

    /**
     * Static locks are shared by every instance of this class.
     */
    private static final Object SYNC_TONE_GENERATORS = new Object();
    private static final Object SYNC_VIBRATOR = new Object();
    private static final Object SYNC_RINGTONE_PLAYER = new Object();
    private static final Object SYNC_AUDIO_MODE = new Object();
    private final String TAG = "AlertHandlerImpl";
    protected Context context;
    // Represents the resource id of the audio file to play in case of an incoming call
    private int inboundCallAlertToneResourceId = -1;
    // Represents the resource id of the audio file to play in case a call gets ended
    private int endedCallAlertToneResourceId = -1;
    // Represents the resource id of the audio file to play in case a outgoing call can not
    // be performed due to the fact that the destination number is busy
    private int outboundBusyCallAlertToneResourceId = -1;
    // Represents the resource id of the audio file to play in case a outgoing call fails
    private int failedCallAlertToneResourceId = -1;
    // Represents the resource id of the audio file to play while establishing an outgoing call
    private int outboundCallAlertToneResourceId = -1;

    // Used when setting ringer mode to vibrate for connected calls, so that we can restore
    // the ringer mode once we go back to normal.
    private volatile int oldRingerMode = -1;

    // The audio manager from the SDK
    private AudioManager mAudioManager;
    protected CallService callService = null;

    // The media player is used in order to play the custom alert tones
    private MediaPlayer mPlayer = null;

    // Active tone generators
    private ToneGenerator mToneGenerator;

    // The vibrator is used in order to force the phone to vibrate
    private Vibrator mVibrator = null;

    // Whether or not the alert tone manager is enabled
    protected boolean enabled = true;

    // Whether or not to vibrate on inbound calls
    private boolean vibrationForInboundCallsEnabled = true;

    // Whether or not to play the alert tones in case one not given by the user
    private boolean defaultAlertTonesEnabled = true;

    // Whether or not the speaker phone is on
    protected boolean isSpeakerPhone = false;

    private SharedPreferences mPersistence;

    // Alert tone handler
    private Handler mAlertToneHandler = null;

    // Alert tone runnable
    private Runnable mAlertToneRunnable = null;

    // Flag indicating if an early media is detected
    private boolean earlyMediaDetected = false;

    // Media player used for playing inbound call ringtones
    protected MediaPlayer mRingtonePlayer = null;

    // Ringtone used for inbound call alert
    private Ringtone ringtone;

    // Whether or not to set the device in vibrate only mode during call
    private boolean mSetVibrateOnlyDuringCalls = true;

    // Whether or not to play the ringtone on incoming calls
    protected boolean mRingOnIncomingCalls = true;

    // ACPhoneStateListener is used to detect any GSM call active on the device
    private ACPhoneStateListener mPhoneStateListener = null;

    // Used to know if a GSM call is ongoing
    private volatile boolean mIsNativeCallOngoing = false;

    // Audio device explicitly selected by the user
    private AudioDevice userSelectedAudioDevice = AudioDevice.NONE;

    /**
     * Bound to the main looper; runOnMainThread posts through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private AppRTCAudioManager rtcAudioManager;

    private IntentFilter intentFilter = null;

    // Used to check if the ringer mode has been changed during the call so we don't restore it when done
    private boolean ringerModeChangedDuringCall = false;

    /**
     * null means no native-call interruption is being tracked.
     */
    private AudioDevice audioDeviceBeforeGSMInterruption = null;
    // Tracks which calls got connected
    protected Hashtable<String, Boolean> mConnectedCalls;

    /**
     * A set, so registering the same listener twice keeps a single entry.
     */
    protected HashSet<AudioManagerEvents> mAudioManagerEventsListeners = new HashSet<>();

    private AppRTCAudioManager.AudioDevice mSpeakerphoneTogglePreviousDevice = AudioDevice.EARPIECE;

    public AudioController() {
    }

    /**
     * When constructed off the main thread, rtcAudioManager stays null until the posted runnable
     * runs; methods that use it check for null.
     */
    public AudioController(final Context context, CallService callService) {
        init(context, callService);

        // Create and configure AppRTCAudioManager
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                rtcAudioManager = AppRTCAudioManager.create(context.getApplicationContext());
                rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
            }
        });
    }


    /**
     * May run more than once. Preferences and tone ids are loaded only the first time, but the
     * listener registration and a fresh connected-call table happen on every call.
     */
    protected void init(final Context context, CallService callService) {
        this.context = context;
        this.callService = callService;

        callService.registerCallsStateListener(this);

        // Don't init everything if we're called twice
        if (mAudioManager == null) {
            this.mAudioManager = (AudioManager) this.context
                    .getSystemService(Context.AUDIO_SERVICE);

            mPersistence = context.getSharedPreferences(
                    "AudioControllerSettings", Context.MODE_PRIVATE);


            inboundCallAlertToneResourceId = readIntValue("inboundCallAlertToneResourceId");
            endedCallAlertToneResourceId = readIntValue("endedCallAlertToneResourceId");
            outboundBusyCallAlertToneResourceId = readIntValue("outboundBusyCallAlertToneResourceId");
            failedCallAlertToneResourceId = readIntValue("failedCallAlertToneResourceId");
            outboundCallAlertToneResourceId = readIntValue("outboundCallAlertToneResourceId");


        }
        mConnectedCalls = new Hashtable<String, Boolean>();
    }

    public int readIntValue(String key) {
        // -1 means no custom tone is stored, which selects the default tone.
        return mPersistence.getInt(key, -1);
    }

    public void writeIntValue(String key, int value) {
        SharedPreferences.Editor editor = mPersistence.edit();
        editor.putInt(key, value);
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Receivers and listeners are removed before context and callService are nulled, because
     * unregistering needs them.
     */
    public void tearDownAudioController() {
        // Stops a ringing call's tones and players and unregisters its receivers.
        StopSound();
        try {
            context.unregisterReceiver(ringerModeReceiver);
        } catch (IllegalArgumentException ignore) {
        }
        this.intentFilter = null;

        unregisterPhoneStateListener();

        callService.unRegisterCallsStateListener(this);
        context = null;
        callService = null;
        mAudioManager = null;
    }

    @Override
    public void onCallStateChanged(Call call, Call.CallStates state) {
        Logger.debug(TAG, "Call State : " + state);
        // The enabled flag is recomputed on every call event, overwriting any value set through
        // setEnable. While the telecom connection service is enabled, this class plays no tones
        // and leaves audio routing alone.
        enabled = !TelecomConnectioServiceImpl.isEnabled(context);

        switch (state) {
            case Connected:
                keepOldAudioMode();
                prepareConnectedCall();
                registerPhoneStateListener();
                mConnectedCalls.put(call.getUniqueId(), true);
                break;
            case Terminated:
                StopSound();
                unregisterPhoneStateListener();
                // Calls that never reached Connected have no entry, so get() returns null and the
                // hang-up tone is skipped. The == test against Boolean.TRUE works because put()
                // autoboxes true through Boolean.valueOf, which always returns the cached
                // Boolean.TRUE instance.
                if (mConnectedCalls.get(call.getUniqueId()) == Boolean.TRUE) {
                    // Audio mode and ringer are restored only after the hang-up tone ends, so the
                    // tone is not cut off by the routing change. With the default tone,
                    // alertHangup invokes the callback at once.
                    alertHangup(new MediaPlayerCompleted() {
                        @Override
                        public void onCompleted() {
                            restoreOldAudioMode();
                            restoreRinger();
                        }
                    });
                } else {
                    restoreOldAudioMode();
                    restoreRinger();
                }
                mConnectedCalls.remove(call.getUniqueId());
                break;
            case Failed:
                StartAlertConnectError();
                break;
            case Busy:
            case Declined:
                StopSound();
                StartAlertBusy();
                break;
            case Calling:
                // earlyMediaDetected is set by CallingWithEarlyMedia and cleared by Connecting.
                // While it is set, Calling plays no ringback, since the network supplies audio.
                if (!earlyMediaDetected) { // if early media detected, no outgoing tone played
                    keepOldAudioMode();
                    requestAudioFocusVoiceCallStream();
                    if (outboundCallAlertToneResourceId == -1) {
                        // A duration of -1 makes ToneGenerator play until stopTone(). The volume
                        // is on ToneGenerator's 0–100 scale.
                        playDefaultTone(ToneGenerator.TONE_SUP_RINGTONE, -1, 70);
                    } else {
                        // With looping set, maxPlaybackRepeat has no effect and the tone runs
                        // until StopSound.
                        playAlertTone(outboundCallAlertToneResourceId, true, -1, 0, null);
                    }
                }
                break;
            case CallingWithEarlyMedia:
                keepOldAudioMode();
                requestAudioFocusVoiceCallStream();
                earlyMediaDetected = true;
                StopSound();
                break;
            case Connecting:
                earlyMediaDetected = false;
                break;
            case Ringing:
                alertRinging();
                break;
            default:
                break;

        }
    }

    /**
     * Called to keep the current audio mode (speakerPhone, bluetooth, ...) before starting call into the AlertToneManager
     */
    protected void keepOldAudioMode() {
        synchronized (SYNC_AUDIO_MODE) {
            // Only the first call stores the pre-call audio state; with two calls in progress the
            // state from before the first call is kept. A size of 0 also passes.
            if (callService != null && callService.getCalls().size() <= 1) {
                if (rtcAudioManager != null) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // When invoked off the main thread this is posted, so start() may run
                            // after the lock is released.
                            rtcAudioManager.start(new AudioManagerEvents() {
                                // This method will be called each time the number of available audio devices has changed.
                                @Override
                                public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
                                    AudioController.this.onAudioManagerDevicesChanged(audioDevice, availableAudioDevices);
                                }
                            });
                            audioDeviceBeforeGSMInterruption = null;
                            Logger.debug(TAG, "keepOldAudioMode() - stored oldAudioMode " + rtcAudioManager.getSavedAudioMode() + " and oldSpeakerMode " + rtcAudioManager.getSavedSpeakerPhoneState());
                        }
                    });
                }
            }
        }
    }

    protected void restoreOldAudioMode() {
        // When disabled, the routing set up for the call is left in place.
        if (!enabled)
            return;

        synchronized (SYNC_AUDIO_MODE) {
            if (callService != null) {
                List<Call> peers = callService.getCalls();
                int nbOfPeers = peers.size();
                if (nbOfPeers <= 1) {
                    Call call = null;
                    if (nbOfPeers == 1)
                        call = peers.get(0);

                    // Restore only when no call remains or the single remaining call is
                    // Terminated. A second live call keeps the call routing.
                    if (call == null || call.getCallState() == Call.CallStates.Terminated) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rtcAudioManager != null) {
                                    rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                                    rtcAudioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.NONE);
                                    rtcAudioManager.stop();
                                }
                                audioDeviceBeforeGSMInterruption = null;
                                userSelectedAudioDevice = AudioDevice.NONE;
                                isSpeakerPhone = false;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Means the destination of the call we tried to set up is busy.
     */
    public void StartAlertBusy() {
        Logger.debug(TAG, "StartAlertBusy");
        if (outboundBusyCallAlertToneResourceId == -1) {
            playDefaultTone(ToneGenerator.TONE_SUP_BUSY, -1, 70);
        } else {
            // Not looping with a repeat limit of 5: the file plays once and then repeats 5 more
            // times, 6 plays in all, before the player is released.
            playAlertTone(outboundBusyCallAlertToneResourceId, false, 5, 0, null);
        }
    }

    private boolean isDndModeActive() {
        boolean isDNDEnabled = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int filter = notificationManager.getCurrentInterruptionFilter();
            // Any filter other than ALL or UNKNOWN, such as PRIORITY, ALARMS or NONE, counts as Do
            // Not Disturb. Below API 23 this always returns false.
            if (filter != NotificationManager.INTERRUPTION_FILTER_ALL
                    && filter != NotificationManager.INTERRUPTION_FILTER_UNKNOWN) {
                isDNDEnabled = true;
            }
        }

        Logger.debug(TAG, "isDndModeActive? " + isDNDEnabled);
        return isDNDEnabled;
    }

    /**
     * Starts the alert ringtone
     */
    private void startAlertRingtone() {
        if (!enabled)
            return;

        synchronized (SYNC_RINGTONE_PLAYER) {
            // More than one call means another call is in progress besides the ringing one, so a
            // call-waiting tone plays at full volume until stopped.
            if (callService.getCalls().size() > 1) {
                Logger.debug(TAG, "startAlertRingtone - a call is ongoing already, playing call-waiting tone instead");
                playDefaultTone(ToneGenerator.TONE_SUP_CALL_WAITING, -1, ToneGenerator.MAX_VOLUME);
            } else {
                // -1 means no custom ringtone was set, so the system default ringtone is used.
                Uri soundUri = (inboundCallAlertToneResourceId == -1) ? Settings.System.DEFAULT_RINGTONE_URI : Uri.parse("android.resource://" + context.getPackageName() + "/" + inboundCallAlertToneResourceId);
                // Nothing plays unless the ringer is NORMAL and Do Not Disturb is off. The
                // ringer-mode and interruption-filter receivers call this again when those
                // settings change.
                if ((mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) || isDndModeActive()) {
                    Logger.debug(TAG, "startAlertRingtone - skipping ringtone due to wrong mode");
                } else {
                    // Releases any earlier player so only one ringtone player exists.
                    stopAlertRingtone();
                    // Try to play ringtone
                    if (!playRingtone(soundUri)) {
                        // Failed to play ringtone through the predefined URI, so try with fallback ringtone as last chance
                        Logger.info(TAG, "startAlertRingtone - trying to play fallback ringtone.");
                        soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.prisavik_softphone_fallback_ringtone);
                        if (!playRingtone(soundUri)) {
                            // Can't play any ringtone at all
                            Logger.error(TAG, "startAlertRingtone - failure while trying to play fallback ringtone");
                        }
                    }
                }
            }
        }
    }

    /**
     * Play the given alert ringtone
     *
     * @param ringtoneUri The URI of the ringtone to play
     * @return True if the ringtone is playing correctly false otherwise
     */
    private boolean playRingtone(Uri ringtoneUri) {
        boolean success = true;
        Logger.debug(TAG, "playRingtone - starting ringtone with URI " + ringtoneUri);
        try {
            // mRingtonePlayer is replaced here, so callers stop the previous one first. On failure
            // stopAlertRingtone releases and nulls the partial player, leaving a clean state for
            // the fallback attempt. The lock it takes is already held by the caller and Java
            // monitors are reentrant.
            mRingtonePlayer = new MediaPlayer();
            mRingtonePlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.error(TAG, "playRingtone error - what=" + what + ", extra=" + extra);
                    // Errors are only logged; the player stays allocated until stopAlertRingtone.
                    return false;
                }
            });
            // Ringtone usage makes the volume follow the ring stream, not the call stream.
            mRingtonePlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            mRingtonePlayer.setDataSource(context.getApplicationContext(), ringtoneUri);
            mRingtonePlayer.setLooping(true);
            mRingtonePlayer.prepare();
            mRingtonePlayer.start();
        } catch (Exception e) {
            Logger.error(TAG, "playRingtone - exception occurred: ", e);
            stopAlertRingtone();
            success = false;
        }

        return success;
    }

    /**
     * Stops the alert ringtone
     */
    private void stopAlertRingtone() {
        synchronized (SYNC_RINGTONE_PLAYER) {
            if (mRingtonePlayer != null) {
                try {
                    // stop() is only valid while playing; release() always runs. The field is
                    // nulled even if release() throws.
                    if (mRingtonePlayer.isPlaying()) {
                        mRingtonePlayer.stop();
                    }
                    mRingtonePlayer.release();
                } catch (Exception e) {
                    Logger.error(TAG, "stopAlertRingtone - exception while trying to stop ringtone player: ", e);
                }
                mRingtonePlayer = null;
            }
        }
    }

    /**
     * Starts the vibrator for inbound calls
     */
    private void startRingerVibration() {
        synchronized (SYNC_VIBRATOR) {
            // Only the first call vibrates; a waiting call gets the call-waiting tone only.
            if (callService.getCalls().size() <= 1) {
                // Only vibrate if policy allows it
                int ringerMode = mAudioManager.getRingerMode();
                if (((ringerMode == AudioManager.RINGER_MODE_NORMAL) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) && !isDndModeActive() && enabled && vibrationForInboundCallsEnabled) {
                    stopRingerVibration();
                    mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (mVibrator != null) {
                        // Vibrate one second, pause one second, and repeat
                        long[] vibratePattern = {0, 1000, 1000};
                        // API 26 introduced VibrationEffect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mVibrator.vibrate(VibrationEffect.createWaveform(vibratePattern, 1), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
                        } else {
                            mVibrator.vibrate(vibratePattern, 1, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the ringer vibration
     */
    private void stopRingerVibration() {
        synchronized (SYNC_VIBRATOR) {
            if (mVibrator != null) {
                mVibrator.cancel();
                mVibrator = null;
            }
        }
    }

    /**
     * Plays a tone from the opened ToneGenerator
     *
     * @param toneType Type of tone as defined in ToneGenerator
     */
    private void playDefaultTone(int toneType) {
        playDefaultTone(toneType, 2000, 70);
    }

    protected void playDefaultTone(int toneType, int durationMs, int volumeLevel) {
        if (!enabled)
            return;
        synchronized (SYNC_TONE_GENERATORS) {
            Logger.debug(TAG, "playDefaultTone - start tone " + toneType + " with duration " + durationMs + "ms");
            // The volume is fixed when the generator is created. Later calls reuse it and ignore
            // volumeLevel until stopDefaultTone releases it. For example, a call-waiting tone at
            // 100 played while a ringback generator at 70 still exists plays at 70.
            if (mToneGenerator == null) {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, volumeLevel);
            } else {
                mToneGenerator.stopTone();
            }
            mToneGenerator.startTone(toneType, durationMs);
        }
    }

    protected void stopDefaultTone() {
        synchronized (SYNC_TONE_GENERATORS) {
            if (mToneGenerator != null) {
                Logger.debug(TAG, "stopDefaultTone");
                mToneGenerator.stopTone();
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
    }

    /**
     * Plays a tone from a custom tone (audio file)
     *
     * @param playbackResId            Resource id to play
     * @param looping                  Whether the sound loops
     * @param maxPlaybackRepeat
     * @param delay                    the delay before playing the sound
     * @param mediaPlayerCompleted
     */
    protected void playAlertTone(int playbackResId, final boolean looping, final int maxPlaybackRepeat, int delay, final MediaPlayerCompleted mediaPlayerCompleted) {
        Logger.debug(TAG, "playAlertTone");
        if (playbackResId == -1 || !enabled) {
            // Nothing plays, so the caller's completion step runs at once.
            if (mediaPlayerCompleted != null) {
                mediaPlayerCompleted.onCompleted();
            }
            return;
        }

        // Initialize audio manager
        if (this.rtcAudioManager != null && !mIsNativeCallOngoing && mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            keepOldAudioMode();
            this.rtcAudioManager.setModeForCall();
        }

        playAlertToneInternal(playbackResId, looping, maxPlaybackRepeat, delay, mediaPlayerCompleted);
    }

    /**
     * Plays a tone from a custom tone (audio file)
     *
     * @param playbackResId            Resource id to play
     * @param looping                  Whether the sound loops
     * @param maxPlaybackRepeat
     * @param delay                    the delay before playing the sound
     * @param mediaPlayerCompleted
     */
    protected void playAlertToneInternal(int playbackResId, final boolean looping, final int maxPlaybackRepeat, int delay, final MediaPlayerCompleted mediaPlayerCompleted) {
        try {
            // A tone still playing, such as a looping ringback, is released before it is replaced.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new MediaPlayer();
            mPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.error(TAG, "playAlertTone error - what=" + what + ", extra=" + extra);
                    return false;
                }
            });
            // Voice-communication attributes route the tone like call audio, following earpiece,
            // speaker or headset.
            mPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mPlayer.setDataSource(context.getApplicationContext(), Uri.parse("android.resource://" + context.getPackageName() + "/" + playbackResId));
            mPlayer.prepare();
            Logger.debug(TAG, "playAlertTone - ensuring speakerPhone is set to " + this.isSpeakerPhone);
            // The speakerphone state is reapplied before playback, because the mode change above
            // can reset it.
            mAudioManager.setSpeakerphoneOn(this.isSpeakerPhone);
            if (looping) {
                mPlayer.setLooping(looping);
            } else {
                mPlayer.setOnCompletionListener(new OnCompletionListener() {
                    int count = 0;

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Any maxPlaybackRepeat of 0 or less plays the file once. For example,
                        // alertHangup passes -1, giving one play followed by the completion
                        // callback. count lives in this listener, so every new player starts again
                        // from 0.
                        if (maxPlaybackRepeat > 0 && count < maxPlaybackRepeat) {
                            count++;
                            // The no-argument Handler binds to the looper of the thread running
                            // this callback. With a delay of 0, the restart happens after this
                            // callback returns.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // mPlayer may have been released and nulled by StopSound
                                    // between completion and this restart.
                                    if (mPlayer != null) {
                                        mPlayer.seekTo(0);
                                        mPlayer.start();
                                    }
                                }
                            }, 0);
                        } else {
                            if (mPlayer != null) {
                                mPlayer.stop();
                                mPlayer.release();
                                mPlayer = null;
                            }

                            // The callback runs only after the player is released. For looping
                            // tones no completion listener is set, so mediaPlayerCompleted is
                            // never called.
                            if (mediaPlayerCompleted != null) {
                                mediaPlayerCompleted.onCompleted();
                            }
                        }
                    }
                });
            }

            if (delay > 0) {
                mAlertToneHandler = new Handler();
                mAlertToneRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayer != null)
                            mPlayer.start();
                    }
                };

                mAlertToneHandler.postDelayed(mAlertToneRunnable, delay);
            } else {
                // A pending delayed start targets whatever mPlayer holds when it runs, so it is
                // cancelled here before the new player starts immediately.
                if (mAlertToneHandler != null && mAlertToneRunnable != null) {
                    mAlertToneHandler.removeCallbacks(mAlertToneRunnable);
                }

                mAlertToneHandler = null;
                mAlertToneRunnable = null;
                if (mPlayer != null) {
                    mPlayer.start();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "playAlertTone - exception occurred: ", e);
            // The tone cannot play, so the caller's completion step runs at once.
            if (mediaPlayerCompleted != null) {
                mediaPlayerCompleted.onCompleted();
            }
        }
    }

    @Override
    public void setOutboundBusyCallAlertToneResourceId(int outboundBusyCallAlertToneResourceId) {
        // The value is persisted so init restores it; -1 returns to the default tone.
        this.outboundBusyCallAlertToneResourceId = outboundBusyCallAlertToneResourceId;
        writeIntValue("outboundBusyCallAlertToneResourceId",
                outboundBusyCallAlertToneResourceId);
    }

    @Override
    public void setFailedCallAlertToneResourceId(int failedCallAlertToneResourceId) {
        this.failedCallAlertToneResourceId = failedCallAlertToneResourceId;
        writeIntValue("failedCallAlertToneResourceId",
                failedCallAlertToneResourceId);
    }

    @Override
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public void setDefaultAlertTonesEnabled(boolean alertTonesPlayingEnabled) {
        this.defaultAlertTonesEnabled = alertTonesPlayingEnabled;
    }

    @Override
    public boolean isDefaultAlertTonesEnabled() {
        return defaultAlertTonesEnabled;
    }

    @Override
    public void setVibrationForInboundCallsEnabled(boolean vibrationForInboundCallsEnabled) {
        this.vibrationForInboundCallsEnabled = vibrationForInboundCallsEnabled;
    }

    @Override
    public boolean isVibrationForInboundCallsEnabled() {
        return vibrationForInboundCallsEnabled;
    }

    @Override
    public void setOutboundCallAlertToneResourceId(int outboundCallAlertToneResourceId) {
        this.outboundCallAlertToneResourceId = outboundCallAlertToneResourceId;
        writeIntValue("outboundCallAlertToneResourceId", outboundCallAlertToneResourceId);
    }

    @Override
    public void setInboundCallAlertToneResourceId(int inboundCallAlertToneResourceId) {
        this.inboundCallAlertToneResourceId = inboundCallAlertToneResourceId;
        writeIntValue("inboundCallAlertToneResourceId", inboundCallAlertToneResourceId);
    }

    @Override
    public void setEndedCallAlertToneResourceId(int endedCallAlertToneResourceId) {
        this.endedCallAlertToneResourceId = endedCallAlertToneResourceId;
        writeIntValue("endedCallAlertToneResourceId", endedCallAlertToneResourceId);
    }

    @Override
    public void muteInboudCallAlertTone() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        // If ringtone is playing stop it !
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }

        // Stops the ringing vibrator
        stopRingerVibration();

        stopAlertRingtone();
    }

    /**
     * Means the call we tried to set up failed.
     */
    public void StartAlertConnectError() {
        Logger.debug(TAG, "StartAlertConnectError : ");

        if (failedCallAlertToneResourceId == -1) {
            playDefaultTone(ToneGenerator.TONE_SUP_ERROR);
        } else {
            playAlertTone(failedCallAlertToneResourceId, false, 5, 0, null);
        }
    }

    /**
     * Stops all alert sounds, vibration and tones
     */
    public void StopSound() {
        Logger.debug(TAG, "StopSound");
        // Cancel alert tone which are launched with a delay only if needed
        if (mAlertToneHandler != null && mAlertToneRunnable != null) {
            mAlertToneHandler.removeCallbacks(mAlertToneRunnable);
        }

        // Released also when paused between repeats or in error, so no pending restart plays it.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }

        // If ringtone is playing stop it !
        if (ringtone != null && ringtone.isPlaying()) {
            Logger.debug(TAG, "StopSound - now stopping ringtone...");
            ringtone.stop();
        }

        // unregisterReceiver throws when the receiver is not registered; that case is expected
        // here.
        try {
            context.unregisterReceiver(mIncomingCallAlertRingerModeListener);
        } catch (Exception ignore) {
        } // Ignore if not registered

        // This receiver is only ever registered on API 23+.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                context.unregisterReceiver(mInterruptionFilterChangedListener);
            } catch (Exception ignore) {
            } // Ignore if not registered
        }

        // Stops the ringing vibrator
        stopRingerVibration();

        stopDefaultTone();

        stopAlertRingtone();
    }

    /**
     * Set speakerphone on/off
     *
     * @param on Whether speaker should be turned on
     */
    public void setSpeakerPhoneOn(final boolean on) {
        Logger.info(TAG, "setSpeakerPhoneOn to " + on);
        if (this.rtcAudioManager != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The assignment stores the new value in isSpeakerPhone before the routing
                    // decision.
                    if ((isSpeakerPhone = on) == true) {
                        rtcAudioManager.setDefaultAudioDevice(AudioDevice.SPEAKER_PHONE);
                        rtcAudioManager.selectAudioDevice(AudioDevice.SPEAKER_PHONE);
                    } else {
                        // Turning the speaker off returns to the last non-speaker device seen,
                        // EARPIECE by default.
                        AppRTCAudioManager.AudioDevice previousDevice = mSpeakerphoneTogglePreviousDevice;
                        rtcAudioManager.setDefaultAudioDevice(AudioDevice.EARPIECE);
                        rtcAudioManager.selectAudioDevice(previousDevice);
                    }
                }
            });
        } else {
            Logger.warning(TAG, "setSpeakerPhoneOn - cannot set speakerphone to " + on
                    + ", rtcAudioManager not initialized!");
        }
    }

    /**
     * Indicate whether the speaker phone is on
     *
     * @return True if speaker phone is on false otherwise
     */
    public boolean isSpeakerPhoneOn() {
        boolean currentSpeakerPhoneStatus = false;
        // Reads the real system state. After tearDownAudioController nulls the manager, the cached
        // flag is returned.
        if (mAudioManager != null) {
            currentSpeakerPhoneStatus = mAudioManager.isSpeakerphoneOn();
            Logger.info(TAG, "isSpeakerPhoneOn - returning " + currentSpeakerPhoneStatus);
        } else {
            currentSpeakerPhoneStatus = isSpeakerPhone;
            Logger.warning(TAG, "isSpeakerPhoneOn - AudioManager not initialized, returning local status "
                    + currentSpeakerPhoneStatus);
        }
        return currentSpeakerPhoneStatus;
    }

    /**
     * If endedCallAlertToneResourceId is set use it, else use a default tone instead
     */
    private void alertHangup(MediaPlayerCompleted mediaPlayerCompleted) {
        Logger.debug(TAG, "AlertHangup - " + endedCallAlertToneResourceId);
        if (endedCallAlertToneResourceId == -1) {
            // A 400 ms prompt. The callback fires at once, not when the tone ends.
            playDefaultTone(ToneGenerator.TONE_PROP_PROMPT, 400, 70);
            if (mediaPlayerCompleted != null) {
                mediaPlayerCompleted.onCompleted();
            }
        } else {
            playAlertTone(endedCallAlertToneResourceId, false, -1, 0, mediaPlayerCompleted);
        }
    }

    /**
     * Called when audio devices are changed/reported to this listener
     *
     * @param audioDevice
     * @param availableAudioDevices
     */
    private void onAudioManagerDevicesChanged(final AudioDevice audioDevice, final Set<AudioDevice> availableAudioDevices) {
        Logger.debug(TAG, "onAudioManagerDevicesChanged: " + availableAudioDevices + ", selected: " + audioDevice);
        // The speaker is never recorded as the previous device, so toggling the speaker off cannot
        // land on the speaker.
        if (audioDevice != AudioDevice.SPEAKER_PHONE) {
            mSpeakerphoneTogglePreviousDevice = audioDevice;
        }
        // HashSet is not synchronized. Registering or unregistering while this loop runs throws
        // ConcurrentModificationException, so listener changes belong on the thread delivering
        // these events.
        for (AudioManagerEvents event : mAudioManagerEventsListeners) {
            event.onAudioDeviceChanged(audioDevice, availableAudioDevices);
        }
    }

    /**
     * Used to stop ringer and save the ringer status in order to be able
     * to restore it later.
     */
    protected void stopRinger() {
        // -1 means no ringer mode is saved. Only the first connected call saves it; a second call
        // would otherwise save the VIBRATE set here and lose the user's mode.
        if (mAudioManager != null && oldRingerMode == -1) {
            oldRingerMode = mAudioManager.getRingerMode();

            // Only NORMAL is lowered to VIBRATE. SILENT and VIBRATE are left as they are but still
            // saved, so restoreRinger writes them back unchanged.
            if (oldRingerMode == AudioManager.RINGER_MODE_NORMAL) {
                mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }

            // intentFilter doubles as the "ringerModeReceiver is registered" flag. restoreRinger
            // and tearDownAudioController null it when they unregister.
            if (intentFilter == null) {
                intentFilter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
                context.registerReceiver(ringerModeReceiver, intentFilter);
                ringerModeChangedDuringCall = false;
            }
        }
    }

    /**
     * Used to restore the previously saved ringer mode
     */
    protected void restoreRinger() {
        Logger.debug(TAG, "restoreRinger");

        if (mAudioManager != null && oldRingerMode != -1) {
            // Now check that no other connected call is occurring anymore
            List<Call> connectedCalls = callService.getCalls();
            // Any call that is not Terminated keeps the ringer in call mode. The restore is then
            // retried at the next Terminated event.
            for (Call call : connectedCalls) {
                if (call.getCallState() != Call.CallStates.Terminated) {
                    Logger.debug(TAG, "not terminated");
                    return;
                }
            }

            try {
                context.unregisterReceiver(ringerModeReceiver);
            } catch (IllegalArgumentException ignore) {
            }
            this.intentFilter = null;

            // If the ringer mode was changed during the call, that choice is kept. oldRingerMode
            // is still reset below so the next call saves a fresh value.
            if (!ringerModeChangedDuringCall) {
                // In silent mode, restoring needs the notification policy access
                boolean restoreMode = true;
                // On API 23+, switching the ringer out of or into silent needs notification policy
                // access; without it setRingerMode throws a SecurityException. So the restore is
                // skipped when access is missing.
                if (((rtcAudioManager != null && rtcAudioManager.getSavedRingerMode() == AudioManager.RINGER_MODE_SILENT)
                        || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
                        && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // First check if we have permissions
                    NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    restoreMode = notifManager.isNotificationPolicyAccessGranted();
                }
                if (restoreMode) {
                    mAudioManager.setRingerMode(oldRingerMode);
                    Logger.debug(TAG, "Restored ringer mode to : " + oldRingerMode);
                } else
                    Logger.debug(TAG, "Cannot restore ringer mode to : " + oldRingerMode);
            }

            // Reset the value
            oldRingerMode = -1;
        }
    }

    /**
     * Called to alert an inbound call
     */
    protected void alertRinging() {
        // With ringing disabled there is no ringtone or vibration, and no receivers are
        // registered.
        if (mRingOnIncomingCalls) {
            keepOldAudioMode();
            requestAudioFocusRingStream();
            startAlertRingtone();
            startRingerVibration();

            // Register for ringer mode listener
            try {
                // Unregister first so the receiver is never registered twice. The exception thrown
                // when it is not registered is ignored.
                context.unregisterReceiver(mIncomingCallAlertRingerModeListener);
            } catch (Exception ignore) {
            } // Ignore if not registered
            context.registerReceiver(mIncomingCallAlertRingerModeListener, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));

            // If available, register for interruption filter listener (i.e. Do not disturb)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                try {
                    context.unregisterReceiver(mInterruptionFilterChangedListener);
                } catch (Exception ignore) {
                } // Ignore if not registered
                context.registerReceiver(mInterruptionFilterChangedListener, new IntentFilter(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED));
            }
        }
    }

    /**
     * Called when a call status is connected. Prepares ringer and audio routing for the call.
     */
    public void prepareConnectedCall() {
        Logger.debug(TAG, "prepareConnectedCall");
        // The ringer is saved and lowered before the alert sounds are stopped.
        if (mSetVibrateOnlyDuringCalls) {
            stopRinger();
        }

        // Ensure ringtone and alert sounds are stopped
        StopSound();

        requestAudioFocusVoiceCallStream();

        if (rtcAudioManager != null) {
            // The mode is set on the calling thread, while device selection is posted to the main
            // thread.
            rtcAudioManager.setModeForCall();

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Set<AudioDevice> availableDevices = rtcAudioManager.getAudioDevices();
                    // If user chose a specific audio device, use it
                    if (userSelectedAudioDevice != AudioDevice.NONE && availableDevices.contains(userSelectedAudioDevice)) {
                        if (userSelectedAudioDevice == AudioDevice.SPEAKER_PHONE) {
                            rtcAudioManager.setDefaultAudioDevice(AudioDevice.SPEAKER_PHONE);
                        } else {
                            rtcAudioManager.setDefaultAudioDevice(AudioDevice.EARPIECE);
                        }
                        rtcAudioManager.selectAudioDevice(userSelectedAudioDevice);
                    }
                    // else if bluetooth is available, give it priority
                    else if (availableDevices.contains(AudioDevice.BLUETOOTH)) {
                        rtcAudioManager.setDefaultAudioDevice(AudioDevice.EARPIECE);
                        rtcAudioManager.selectAudioDevice(AudioDevice.BLUETOOTH);
                    }
                    // else we use device's default setting (speaker or earpiece)
                    else if (isSpeakerPhone) {
                        rtcAudioManager.setDefaultAudioDevice(AudioDevice.SPEAKER_PHONE);
                        rtcAudioManager.selectAudioDevice(AudioDevice.SPEAKER_PHONE);
                    } else {
                        rtcAudioManager.setDefaultAudioDevice(AudioDevice.EARPIECE);
                        rtcAudioManager.selectAudioDevice(AudioDevice.NONE);
                    }
                }
            });
        }
    }

    /**
     * Set the given value of the mSetVibrateOnlyDuringCalls variable.
     *
     * @param setVibrateOnlyDuringCalls Whether or not the device shall be set to vibrate-only during call
     */
    public void setVibrateOnlyDuringCalls(final boolean setVibrateOnlyDuringCalls) {
        mSetVibrateOnlyDuringCalls = setVibrateOnlyDuringCalls;
    }

    /**
     * Set the given value of the mRingOnIncomingCalls variable.
     *
     * @param ringOnIncomingCalls Whether or not the device shall ring upon incoming calls
     */
    public void setRingOnIncomingCalls(final boolean ringOnIncomingCalls) {
        mRingOnIncomingCalls = ringOnIncomingCalls;
    }

    /**
     * Registers ACPhoneStateListener to intercept any GSM call
     */
    private synchronized void registerPhoneStateListener() {
        // Creates at most one listener. Both methods synchronize on this instance.
        if (mPhoneStateListener == null) {
            Logger.debug(TAG, "registering phone state listener...");
            mPhoneStateListener = new ACPhoneStateListener();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Unregisters ACPhoneStateListener to intercept any GSM call
     */
    private synchronized void unregisterPhoneStateListener() {
        // Same rule as restoreOldAudioMode: stop listening only when no other live call remains.
        if (mPhoneStateListener != null && callService != null) {
            List<Call> peers = callService.getCalls();
            int nbOfPeers = peers.size();
            if (nbOfPeers <= 1) {
                Call call = null;
                if (nbOfPeers == 1) {
                    call = peers.get(0);
                }
                if (call == null || call.getCallState() == Call.CallStates.Terminated) {
                    Logger.debug(TAG, "unregistering phone state listener...");
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // LISTEN_NONE stops all callbacks for this listener.
                    telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                    mPhoneStateListener = null;
                }
            }
        }
    }

    /**
     * Returns null until rtcAudioManager has been created on the main thread.
     */
    public Set<AudioDevice> getAvailableAudioDevices() {
        Set<AudioDevice> audioDeviceSet = null;
        if (rtcAudioManager != null) {
            audioDeviceSet = rtcAudioManager.getAudioDevices();
        }
        return audioDeviceSet;
    }

    public AppRTCAudioManager.AudioDevice getSelectedAudioDevice() {
        AppRTCAudioManager.AudioDevice selectedAudioDevice = null;
        if (rtcAudioManager != null) {
            selectedAudioDevice = rtcAudioManager.getSelectedAudioDevice();
        }
        return selectedAudioDevice;
    }

    public void registerAudioManagerEventsListener(AudioManagerEvents audioManagerEvent) {
        mAudioManagerEventsListeners.add(audioManagerEvent);
    }

    public void unRegisterAudioDevicesListener(AudioManagerEvents audioManagerEvent) {
        if (mAudioManagerEventsListeners.contains(audioManagerEvent)) {
            mAudioManagerEventsListeners.remove(audioManagerEvent);
        }
    }

    public void registerBluetoothHeadsetEventsListener(BluetoothHeadsetButtonEvents bluetoothHeadsetEvent) {
        if (rtcAudioManager != null) {
            rtcAudioManager.getAppRTCBluetoothManager().registerBluetoothEventsListener(bluetoothHeadsetEvent);
        }
    }

    public void unRegisterBluetoothHeadsetEventsListener(BluetoothHeadsetButtonEvents bluetoothHeadsetEvent) {
        if (rtcAudioManager != null) {
            rtcAudioManager.getAppRTCBluetoothManager().unRegisterBluetoothEventsListener(bluetoothHeadsetEvent);
        }
    }

    public void selectAudioDeviceOutput(final AudioDevice audioDevice) {
        Logger.info(TAG, "selectAudioDeviceOutput - audioDevice=" + audioDevice);
        if (rtcAudioManager != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // An unavailable device is ignored, and userSelectedAudioDevice keeps its
                    // previous value. A device reaching the default branch is still recorded as
                    // the user's choice.
                    if (getAvailableAudioDevices().contains(audioDevice)) {
                        userSelectedAudioDevice = audioDevice;
                        switch (audioDevice) {
                            case SPEAKER_PHONE:
                                isSpeakerPhone = true;
                                rtcAudioManager.setDefaultAudioDevice(AudioDevice.SPEAKER_PHONE);
                                rtcAudioManager.selectAudioDevice(audioDevice);
                                break;
                            case EARPIECE:
                            case WIRED_HEADSET:
                            case BLUETOOTH:
                                isSpeakerPhone = false;
                                rtcAudioManager.setDefaultAudioDevice(AudioDevice.EARPIECE);
                                rtcAudioManager.selectAudioDevice(audioDevice);
                                break;
                            default:
                                // do nothing and stick with current audio device
                                break;
                        }
                    }
                }
            });
        }
    }

    public String getBluetoothDeviceName() {
        String bluetoothDeviceName = null;
        if (rtcAudioManager != null) {
            bluetoothDeviceName = rtcAudioManager.getAppRTCBluetoothManager().getBluetoothHeadsetName();
        }
        return bluetoothDeviceName;
    }

    /**
     * API allowing to force execution of some runnable on the main thread
     *
     * @param runnable
     */
    private void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline; otherwise it is posted and runs later, so
        // callers cannot rely on it having finished.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Handle different audio settings before the GSM call is interrupting our call
     */
    private void handleAudioForGSMCall() {
        // A non-null saved device marks a native-call interruption; the IDLE branch checks it to
        // restore routing.
        audioDeviceBeforeGSMInterruption = getSelectedAudioDevice();
        if (getAvailableAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
            if (rtcAudioManager != null) {
                rtcAudioManager.getAppRTCBluetoothManager().stop();
            }
        }
    }

    /**
     * Handle different audio setting when  GSM call finishes
     */
    private void handleAudioAfterGSMCall() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "isBluetoothScoAvailableOffCall: " + mAudioManager.isBluetoothScoAvailableOffCall());
                // Bluetooth is only restarted when SCO can be used outside a telephony call.
                if (mAudioManager.isBluetoothScoAvailableOffCall()) {
                    if (rtcAudioManager != null) {
                        rtcAudioManager.getAppRTCBluetoothManager().start();
                        rtcAudioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                        Logger.debug(TAG, "audioDeviceBeforeGSMInterruption: " + String.valueOf(audioDeviceBeforeGSMInterruption));
                        // A call that was on bluetooth gets NONE, now that bluetooth is started
                        // again. Any other call goes to the earpiece, not to its saved device.
                        if (audioDeviceBeforeGSMInterruption == AudioDevice.BLUETOOTH) {
                            rtcAudioManager.selectAudioDevice(AudioDevice.NONE);
                        } else {
                            rtcAudioManager.selectAudioDevice(AudioDevice.EARPIECE);
                        }
                    }
                }
                audioDeviceBeforeGSMInterruption = null;
            }
        });
    }

    private void requestAudioFocusRingStream() {
    }

    private void requestAudioFocusVoiceCallStream() {
    }

    interface MediaPlayerCompleted {
        void onCompleted();
    }

    // Used in AudioController during GSM call
    class ACPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Logger.debug(TAG, "onCallStateChanged - state: " + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    int nbOfPeers = callService.getCalls().size();
                    // Communication mode is re-entered only while our own calls still exist.
                    if (nbOfPeers > 0) {
                        rtcAudioManager.setModeForCall();
                    }
                    Logger.debug(TAG, "onCallStateChanged - setting speakerphone mode to " + isSpeakerPhone);
                    mAudioManager.setSpeakerphoneOn(isSpeakerPhone);
                    if (audioDeviceBeforeGSMInterruption != null) {
                        handleAudioAfterGSMCall();
                    }
                    // playAlertTone reads this flag to avoid changing the audio mode during a
                    // native call.
                    mIsNativeCallOngoing = false;
                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING: {
                    handleAudioForGSMCall();
                    Logger.debug(TAG, "onCallStateChanged - setting audio mode to " + rtcAudioManager.getSavedAudioMode() + " and speakerphone mode to " + rtcAudioManager.getSavedSpeakerPhoneState());
                    synchronized (SYNC_AUDIO_MODE) {
                        // Hands the audio mode back to the one saved before our call, so the
                        // native call is not left in communication mode.
                        mAudioManager.setMode(rtcAudioManager.getSavedAudioMode());
                    }

                    // also reset speakerphone to its previous state
                    mAudioManager.setSpeakerphoneOn(rtcAudioManager.getSavedSpeakerPhoneState());
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rtcAudioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH))
                                rtcAudioManager.getAppRTCBluetoothManager().stopScoAudio(true);
                        }
                    });
                    mIsNativeCallOngoing = true;
                    break;
                }
                default: {
                    Logger.error(TAG, "onCallStateChanged - unknown state reported: " + state);
                }
            }
        }
    }

    /**
     * Broadcast receiver used to react to RINGER_MODE_CHANGED_ACTION
     */
    private BroadcastReceiver ringerModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // RINGER_MODE_CHANGED_ACTION is sticky, so registering delivers the current mode right
            // away. That replay must not count as a change made during the call, or the saved
            // ringer mode would never be restored.
            if (!isInitialStickyBroadcast()) {
                Logger.debug(TAG, "BroadcastReceiver Ringer Mode Changed : " + mAudioManager.getRingerMode());
                ringerModeChangedDuringCall = true;
            }
        }
    };

    /**
     * Broadcast receiver used to react to RINGER_MODE_CHANGED_ACTION when the incoming call ringtone is playing
     */
    private BroadcastReceiver mIncomingCallAlertRingerModeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast())
                return;

            // -1 is returned for a missing extra and matches no case.
            int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
            switch (mode) {
                case AudioManager.RINGER_MODE_NORMAL:
                    Logger.debug(TAG, "IncomingCallAlertRingerModeListener - ringer mode changed to normal, starting ringtone & vibrator.");
                    // start ringtone and vibrator
                    startAlertRingtone();
                    startRingerVibration();
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    Logger.debug(TAG, "IncomingCallAlertRingerModeListener - ringer mode changed to silent, stopping ringtone & vibrator.");
                    // stop ringtone and vibrator
                    stopAlertRingtone();
                    stopRingerVibration();
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Logger.debug(TAG, "IncomingCallAlertRingerModeListener - ringer mode changed to vibrate, stopping ringtone & starting vibrator.");
                    // stop ringtone start vibrator
                    stopAlertRingtone();
                    startRingerVibration();
                    break;
            }
        }
    };

    /**
     * Broadcast receiver used to react to ACTION_INTERRUPTION_FILTER_CHANGED when the incoming call ringtone is playing
     */
    private BroadcastReceiver mInterruptionFilterChangedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction() != null && intent.getAction().equals(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED)) {
                    // Turning DND on silences an active ring; turning it off re-runs the normal
                    // start checks.
                    if (isDndModeActive()) {
                        Logger.debug(TAG, "InterruptionFilterChangedListener - DND mode is active.");
                        stopAlertRingtone();
                        stopRingerVibration();
                    } else {
                        Logger.debug(TAG, "InterruptionFilterChangedListener - DND mode is not active");
                        startAlertRingtone();
                        startRingerVibration();
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "Exception occurred in InterruptionFilterChangedListener: ", e);
            }
        }
    };
}
