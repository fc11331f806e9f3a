package com.valravan.droiduk.plan.support;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and reports a shake to one listener. A screen calls create once,
 * start when it becomes visible, stop when it leaves view and destroy when it is released.
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * Acceleration, in units of gravity, above which a reading counts as part of a shake.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;

    /**
     * Shakes closer together than this are reported once.
     */
    private static final int SHAKE_SLOP_TIME_MS = 500;

    private static ShakeDetector instance;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final OnShakeListener listener;
    private long lastShakeTime;

    public interface OnShakeListener {
        void OnShake();
    }

    private ShakeDetector(Context context, OnShakeListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static void create(Context context, OnShakeListener listener) {
        destroy();
        instance = new ShakeDetector(context, listener);
    }

    public static void start() {
        if (instance != null && instance.accelerometer != null) {
            instance.sensorManager.registerListener(instance, instance.accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public static void stop() {
        if (instance != null && instance.sensorManager != null) {
            instance.sensorManager.unregisterListener(instance);
        }
    }

    public static void destroy() {
        stop();
        instance = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;

        // Close to 1 when the phone lies still; a shake pushes it well above.
        float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = System.currentTimeMillis();
            if (lastShakeTime + SHAKE_SLOP_TIME_MS > now) {
                return;
            }
            lastShakeTime = now;
            listener.OnShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
