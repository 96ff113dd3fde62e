/*
 * Reports whether the network is active by returning NetUtil.checkNet unchanged.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;

import com.cydetia.mobile.android.tools.net.NetUtil;

public class NetworkUtil {

    public static boolean checkNetActive(Context context) {
        return NetUtil.checkNet(context);
    }
}
