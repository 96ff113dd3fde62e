/* Stand-in for the Sensors analytics SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.sensorsdata.analytics.android.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class JSONUtils {
	/** Copies every property of source into dest, replacing the ones dest already has. */
	public static void mergeJSONObject(JSONObject source, JSONObject dest) throws JSONException {
		Iterator<String> keys = source.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			dest.put(key, source.get(key));
		}
	}
}
