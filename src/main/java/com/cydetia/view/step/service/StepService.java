package com.cydetia.view.step.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The step counter's background service, started at boot for a signed-in person when is_use_step
 * is on; it keeps running until stopped.
 */
public class StepService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
