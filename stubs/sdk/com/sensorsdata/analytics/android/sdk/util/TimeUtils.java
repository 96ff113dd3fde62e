/* Stand-in for the Sensors analytics SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.sensorsdata.analytics.android.sdk.util;

import java.util.Locale;

public class TimeUtils {
	/** The locale the SDK formats its strings with. */
	public static final Locale SDK_LOCALE = Locale.CHINA;
}
