/*
 * Thin wrappers over android.util.Log, one per level; String.valueOf makes a null message log as
 * "null" instead of failing.
 */
package com.cydetia.mobile.android.tools.log;

import android.util.Log;

public class Logger {

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void W(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void E(String tag, Throwable t) {
        // A Throwable without a message logs "null" as its text; t itself must not be null.
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
