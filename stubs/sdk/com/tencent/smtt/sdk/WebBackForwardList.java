/* Stand-in for the X5 web SDK (not served by any registry): hands on to the platform android.webkit.WebView. */
package com.tencent.smtt.sdk;

public class WebBackForwardList {
	private final android.webkit.WebBackForwardList list;

	WebBackForwardList(android.webkit.WebBackForwardList list) {
		this.list = list;
	}

	/** The page shown now, or null when nothing was loaded yet. */
	public WebHistoryItem getCurrentItem() {
		android.webkit.WebHistoryItem item = list.getCurrentItem();
		return item == null ? null : new WebHistoryItem(item);
	}
}
