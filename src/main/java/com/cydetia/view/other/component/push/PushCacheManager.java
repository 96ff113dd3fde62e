/*
 * Stores the push binding values in the app's private SharedPreferences file "push_cache". Each
 * write is committed at once.
 */
package com.cydetia.view.other.component.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the push SDK handed over at binding (app id, channel id, user id).
 */
public class PushCacheManager {

	private final SharedPreferences sp;

	private PushCacheManager(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("push_cache", Context.MODE_PRIVATE);
	}

	/**
	 * Each call builds a new wrapper. The values still persist, because every instance opens the
	 * same file through the application context.
	 */
	public static PushCacheManager getInstance(Context context) {
		return new PushCacheManager(context);
	}

	public void putBDAppID(String appID) {
		sp.edit().putString("bd_app_id", appID).commit();
	}

	public void putBDChannelID(String channelID) {
		sp.edit().putString("bd_channel_id", channelID).commit();
	}

	public void putBDUserID(String userID) {
		sp.edit().putString("bd_user_id", userID).commit();
	}

	/**
	 * Returns null until putBDChannelID has stored a value.
	 */
	public String getBDChannelID() {
		return sp.getString("bd_channel_id", null);
	}

	public String getBDUserID() {
		return sp.getString("bd_user_id", null);
	}
}
