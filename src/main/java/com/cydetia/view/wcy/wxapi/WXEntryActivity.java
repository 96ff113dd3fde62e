/*
 * Receives WeChat's answer to a share. On create and on each new intent, it asks the open SDK,
 * made with the app's WeChat id, to parse the intent and call back here. It finishes at once if
 * the SDK doesn't handle the intent. onResp takes the static listener WXShare left and clears it,
 * so each answer reaches a listener only once, and maps the error code to success, cancel or
 * failure.
 */
package com.cydetia.view.wcy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.platform.WXShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a share: the open SDK delivers it to this activity, which hands it on to
 * the listener that WXShare keeps.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleCallback(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleCallback(intent);
	}

	private void handleCallback(Intent intent) {
		if (!WXAPIFactory.createWXAPI(this, Configuration.getWeChat(this), false).handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		IShareListener listener = WXShare.shareListener;
		WXShare.shareListener = null;
		if (listener != null) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				listener.onSuccess();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				listener.onCancle();
			} else {
				listener.onFail(resp.errStr);
			}
		}
		// Finishes even with no listener, so the empty screen never stays open.
		finish();
	}
}
