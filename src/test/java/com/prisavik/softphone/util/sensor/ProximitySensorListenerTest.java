/*
 * Feeds proximity readings through Robolectric's shadow SensorManager to a ProximitySensorListener
 * and records what it forwards to a plain listener. Tests cover the near or far mapping without
 * jitter handling, and two jitter runs that must end on a far reading with the listener
 * unregistered.
 */
package com.prisavik.softphone.util.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProximitySensorListenerTest {
    private ShadowSensorManager sensors;
    private Sensor sensor;
    private ProximitySensorListener proximity;
    private final List<Float> readings = new ArrayList<>();
    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            readings.add(event.values[0]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Before
    public void proximitySensor() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(sensorManager);
        sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        sensors.addSensor(sensor);
        // The proximity sensor is added first, so the listener finds it in the manager.
        proximity = new ProximitySensorListener(sensorManager);
    }

    private void read(float value) {
        // Delivers one single-value event to every listener registered with the shadow manager,
        // including proximity itself.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {value}).build());
    }

    @Test
    public void readingsReachTheListenerAsNearOrFar() {
        assertTrue(proximity.registerSensorListener(listener, false));
        read(5f);
        read(0f);
        read(0f);
        read(5f);
        // Trace: 5 gives 1 (far), 0 gives 0 (near), the repeated 0 is not forwarded, and 5 gives
        // 1, so four readings yield three values.
        assertEquals(Arrays.asList(1f, 0f, 1f), readings);
    }

    @Test
    public void jitterEndsWithAFarReadingAndStopsListening() {
        proximity.registerSensorListener(listener, true);
        for (int i = 0; i < 12; i++) {
            // Even i sends 5 and odd i sends 0, so the last raw reading (i = 11) is near. Yet the
            // test expects 11 forwarded values ending far, and no listener left.
            read(i % 2 == 0 ? 5f : 0f);
        }
        assertFalse(sensors.hasListener(proximity));
        assertEquals(1f, readings.get(readings.size() - 1), 0f);
        assertEquals(11, readings.size());
    }

    @Test
    public void jitterEndsFarWhenTheSensorsNearValueIsNotZero() {
        proximity.registerSensorListener(listener, true);
        for (int i = 0; i < 12; i++) {
            // Here the alternating values are 5 and 8, neither of them zero, and the run must
            // still end far with the listener removed.
            read(i % 2 == 0 ? 5f : 8f);
        }
        assertFalse(sensors.hasListener(proximity));
        assertEquals(1f, readings.get(readings.size() - 1), 0f);
    }
}
