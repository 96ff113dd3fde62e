/* Stand-in for the MTA statistics SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {
	private static StatisticsDataAPI instance;

	public static synchronized StatisticsDataAPI instance(Context context) {
		if (instance == null) {
			instance = new StatisticsDataAPI();
		}
		return instance;
	}
}
