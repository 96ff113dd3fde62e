/* Stand-in for the Sensors analytics SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
	public SAConfigOptions(String serverUrl) {
	}

	public SAConfigOptions setAutoTrackEventType(int eventType) {
		return this;
	}

	public SAConfigOptions enableTrackAppCrash() {
		return this;
	}

	public SAConfigOptions enableLog(boolean enable) {
		return this;
	}
}
