package com.cydetia.view.im.util;

import android.content.Context;

/**
 * The video meetings of the app. No meeting SDK is part of this build, so setting it up only
 * keeps the application context for the meeting screens.
 */
public class FsMeetingManager {

	private static Context context;

	public static void initFsMeeting(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
