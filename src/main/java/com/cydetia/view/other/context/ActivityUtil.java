package com.cydetia.view.other.context;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity last resumed (set by GlobalActivityLifecycleCallbacks), for code without one.
 */
public class ActivityUtil {

	private static WeakReference<Activity> current = new WeakReference<Activity>(null);

	public static void setCurActivity(Activity activity) {
		current = new WeakReference<Activity>(activity);
	}

	/** Null when none is known or it is finishing. */
	public static Activity getCurActivity() {
		Activity activity = current.get();
		return activity != null && !activity.isFinishing() ? activity : null;
	}
}
