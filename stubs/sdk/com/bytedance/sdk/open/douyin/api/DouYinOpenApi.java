/* Stand-in for the Douyin open SDK (not served by any registry): keeps the last request in memory and answers it through the caller's entry activity. */
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;

/**
 * Douyin counts as installed when its package (or the lite one) is. A request sent is kept as the
 * last one, and Douyin's answer (success) comes back as an intent to the caller's entry activity,
 * which hands it to handleIntent.
 */
public class DouYinOpenApi {
	private static final String EXTRA_TYPE = "douyin.resp.type";
	private static final String EXTRA_CODE = "douyin.resp.errorCode";

	/** The last request sent to Douyin. */
	public static BaseReq lastRequest;

	private final Activity activity;
	private final String clientKey;

	public DouYinOpenApi(Activity activity, String clientKey) {
		this.activity = activity;
		this.clientKey = clientKey;
	}

	public boolean isAppInstalled() {
		return installed("com.ss.android.ugc.aweme") || installed("com.ss.android.ugc.aweme.lite");
	}

	public boolean isAppSupportShare() {
		return isAppInstalled();
	}

	public boolean isAppSupportShareToContacts() {
		return isAppInstalled();
	}

	public boolean share(Share.Request request) {
		return send(request, request.callerLocalEntry, 4);
	}

	public boolean shareToContacts(ShareToContact.Request request) {
		return send(request, request.callerLocalEntry, 6);
	}

	/** Turns Douyin's answer into onResp; false for an intent that carries none. */
	public boolean handleIntent(Intent intent, IApiEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		BaseResp resp = intent.getIntExtra(EXTRA_TYPE, 0) == 6 ? new ShareToContact.Response() : new Share.Response();
		resp.errorCode = intent.getIntExtra(EXTRA_CODE, -1);
		handler.onResp(resp);
		return true;
	}

	private boolean send(BaseReq request, String entry, int type) {
		if (clientKey == null || clientKey.isEmpty() || entry == null || !isAppInstalled()) {
			return false;
		}
		lastRequest = request;
		Intent answer = new Intent().setClassName(activity.getPackageName(), entry).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_CODE, 0);
		activity.startActivity(answer);
		return true;
	}

	private boolean installed(String pkg) {
		try {
			activity.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
