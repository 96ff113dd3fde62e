package com.cydetia.view.other.component.webview.ui;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.wcy.R;

/**
 * The page of WebActivity: an X5 web view with its progress bar and error view (fragment_web).
 * Its pages get the "dj" object, through which they set the title and their window state.
 */
public class WebFragment extends BaseX5WebFragment {

	public WebFragment() {
		super();
	}

	public WebFragment(AttachDelegate attach) {
		super(attach);
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_web;
	}

	@Override
	public void settingJavascript() {
		x5WebView.addJavascriptInterface(new DJJavascriptImpl(mActivity, x5WebView) {
			@Override
			@JavascriptInterface
			public void setWindowState(String state) {
				windowState = state;
			}
		}, "dj");
	}

	@Override
	public void onClickEvent(View view) {
	}
}
