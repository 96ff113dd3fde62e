package com.cydetia.view.other.component.webview.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.wcy.R;

/**
 * What the app adds to a web view's user agent, so that its pages know they run inside the app:
 * " Cydetia/<version> AppCode/<app_code> Language/<language>", the language as the user chose it.
 */
public class WebViewUserAgent {

	private final String version;
	private final String appCode;
	private final String language;

	public WebViewUserAgent(Context context) {
		String name;
		try {
			name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			name = null;
		}
		version = StringUtil.isEmpty(name) ? "0" : name;
		appCode = context.getResources().getString(R.string.app_code);
		String lang = CacheAppData.read(context, "language");
		language = StringUtil.isEmpty(lang) ? "zh_CN" : lang;
	}

	@Override
	public String toString() {
		return " Cydetia/" + version + " AppCode/" + appCode + " Language/" + language;
	}
}
