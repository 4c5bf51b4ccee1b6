package com.prisavik.softphone.util.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Proximity listener that reports event.values[0] as 0 for near or 1 for far.
 */
public class ProximitySensorListener extends ManagedSensorListener {

    /**
     * -1 means that extreme has not been seen yet.
     */
    private float mValueMin = -1;
    private float mValueMax = -1;

    /**
     * @param sensorManager Sensor manager, may not be null.
     */
    public ProximitySensorListener(SensorManager sensorManager) {
        super(sensorManager);
    }

    /**
     * Registers the given eventListener if no listener has been registered yet.
     *
     * @param eventListener Listener to be registered.
     * @param preventJitter If true, it will prevent jitter
     * @return true if the listener has successfully registered.
     */
    public synchronized boolean registerSensorListener(final SensorEventListener eventListener, final boolean preventJitter) {
        // Always the proximity sensor at SENSOR_DELAY_NORMAL.
        return super.registerSensorListener(eventListener, Sensor.TYPE_PROXIMITY,
                SensorManager.SENSOR_DELAY_NORMAL, preventJitter);
    }

    @Override
    protected void onJitterDetected(SensorEvent event) {
        // Forces a far reading as the last event before the base class unregisters. It still
        // passes through preProcessOnSensorChanged, so it is the learned far value where there is
        // one, which maps to 1.
        event.values[0] = mValueMax != -1 ? mValueMax : 1.0f;
        notifySensorChanged(event);
    }

    @Override
    protected void preProcessOnSensorChanged(SensorEvent event) {
        // Maps the raw sensor value to 0 (near) or 1 (far) by learning the min and max values seen.
        if (event != null) {
            float value = event.values[0];
            // Exact float comparison: a reading equal to a learned extreme maps straight to 0 or
            // 1.
            if (value == mValueMin) {
                // min continues ...
                event.values[0] = 0.0f;
            } else if (value == mValueMax) {
                // max continues ...
                event.values[0] = 1.0f;
            } else {
                if (mValueMin == -1 && mValueMax == -1) {
                    // first reading: 0 indicates near, anything else far
                    if (value == 0.0f) {
                        mValueMin = value;
                        event.values[0] = 0.0f;
                    } else {
                        mValueMax = value;
                        event.values[0] = 1.0f;
                    }
                } else {
                    // Only the maximum is known. A larger reading demotes it to minimum, e.g. max
                    // 5 and reading 8 give min 5, max 8 and a far report.
                    if (mValueMin == -1) {
                        if (value > mValueMax) {
                            mValueMin = mValueMax;
                            mValueMax = value;
                            event.values[0] = 1.0f;
                        } else {
                            mValueMin = value;
                            event.values[0] = 0.0f;
                        }
                    } else if (mValueMax == -1) {
                        // Only the minimum is known. A smaller reading promotes it to maximum.
                        if (value < mValueMin) {
                            mValueMax = mValueMin;
                            mValueMin = value;
                            event.values[0] = 0.0f;
                        } else {
                            mValueMax = value;
                            event.values[0] = 1.0f;
                        }
                    } else if (value < mValueMin) {
                        // Both extremes are known: only readings below the minimum are near. For
                        // example, min 0, max 5 and a reading of 3 report 1.
                        event.values[0] = 0.0f;
                    } else {
                        event.values[0] = 1.0f;
                    }
                }
            }
        }
    }
}
