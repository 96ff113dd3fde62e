/* Stand-in for the Sensors analytics SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** The hooks that follow clicks and page loads; the load itself was already done by the caller. */
public class SensorsDataAutoTrackHelper {
	public static void trackViewOnClick(View view) {
	}

	public static void trackDialog(DialogInterface dialog, int which) {
	}

	public static void trackListView(AdapterView<?> parent, View view, int position) {
	}

	public static void loadUrl2(View webView, String url) {
	}

	public static void loadUrl2(View webView, String url, Map<String, String> headers) {
	}

	public static void loadDataWithBaseURL2(View webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
	}
}
