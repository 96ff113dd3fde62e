/* Stand-in for the Douyin open SDK (not served by any registry): keeps the last request in memory and answers it through the caller's entry activity. */
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class Share {
	public static class Request extends BaseReq {
		public int shareToType;
		public MediaContent mMediaContent;
		public ArrayList<String> mHashTagList;
		public String mState;
		public String callerLocalEntry;
	}

	public static class Response extends BaseResp {
		@Override
		public int getType() {
			return 4;
		}
	}
}
