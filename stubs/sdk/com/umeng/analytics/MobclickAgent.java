/* Stand-in for the UMeng analytics SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.umeng.analytics;

public class MobclickAgent {
	public enum PageMode {
		AUTO, MANUAL
	}

	public static void setPageCollectionMode(PageMode mode) {
	}

	public static void onProfileSignIn(String userId) {
	}

	public static void onProfileSignOff() {
	}
}
