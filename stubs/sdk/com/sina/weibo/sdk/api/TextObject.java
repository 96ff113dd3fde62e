/* Stand-in for the Weibo share SDK (not served by any registry): keeps the last request and the session in memory. */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
