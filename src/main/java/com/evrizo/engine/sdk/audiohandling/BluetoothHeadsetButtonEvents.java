package com.evrizo.engine.sdk.audiohandling;

/**
 * Listener for the events of a Bluetooth headset.
 *
 * @see AppRTCBluetoothManager#registerBluetoothEventsListener(BluetoothHeadsetButtonEvents)
 */
public interface BluetoothHeadsetButtonEvents {
}
