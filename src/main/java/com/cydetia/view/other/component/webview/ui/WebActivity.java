package com.cydetia.view.other.component.webview.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.wcy.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The web page screen. Extras from its callers: web_url, title, hideTopBarRight, category, tipoff. The page
 * is a WebFragment in contentFL, which reads web_url and title from this intent and sets the title
 * through this screen; keys and results go to it.
 */
public class WebActivity extends BaseTopActivity implements AttachDelegate {

	private WebFragment fragment;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_blank);
	}

	@Override
	protected void findView() {
		String title = getIntent().getStringExtra("title");
		topbarView.setTitle(StringUtil.isNotBlank(title) ? title : getString(R.string.title_web));
		topbarView.setLeftImage(R.drawable.button_back);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
		// A tip-off page learns from its URL which message is reported, and who reports it.
		TipoffParam tipoff = (TipoffParam) getIntent().getSerializableExtra("tipoff");
		if (tipoff != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("tipoffedMsgID", tipoff.getTipoffedMsgID());
			params.put("tipoffedMsgType", tipoff.getTipoffedMsgType());
			params.put("access_token", DJCacheUtil.readToken());
			getIntent().putExtra("web_url", UrlUtil.appendParams(getIntent().getStringExtra("web_url"), params));
		}
		fragment = new WebFragment(this);
		getSupportFragmentManager().beginTransaction().add(R.id.contentFL, fragment).commit();
	}

	public View getTopBar() {
		return topbarView;
	}

	@Override
	public void setAttachRightVisiable(int show) {
		if (!getIntent().getBooleanExtra("hideTopBarRight", false)) {
			topbarView.setRightTVVisibility(show);
		}
	}

	@Override
	public void setAttachRightEnable(boolean enable) {
		topbarView.setRightClickEnable(enable);
	}

	@Override
	public void setWebJSSetTitle(String title) {
		setTitle(title);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fragment != null && fragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			fragment.goBack();
		}
	}

	@Override
	public String getPageID() {
		return "web";
	}
}
