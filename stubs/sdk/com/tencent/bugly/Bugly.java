/* Stand-in for the Bugly SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
	public static void init(Context context, String appId, boolean debug) {
	}

	public static void setAppChannel(Context context, String channel) {
	}
}
