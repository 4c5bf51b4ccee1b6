package com.evrizo.engine.sdk.audiohandling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.evrizo.engine.sdk.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Routes call audio to the earpiece, the speaker, a wired headset or a Bluetooth headset through
 * android.media.AudioManager. The available devices follow what is attached; start() saves the
 * audio state of the device and stop() gives it back.
 */
public class AppRTCAudioManager {
    private static final String TAG = "AppRTCAudioManager";

    /**
     * The Softphone API sends and takes the ordinals as audio route numbers, so the order stays.
     */
    public enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private final AppRTCBluetoothManager mBluetoothManager;
    private final boolean mHasEarpiece;

    private AudioManagerEvents mAudioManagerEvents;
    private boolean mRunning = false;

    private int mSavedAudioMode = AudioManager.MODE_INVALID;
    private boolean mSavedSpeakerPhoneState = false;
    private int mSavedRingerMode = AudioManager.RINGER_MODE_NORMAL;

    private boolean mWiredHeadsetPlugged;
    // Used when no device is selected and no headset is attached
    private AudioDevice mDefaultAudioDevice = AudioDevice.EARPIECE;
    private AudioDevice mUserSelectedAudioDevice = AudioDevice.NONE;
    private AudioDevice mSelectedAudioDevice = AudioDevice.NONE;
    private Set<AudioDevice> mAudioDevices = new HashSet<>();

    private final BroadcastReceiver mWiredHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "state" is 1 while a headset is plugged in and 0 once it is pulled out
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            if (plugged != mWiredHeadsetPlugged) {
                Logger.debug(TAG, "wired headset " + (plugged ? "plugged in" : "pulled out"));
                mWiredHeadsetPlugged = plugged;
                // the headset that comes or goes takes over from an earlier choice
                mUserSelectedAudioDevice = AudioDevice.NONE;
                updateAudioDeviceState(false);
            }
        }
    };

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    private AppRTCAudioManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // a device that can make phone calls has an earpiece
        mHasEarpiece = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        mWiredHeadsetPlugged = mAudioManager.isWiredHeadsetOn();
        mBluetoothManager = new AppRTCBluetoothManager(context, this, mAudioManager);
        updateAudioDeviceState(false);
    }

    /**
     * Saves the audio mode, the speakerphone state and the ringer mode, then follows the attached
     * devices and reports them to the given listener until stop().
     */
    public void start(AudioManagerEvents audioManagerEvents) {
        mAudioManagerEvents = audioManagerEvents;
        if (mRunning) {
            Logger.debug(TAG, "start - already running");
            return;
        }
        mSavedAudioMode = mAudioManager.getMode();
        mSavedSpeakerPhoneState = mAudioManager.isSpeakerphoneOn();
        mSavedRingerMode = mAudioManager.getRingerMode();
        mRunning = true;
        mContext.registerReceiver(mWiredHeadsetReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        mBluetoothManager.start();
        updateAudioDeviceState(true);
    }

    /**
     * Restores the audio mode and the speakerphone state saved by start(). The ringer mode is left
     * to the caller, which keeps a change the user made during the call.
     */
    public void stop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        mAudioManagerEvents = null;
        mContext.unregisterReceiver(mWiredHeadsetReceiver);
        mBluetoothManager.stop();
        mAudioManager.setSpeakerphoneOn(mSavedSpeakerPhoneState);
        mAudioManager.setMode(mSavedAudioMode);
        mUserSelectedAudioDevice = AudioDevice.NONE;
        updateAudioDeviceState(false);
    }

    /**
     * The device used while NONE is selected and no headset is attached: SPEAKER_PHONE or EARPIECE.
     */
    public void setDefaultAudioDevice(AudioDevice defaultDevice) {
        if (defaultDevice == AudioDevice.EARPIECE && !mHasEarpiece) {
            defaultDevice = AudioDevice.SPEAKER_PHONE;
        }
        mDefaultAudioDevice = defaultDevice;
        updateAudioDeviceState(false);
    }

    /**
     * Selects an available device; NONE lets the manager choose: a Bluetooth headset, else a wired
     * headset, else the default device.
     */
    public void selectAudioDevice(AudioDevice device) {
        if (device != AudioDevice.NONE && !mAudioDevices.contains(device)) {
            Logger.error(TAG, "selectAudioDevice - " + device + " is not available in " + mAudioDevices);
            return;
        }
        mUserSelectedAudioDevice = device;
        updateAudioDeviceState(false);
    }

    public AudioDevice getSelectedAudioDevice() {
        return mSelectedAudioDevice;
    }

    public Set<AudioDevice> getAudioDevices() {
        return new HashSet<>(mAudioDevices);
    }

    public void setModeForCall() {
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public int getSavedAudioMode() {
        return mSavedAudioMode;
    }

    public boolean getSavedSpeakerPhoneState() {
        return mSavedSpeakerPhoneState;
    }

    public int getSavedRingerMode() {
        return mSavedRingerMode;
    }

    public AppRTCBluetoothManager getAppRTCBluetoothManager() {
        return mBluetoothManager;
    }

    /**
     * Works out the available devices and the selected one. While running, it routes the audio to
     * the selected device and reports a change, or the state as it is when report is set.
     */
    void updateAudioDeviceState(boolean report) {
        Set<AudioDevice> devices = new HashSet<>();
        devices.add(AudioDevice.SPEAKER_PHONE);
        // a wired headset replaces the earpiece
        if (mWiredHeadsetPlugged) {
            devices.add(AudioDevice.WIRED_HEADSET);
        } else if (mHasEarpiece) {
            devices.add(AudioDevice.EARPIECE);
        }
        if (mBluetoothManager.isHeadsetConnected()) {
            devices.add(AudioDevice.BLUETOOTH);
        }

        if (!devices.contains(mUserSelectedAudioDevice)) {
            mUserSelectedAudioDevice = AudioDevice.NONE;
        }
        AudioDevice selected;
        if (mUserSelectedAudioDevice != AudioDevice.NONE) {
            selected = mUserSelectedAudioDevice;
        } else if (devices.contains(AudioDevice.BLUETOOTH)) {
            selected = AudioDevice.BLUETOOTH;
        } else if (devices.contains(AudioDevice.WIRED_HEADSET)) {
            selected = AudioDevice.WIRED_HEADSET;
        } else if (devices.contains(mDefaultAudioDevice)) {
            selected = mDefaultAudioDevice;
        } else {
            selected = AudioDevice.SPEAKER_PHONE;
        }

        boolean changed = selected != mSelectedAudioDevice || !devices.equals(mAudioDevices);
        mAudioDevices = devices;
        mSelectedAudioDevice = selected;
        if (mRunning) {
            if (selected == AudioDevice.BLUETOOTH) {
                mAudioManager.setSpeakerphoneOn(false);
                mBluetoothManager.startScoAudio();
            } else {
                mBluetoothManager.stopScoAudio(false);
                mAudioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
            }
            if ((changed || report) && mAudioManagerEvents != null) {
                Logger.debug(TAG, "audio devices: " + devices + ", selected: " + selected);
                mAudioManagerEvents.onAudioDeviceChanged(selected, new HashSet<>(devices));
            }
        }
    }
}
