package com.cydetia.view.im.util;

import android.content.Context;

/**
 * The IM events of the process (one instance, made by init once the IM SDK is set up); its class
 * is also the lock for the customer-service session cache.
 */
public class RongCloudEvent {

	private static RongCloudEvent instance;

	private final Context context;

	private RongCloudEvent(Context context) {
		this.context = context;
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new RongCloudEvent(context.getApplicationContext());
		}
	}
}
