/*
 * Every value lives in one private SharedPreferences file. The static methods open it again
 * through prefs on each call, while an instance from getInstance holds the preferences it got once
 * and offers only booleans. Each write commits at once, so the value is on disk by the time the
 * call returns. A read of a key never kept gives the default passed in, or null for strings.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * The app's key-value store on SharedPreferences. A null context means the application.
 */
public class CacheAppData {

    /**
     * The static methods and the instances share this file name, so both see the same keys.
     */
    private static final String NAME = "cydetia_app_data";

    private final SharedPreferences sp;

    private CacheAppData(Context context) {
        sp = prefs(context);
    }

    /**
     * Each call builds a new object; instances share only the file.
     */
    public static CacheAppData getInstance(Context context) {
        return new CacheAppData(context);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void keepBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    private static SharedPreferences prefs(Context context) {
        // With a null context this needs BaseApplication.onCreate to have run, since
        // DJUtil.application() returns the field it sets.
        Context ctx = context != null ? context : DJUtil.application();
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void keep(Context context, String key, String value) {
        // In SharedPreferences a null value removes the key, as SynchBasicKeeper relies on for an
        // agreement field it did not get.
        prefs(context).edit().putString(key, value).commit();
    }

    public static String read(Context context, String key) {
        // Null when the key was never kept or has been removed.
        return read(context, key, null);
    }

    public static String read(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void keepInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static int readInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void keepBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void keepLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static long readLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    /** The user name kept at sign-in (key "Username"). */
    public static String readUserName(Context context) {
        return read(context, "Username");
    }

    /** The password kept at sign-in (key "Password"). */
    public static String readUserPassword(Context context) {
        return read(context, "Password");
    }
}
