/*
 * Reacts to any broadcast it receives by starting StepService, but only when a cached token exists
 * and the step feature is enabled in configuration.
 */
package com.cydetia.view.step.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

/**
 * 开机自动启动服务广播
 * @ClassName BootCompleteReceiver
  */
public class BootCompleteReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both checks must pass; an empty token or a disabled feature flag means nothing is
        // started.
        if (StringUtil.isNotEmpty(DJCacheUtil.readToken()) && Configuration.isSupport(context, R.string.is_use_step)) {
            Intent serviceIntent = new Intent(context, StepService.class);
            // The explicit intent targets StepService directly.
            context.startService(serviceIntent);
        }
    }

}
