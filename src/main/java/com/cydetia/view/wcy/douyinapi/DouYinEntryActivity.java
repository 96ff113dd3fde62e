/*
 * Receives Douyin SDK callbacks after a share and hands them to DouyinShare. Each launching
 * intent, first or new, is passed to the SDK, which calls back onResp or onErrorIntent; any path
 * that does not continue to the SDK reports an intent error and closes the activity.
 */
package com.cydetia.view.wcy.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.platform.DouyinShare;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
	private DouYinOpenApi openApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleCallback(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		PushAutoTrackHelper.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the newest callback.
		setIntent(intent);
		handleCallback(intent);
	}

	private void handleCallback(Intent intent) {
		// Initialises the factory with the configured client key before each handling, so a fresh
		// process can still parse the intent.
		DouYinOpenApiFactory.init(new DouYinOpenConfig(Configuration.getDouyinClientKey(this)));
		openApi = DouYinOpenApiFactory.create(this);
		// A null API or an intent the SDK does not handle counts as an error.
		if (openApi == null || !openApi.handleIntent(intent, this)) {
			DouyinShare.dispatchIntentError();
			finish();
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 4 是分享操作的响应类型, 6 是分享给好友的响应类型
		if (resp != null && (resp.getType() == 4 || resp.getType() == 6)) {
			DouyinShare.dispatchResponse(resp);
		}
		// Finishes for every response, including other types, which are not forwarded.
		finish();
	}

	@Override
	public void onErrorIntent(Intent intent) {
		// Reports the failure to DouyinShare so it is not left waiting, then closes.
		DouyinShare.dispatchIntentError();
		finish();
	}
}
