/* Stand-in for the Douyin open SDK (not served by any registry): keeps the last request in memory and answers it through the caller's entry activity. */
package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class ShareToContact {
	public static class Request extends BaseReq {
		public String mClientKey;
		public MediaContent mMediaContent;
		public String mState;
		public String callerLocalEntry;
	}

	public static class Response extends BaseResp {
		@Override
		public int getType() {
			return 6;
		}
	}
}
