package com.cydetia.view.other.util;

import android.content.Context;

public class ScreenUtil {

	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
