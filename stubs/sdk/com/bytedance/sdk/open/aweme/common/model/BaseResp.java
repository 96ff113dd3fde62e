/* Stand-in for the Douyin open SDK (not served by any registry): keeps the last request in memory and answers it through the caller's entry activity. */
package com.bytedance.sdk.open.aweme.common.model;

/** A result from Douyin: errorCode 0 ok, -2 cancelled, other values failed. */
public abstract class BaseResp {
	public int errorCode;
	public String errorMsg;

	public boolean isSuccess() {
		return errorCode == 0;
	}

	public boolean isCancel() {
		return errorCode == -2;
	}

	/** 4: share, 6: share to contacts. */
	public abstract int getType();
}
