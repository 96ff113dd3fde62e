/* Stand-in for the Sensors analytics SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.sensorsdata.analytics.android.sdk.util;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class AopUtil {
	/** {"$screen_name": the activity's class name, "$title": its title, if it has one}. */
	public static JSONObject buildTitleAndScreenName(Activity activity) throws JSONException {
		JSONObject properties = new JSONObject();
		properties.put("$screen_name", activity.getClass().getCanonicalName());
		CharSequence title = activity.getTitle();
		if (title != null) {
			properties.put("$title", title.toString());
		}
		return properties;
	}
}
