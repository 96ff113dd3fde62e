/* Stand-in for the Bugly SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context) {
	}

	public static void setUserId(String userId) {
	}

	public static void postCatchedException(Throwable thr) {
	}
}
