/*
 * Listens for network change broadcasts and asks ConnectRongUtils for a new IM token. It does this
 * only when the im_switch resource is enabled, the network is active and a login token is cached.
 */
package com.cydetia.view.other.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * 网络变化广播接收器，网络可用且已登录时重新获取IM token
 */
public class NetChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reports the broadcast to the Sensors Analytics push tracker before any filtering, so
        // every broadcast received is tracked even when no token request follows.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (Configuration.isSupport(context, R.string.im_switch)) {
            if (NetworkUtil.checkNetActive(context)) {
                if (!StringUtil.isEmpty(DJCacheUtil.readToken())) {
                    ConnectRongUtils.getTheIMToken(context);
                }
            }
        }
    }
}
