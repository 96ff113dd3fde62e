/* Stand-in for the Baidu push SDK's constants (not served by any registry): the one the app uses. */
package com.baidu.android.pushservice;

public class PushConstants {
	/** startWork's login type: the app is known by its api key. */
	public static final int LOGIN_TYPE_API_KEY = 0;
}
