package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;

/**
 * The "dj" object of the app's pages in a platform web view: a feed page opens the feed's comment,
 * praise and reader lists with a JSON {communityID, feedID}; the screen overrides the ...In calls.
 */
public class DJJavascriptImplOriginal extends BaseDJJavascript {

	protected final WebView webView;

	public DJJavascriptImplOriginal(Activity activity, WebView webView) {
		super(activity);
		this.webView = webView;
	}

	@JavascriptInterface
	public void showCommentList(String json) {
		JSFeedParam param = JSONUtil.parseJSON(json, JSFeedParam.class);
		if (param != null) {
			showCommentListIn(param);
		}
	}

	@JavascriptInterface
	public void showPraiseList(String json) {
		JSFeedParam param = JSONUtil.parseJSON(json, JSFeedParam.class);
		if (param != null) {
			showPraiseListIn(param);
		}
	}

	@JavascriptInterface
	public void showReadList(String json) {
		JSFeedParam param = JSONUtil.parseJSON(json, JSFeedParam.class);
		if (param != null) {
			showReadListIn(param);
		}
	}

	public void showCommentListIn(JSFeedParam param) {
	}

	public void showPraiseListIn(JSFeedParam param) {
	}

	public void showReadListIn(JSFeedParam param) {
	}
}
