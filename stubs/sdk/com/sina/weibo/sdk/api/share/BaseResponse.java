/* Stand-in for the Weibo share SDK (not served by any registry): keeps the last request and the session in memory. */
package com.sina.weibo.sdk.api.share;

/** A share result from the Weibo client: errCode 0 ok, 1 cancelled, 2 failed. */
public class BaseResponse {
	public int errCode;
	public String errMsg;
}
