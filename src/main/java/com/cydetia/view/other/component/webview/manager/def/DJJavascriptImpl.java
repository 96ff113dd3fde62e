package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

/**
 * The "dj" object of the app's pages in an X5 web view. The screens that show portals override
 * showPortalDetail and requestPortalList; a page screen overrides setWindowState.
 */
public class DJJavascriptImpl extends BaseDJJavascript {

	protected final WebView webView;

	public DJJavascriptImpl(Activity activity, WebView webView) {
		super(activity);
		this.webView = webView;
	}

	/** The page opens a portal's detail. */
	@JavascriptInterface
	public void showPortalDetail(String portalID) {
	}

	/** The page asks for the list of portals, answered through its callback callbackID. */
	@JavascriptInterface
	public void requestPortalList(String callbackID) {
	}

	/** The page's state: "onProgress" while it runs a flow of its own that Back steps through. */
	@JavascriptInterface
	public void setWindowState(String state) {
	}
}
