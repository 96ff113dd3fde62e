package com.cydetia.view.im.util;

import android.content.Context;

/**
 * The application context the IM screens work in, set once the IM SDK is set up.
 */
public class DjIMContext {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
