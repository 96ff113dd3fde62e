/*
 * Screen and package helpers, each reading from the given Context: dp-to-pixel conversion, a
 * large-screen test and the installed version name.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class PhoneUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 makes the int cast round to nearest instead of truncating: 10dp at density
        // 2.625 gives 26.25 + 0.5, so 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A large or extra-large screen.
     */
    public static boolean isPad(Context context) {
        // The mask keeps only the size category bits of screenLayout.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The app's versionName, "" when it has none.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
