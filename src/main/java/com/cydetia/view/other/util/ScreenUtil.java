package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ScreenUtil {

	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The height of the activity's content (its window under the status bar); 0 before it is laid out. */
	public static int getViewHeight(Activity activity) {
		View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		return content == null ? 0 : content.getHeight();
	}
}
