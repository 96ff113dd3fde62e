/* Stand-in for the X5 web SDK (not served by any registry): hands on to the platform android.webkit.WebView. */
package com.tencent.smtt.sdk;

public class WebHistoryItem {
	private final android.webkit.WebHistoryItem item;

	WebHistoryItem(android.webkit.WebHistoryItem item) {
		this.item = item;
	}

	public String getTitle() {
		return item.getTitle();
	}
}
