/*
 * Tracks whether a Bluetooth headset is connected and turns SCO audio on or off for
 * AppRTCAudioManager. start() asks for the headset profile proxy and registers for connection
 * changes. The proxy callback and each broadcast call updateHeadset(), which takes the first
 * connected device and then has the audio manager recompute its routes. The audio manager reads
 * isHeadsetConnected() there, and calls startScoAudio() when it picks BLUETOOTH. mStarted gates
 * the whole cycle: before start() no headset is seen, and stop() closes the proxy and clears the
 * device.
 */
package com.evrizo.engine.sdk.audiohandling;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.evrizo.engine.sdk.Logger;

import java.util.HashSet;
import java.util.List;

/**
 * Follows the connected Bluetooth headset through the headset profile and switches SCO audio to
 * it. Each change of the headset is handed to the AppRTCAudioManager.
 */
public class AppRTCBluetoothManager {
    private static final String TAG = "AppRTCBluetoothManager";

    private final Context mContext;
    private final AppRTCAudioManager mAppRTCAudioManager;
    private final AudioManager mAudioManager;
    private final HashSet<BluetoothHeadsetButtonEvents> mBluetoothEventsListeners = new HashSet<>();

    private boolean mStarted = false;
    private boolean mScoStarted = false;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothHeadset mBluetoothHeadset;
    private BluetoothDevice mBluetoothDevice;

    private final BluetoothProfile.ServiceListener mServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // A proxy that arrives while not started is not kept, so it cannot bring back a
            // headset.
            if (profile == BluetoothProfile.HEADSET && mStarted) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                updateHeadset();
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Losing the profile clears the proxy whatever mStarted is, and updateHeadset() then
            // drops the device.
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
                updateHeadset();
            }
        }
    };

    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is not parsed; the connected devices are read again instead, so connects
            // and disconnects take the same path.
            updateHeadset();
        }
    };

    /**
     * Made by AppRTCAudioManager's constructor with that manager's AudioManager. Nothing is
     * registered until start().
     */
    AppRTCBluetoothManager(Context context, AppRTCAudioManager appRTCAudioManager, AudioManager audioManager) {
        mContext = context;
        mAppRTCAudioManager = appRTCAudioManager;
        mAudioManager = audioManager;
    }

    /**
     * Connects to the headset profile and follows headsets that connect or disconnect.
     */
    public void start() {
        if (mStarted) {
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = (bluetoothManager != null) ? bluetoothManager.getAdapter() : null;
        // Without an adapter mStarted stays false, so stop() does nothing and isHeadsetConnected()
        // stays false.
        if (mBluetoothAdapter == null) {
            Logger.warning(TAG, "start - Bluetooth is not supported on this device");
            return;
        }
        // Set before the proxy request so that the check in onServiceConnected passes.
        mStarted = true;
        mContext.registerReceiver(mHeadsetReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        // If the proxy is refused, the receiver stays registered but mBluetoothHeadset stays null,
        // so no headset is reported.
        if (!mBluetoothAdapter.getProfileProxy(mContext, mServiceListener, BluetoothProfile.HEADSET)) {
            Logger.warning(TAG, "start - headset profile not available");
        }
    }

    /**
     * Stops SCO audio and forgets the headset until the next start().
     */
    public void stop() {
        if (!mStarted) {
            return;
        }
        stopScoAudio(false);
        mStarted = false;
        mContext.unregisterReceiver(mHeadsetReceiver);
        if (mBluetoothHeadset != null) {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            mBluetoothHeadset = null;
        }
        // With mStarted false, this finds no device, stops SCO if needed and clears
        // mBluetoothDevice. The audio manager then recomputes its routes without BLUETOOTH.
        updateHeadset();
    }

    boolean isHeadsetConnected() {
        return mBluetoothDevice != null;
    }

    void startScoAudio() {
        // The flag keeps repeated route updates with BLUETOOTH selected from calling
        // startBluetoothSco again until stopScoAudio clears it.
        if (!mScoStarted && mBluetoothDevice != null) {
            Logger.debug(TAG, "starting SCO audio to " + getBluetoothHeadsetName());
            mAudioManager.startBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
            mScoStarted = true;
        }
    }

    /**
     * @param force also stops SCO audio that this manager did not start
     */
    public void stopScoAudio(boolean force) {
        // Without force this does nothing unless startScoAudio turned SCO on, so the call made on
        // each non-Bluetooth route update costs nothing.
        if (mScoStarted || force) {
            Logger.debug(TAG, "stopping SCO audio");
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
            mScoStarted = false;
        }
    }

    /**
     * @return the name of the connected headset, or null without one
     */
    public String getBluetoothHeadsetName() {
        try {
            // getName() can throw SecurityException when the Bluetooth permission is missing. The
            // name then reads as null, the same as with no headset.
            return (mBluetoothDevice != null) ? mBluetoothDevice.getName() : null;
        } catch (SecurityException e) {
            Logger.warning(TAG, "getBluetoothHeadsetName - " + e.getMessage());
            return null;
        }
    }

    public void registerBluetoothEventsListener(BluetoothHeadsetButtonEvents listener) {
        mBluetoothEventsListeners.add(listener);
    }

    public void unRegisterBluetoothEventsListener(BluetoothHeadsetButtonEvents listener) {
        mBluetoothEventsListeners.remove(listener);
    }

    private void updateHeadset() {
        BluetoothDevice device = null;
        // When stopped or without a proxy, the device stays null; this is how stop() and a lost
        // profile clear the headset.
        if (mStarted && mBluetoothHeadset != null) {
            try {
                List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
                if (!devices.isEmpty()) {
                    // With several headsets connected, only the first in the profile's list is
                    // used.
                    device = devices.get(0);
                }
            } catch (SecurityException e) {
                // A SecurityException from getConnectedDevices is treated as no headset.
                Logger.warning(TAG, "updateHeadset - " + e.getMessage());
            }
        }
        if (device == null) {
            // SCO is stopped before the device is cleared, so a headset that leaves has its SCO
            // link torn down whatever route is picked next.
            stopScoAudio(false);
        }
        mBluetoothDevice = device;
        // This is called even when the device did not change; updateAudioDeviceState(false)
        // notifies its listener only if the device set or the selection changed.
        mAppRTCAudioManager.updateAudioDeviceState(false);
    }
}
