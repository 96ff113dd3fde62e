/* Stand-in for the Sensors analytics SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Implemented by a screen that adds its own properties to its page-view event. */
public interface ScreenAutoTracker {
	JSONObject getTrackProperties() throws JSONException;
}
