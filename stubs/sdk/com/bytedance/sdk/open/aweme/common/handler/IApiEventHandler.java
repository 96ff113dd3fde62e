/* Stand-in for the Douyin open SDK (not served by any registry): keeps the last request in memory and answers it through the caller's entry activity. */
package com.bytedance.sdk.open.aweme.common.handler;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public interface IApiEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);

	void onErrorIntent(Intent intent);
}
