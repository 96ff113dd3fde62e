/* Stand-in for the Sensors analytics SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.sensorsdata.analytics.android.sdk.util;

public class SensorsDataUtils {
	/** A screen's URL is its class name. */
	public static String getScreenUrl(Object screen) {
		return screen == null ? null : screen.getClass().getCanonicalName();
	}
}
