package com.cydetia.view.other.util;

import android.content.Context;

/**
 * Facts about the phone and the installed app for the app layer.
 */
public class PhoneUtil {

	/** The installed version name of the app. */
	public static String getCurrentVersion(Context context) {
		return com.cydetia.mobile.android.tools.PhoneUtil.getAppVersion(context);
	}

	/** dp in pixels on this screen. */
	public static int dip2px(Context context, int dp) {
		return com.cydetia.mobile.android.tools.PhoneUtil.dip2px(context, dp);
	}
}
