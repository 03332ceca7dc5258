/*
 * Registers with the accelerometer on start() and unregisters on stop(). Each reading becomes a
 * total acceleration in g, and onSensorChanged calls onShake() for a reading that passes both the
 * threshold and the quiet interval.
 */
package com.norronex.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer between start() and stop(), and tells its OnShakeListener when
 * the phone is shaken: an acceleration of more than SHAKE_G times gravity. Shakes closer than
 * MIN_INTERVAL_MS to the last one count as the same shake.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final float SHAKE_G = 2.0f;
	private static final long MIN_INTERVAL_MS = 1000;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean started;
	/**
	 * Starts one interval in the past, so the first shake counts even when uptime is still small.
	 */
	private long lastShake = -MIN_INTERVAL_MS;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		if (started || sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// started takes the result of registration, so after a failed registration a later
			// start() tries again.
			started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		started = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The magnitude includes gravity, so a phone at rest reads about 1 g. A reading of (0, 0,
		// 25) gives 25 / 9.81 ≈ 2.55 g, which counts as a shake.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (g < SHAKE_G) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (now - lastShake < MIN_INTERVAL_MS) {
			return;
		}
		lastShake = now;
		if (onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
