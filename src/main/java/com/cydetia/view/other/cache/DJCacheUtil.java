package com.cydetia.view.other.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.DJUtil;

/**
 * The signed-in person's cache (person, community, portal and per-person values) on
 * SharedPreferences. The access token itself is kept by AccessTokenKeeper; clear drops it too.
 */
public class DJCacheUtil {

	public enum ClearType {
		/** Everything in this cache, and the token. */
		ClearTypeAll,
		/** The sign-in only: token, person, community and portal; other values stay. */
		ClearTypeUser
	}

	private static final String NAME = "dj_cache";

	private static final String[] USER_KEYS = { "personID", "personName", "communityID", "communityName", "portalID" };

	private static SharedPreferences prefs;

	/** Opens the store of the running application; GlobalApplication.onCreate calls it. */
	public static void init() {
		prefs = DJUtil.application().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		if (prefs == null) {
			init();
		}
		return prefs;
	}

	public static String read(String key) {
		return read(key, null);
	}

	public static String read(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void keep(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).commit();
	}

	public static String readToken() {
		return AccessTokenKeeper.read().getAccess_token();
	}

	public static String readPersonID() {
		return read("personID");
	}

	public static void keepPersonID(Context context, String personID) {
		keep("personID", personID);
	}

	public static String readCommunityID() {
		return read("communityID");
	}

	public static void keepCommunityID(String communityID) {
		keep("communityID", communityID);
	}

	public static String readPortalID(Context context) {
		return read("portalID");
	}

	public static long readLong(Context context, String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void keepLong(Context context, String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	public static void keepInt(Context context, String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	/**
	 * The signed-in person's status in the current community, kept under
	 * "CStatus_<community><person>": 0 member (also when nothing is kept), 1 visitor, 2 join
	 * request under audit.
	 */
	public static int readStatusInt(Context context) {
		return prefs().getInt("CStatus_" + readCommunityID() + readPersonID(), 0);
	}

	public static void keepStatusInt(Context context, int status) {
		keepInt(context, "CStatus_" + readCommunityID() + readPersonID(), status);
	}

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void keepBoolean(Context context, String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	/** Notes that the start-up permissions were asked for once. */
	public static void maskStartupPermissionRequested(Activity activity) {
		keepBoolean(activity, "startupPermissionRequested", true);
	}

	public static void clear(ClearType clearType) {
		SharedPreferences.Editor editor = prefs().edit();
		if (clearType == ClearType.ClearTypeAll) {
			editor.clear();
		} else {
			for (String key : USER_KEYS) {
				editor.remove(key);
			}
		}
		editor.commit();
		AccessTokenKeeper.clear();
	}
}
