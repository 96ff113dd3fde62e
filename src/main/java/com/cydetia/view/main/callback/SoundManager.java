/*
 * Switches the audio route from proximity readings. registerListener starts the readings only when
 * a proximity sensor exists, and each reading then sets the mode and the speakerphone.
 * unregisterListener stops the readings and puts the route back to normal mode with the speaker
 * on. Call the two in pairs.
 */
package com.cydetia.view.main.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

/**
 * While registered, voice plays through the earpiece when the phone is held to the ear (the
 * proximity sensor is near) and through the speaker otherwise.
 */
public class SoundManager implements SensorEventListener {

	private final SensorManager sensorManager;
	private final AudioManager audioManager;

	public SoundManager(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void registerListener() {
		// With no sensor service or no proximity sensor, nothing is registered and the audio route
		// is left as it was.
		Sensor proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (proximity != null) {
			sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void unregisterListener() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		// Resets the route, so a last "near" reading does not leave voice on the earpiece after
		// listening stops.
		if (audioManager != null) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Any distance below the sensor's maximum range counts as near. With a range of 5, a
		// reading of 0 is near and 5 is far.
		boolean near = event.values[0] < event.sensor.getMaximumRange();
		audioManager.setMode(near ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(!near);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
