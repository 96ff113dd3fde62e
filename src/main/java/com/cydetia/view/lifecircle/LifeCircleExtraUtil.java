/*
 * Passes RESTART and PAUSE lifecycle states to the page in a WebView by calling the page's
 * web.appViewShowState with '1' or '0'.
 */
package com.cydetia.view.lifecircle;

import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 生命周期额外事件工具类
 * */
public class LifeCircleExtraUtil {

	// 通知web生命周期事件
	public static void webOriginalAppViewShowState(WebView webView, OnLifeCircleExtraState state) {
		// Null arguments are ignored, and any state other than RESTART or PAUSE sends nothing.
		if (webView == null || state == null) {
			return;
		}
		if (state == OnLifeCircleExtraState.RESTART) {
			String jsCode = "javascript:web.appViewShowState('1')";
			webView.loadUrl(jsCode);
			SensorsDataAutoTrackHelper.loadUrl2(webView, jsCode);
		} else if (state == OnLifeCircleExtraState.PAUSE) {
			String jsCode = "javascript:web.appViewShowState('0')";
			webView.loadUrl(jsCode);
			SensorsDataAutoTrackHelper.loadUrl2(webView, jsCode);
		}
	}

}
