/* Stand-in for the Sensors analytics SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/** Works before or without startWithConfigOptions: every call is accepted and dropped. */
public class SensorsDataAPI {
	private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

	public static void startWithConfigOptions(Context context, SAConfigOptions options) {
	}

	public static SensorsDataAPI sharedInstance() {
		return INSTANCE;
	}

	public void ignoreAutoTrackActivity(Class<?> activity) {
	}

	public void ignoreViewType(Class<?> viewType) {
	}

	public void registerSuperProperties(JSONObject properties) {
	}

	public void login(String loginId) {
	}

	public void logout() {
	}

	public void profileSet(JSONObject properties) {
	}

	public void trackAppInstall() {
	}

	public void trackViewAppClick(View view) {
	}

	public void trackViewScreen(String url, JSONObject properties) {
	}

	public void track(String eventName) {
	}

	public void track(String eventName, JSONObject properties) {
	}
}
