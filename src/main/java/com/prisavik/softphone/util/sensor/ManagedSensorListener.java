package com.prisavik.softphone.util.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Arrays;

/**
 * Generic implementation which handles sensors.
 * It monitors listeners to prevent sensor jitter.
 * Sub-classes might provide special handling by overwriting {@link #onJitterDetected(SensorEvent)}.
 */
public abstract class ManagedSensorListener implements SensorEventListener {

    /**
     * Sensor jitter. If the sum of the recent change intervals falls below this value, it will be prevented.
     */
    private static final long JITTER_DETECTION_THRESHOLD = 3500;

    /**
     * Number of recent change intervals which are summed up for the jitter detection.
     */
    private static final int JITTER_DETECTION_SET_SIZE = 10;

    /**
     * Listener that receives the forwarded events; at most one is registered at a time, and null
     * means not registered.
     */
    private final SensorManager mSensorManager;
    private SensorEventListener mListener;
    /**
     * Values of the last change handled; null until the first change, so the first event always
     * counts as a change.
     */
    private float[] mLastSensorValues;
    private boolean mPreventJitter;

    private long mLastChange = 0;
    /**
     * Ring buffer of the last 10 intervals between changes, in ms. Detection fires when the
     * intervals sum below 3500 ms, i.e. an average under 350 ms. Because mLastChange starts at 0,
     * the first interval is the whole epoch time, so no jitter can be detected until that slot is
     * overwritten on the 11th change.
     */
    private final long[] mSensorChanges = new long[JITTER_DETECTION_SET_SIZE];

    private int mIndex = 0;
    private boolean mJitterPrevented = false;

    /**
     * Constructor
     * @param sensorManager Sensor manager, may not be null.
     */
    public ManagedSensorListener(SensorManager sensorManager) {
        // Fails at construction instead of on the first register or unregister call.
        if (sensorManager == null) {
            throw new NullPointerException("ManagedSensorListener() SensorManager parameter may not be null!");
        }
        mSensorManager = sensorManager;
    }

    /**
     * Registers the given eventListener if no listener has been registered yet.
     *
     * @param eventListener Listener to be registered.
     * @param sensor Sensor type in which the listener is interested.
     * @param rate The delivery rate of the events.
     * @param preventJitter If true, it will prevent jitter
     * @return true if the listener has successfully registered.
     */
    public synchronized boolean registerSensorListener(final SensorEventListener eventListener,
                                                       final int sensor, final int rate,
                                                       final boolean preventJitter) {
        // A second registration while one is active returns false and leaves the first listener in
        // place.
        if (eventListener != null && mListener == null) {
            mListener = eventListener;
            mPreventJitter = preventJitter;
            return mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(sensor), rate);
        }
        return false;
    }

    /**
     * Unregisters this listener from the {@link SensorManager}.
     */
    public synchronized void unregisterSensorListener() {
        if (mListener != null) {
            mSensorManager.unregisterListener(this);
            mListener = null;
        }
    }

    /**
     * Resets all members.
     */
    public synchronized void reset() {
        // Unregisters first, then clears the history. The next event counts as a change, and the
        // interval window starts over.
        unregisterSensorListener();
        mLastSensorValues = null;
        mLastChange = 0;
        mIndex = 0;
        mJitterPrevented = false;
        Arrays.fill(mSensorChanges, 0L);
    }

    /**
     * Returns true if the values of the event differ from the last handled ones.
     * @param event Sensor event.
     */
    protected boolean hasSensorChanged(final SensorEvent event) {
        // Arrays.equals(null, values) is false for non-null values, so a first event is a change.
        // A null event never is.
        return event != null && !Arrays.equals(mLastSensorValues, event.values);
    }

    /**
     * Notifies the {@link #mListener} that the Sensor has changed.
     * @param event Sensor event.
     */
    protected void notifySensorChanged(final SensorEvent event) {
        // Pre-processing runs only while a listener is registered, and may rewrite event.values
        // before the listener sees them.
        if (mListener != null) {
            preProcessOnSensorChanged(event);
            mListener.onSensorChanged(event);
        }
    }

    /**
     * Get called when an jitter is detected.
     * Sub-classes might handle the occurrence different.
     * @param event Current {@link SensorEvent}
     */
    protected void onJitterDetected(final SensorEvent event) {
        notifySensorChanged(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized void onSensorChanged(final SensorEvent event) {
        // Events that repeat the last values are dropped and add no interval to the jitter window.
        if (hasSensorChanged(event)) {
            // Copied before notification, so it holds the raw values, not those that
            // preProcessOnSensorChanged or onJitterDetected leave. The copy keeps later edits to
            // the event array from changing this baseline.
            mLastSensorValues = Arrays.copyOf(event.values, event.values.length);
            if (mPreventJitter) {
                long currentMillis = System.currentTimeMillis();
                mSensorChanges[mIndex] = currentMillis - mLastChange;
                mLastChange = currentMillis;
                mIndex++;
                if (mIndex == mSensorChanges.length) {
                    mIndex = 0;
                }

                long sum = 0;
                for (int cnt = 0; cnt < mSensorChanges.length; cnt++) {
                    sum += mSensorChanges[cnt];
                }

                // The sensor has changed its state too often in a short time frame,
                // so we assume to run into a sensor jitter now and de-register.
                if (sum < JITTER_DETECTION_THRESHOLD) {
                    // Fires only once per burst. It is called before unregistering so that
                    // mListener is still set and receives this last event.
                    if (!mJitterPrevented) {
                        mJitterPrevented = true;
                        onJitterDetected(event);
                        unregisterSensorListener();
                    }
                } else {
                    // A window at or above the threshold re-arms detection.
                    mJitterPrevented = false;
                    notifySensorChanged(event);
                }
            } else {
                notifySensorChanged(event);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Forwarded only while a listener is registered.
        if (mListener != null) {
            mListener.onAccuracyChanged(sensor, accuracy);
        }
    }

    /**
     * This allows any subclass to pre-process the {@link SensorEvent} before {@link #mListener} is
     * notified of it. Default implementation is empty.
     *
     * @param event {@link SensorEvent}
     */
    protected void preProcessOnSensorChanged(final SensorEvent event) {
    }
}
