package com.cydetia.mobile.android.base;

import android.content.Context;

import com.cydetia.mobile.framework.R;

/**
 * Settings of the framework read from resources: the server address (the string server_host,
 * ending in "/") and the customer id (company_key).
 */
public class BaseConfiguration {

    public static String getServerHost(Context context) {
        return context.getResources().getString(R.string.server_host);
    }

    /**
     * The server address followed by the path held in the string resource pathRes.
     */
    public static String getUrl(Context context, int pathRes) {
        return getServerHost(context) + context.getResources().getString(pathRes);
    }

    /** The host of the web pages: the server itself. */
    public static String getWebHost(Context context) {
        return getServerHost(context);
    }

    public static String getCustomID(Context context) {
        return context.getResources().getString(R.string.company_key);
    }
}
