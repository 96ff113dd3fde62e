package com.cydetia.view.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * A web view inside a PullToRefreshLayout: it can be pulled down while its page is scrolled to the
 * top.
 */
public class PullableWebView extends WebView {

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		return getChildAt(0).canScrollVertically(direction);
	}
}
