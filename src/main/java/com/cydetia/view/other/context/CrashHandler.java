package com.cydetia.view.other.context;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Last stop of an uncaught exception: reports it to the crash service, closes the open
 * activities, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private GlobalActivityLifecycleCallbacks callbacks;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context, GlobalActivityLifecycleCallbacks callbacks) {
		this.callbacks = callbacks;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		CrashReport.postCatchedException(ex);
		if (callbacks != null) {
			callbacks.removeAllActivities();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
