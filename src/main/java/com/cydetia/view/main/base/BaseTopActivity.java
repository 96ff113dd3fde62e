package com.cydetia.view.main.base;

import android.os.Bundle;
import android.view.View;

import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.wcy.R;

/**
 * A screen with a title bar: its layout holds a TopbarView with the id "topbar", which
 * topbarView points at as soon as setContentView returns.
 */
public abstract class BaseTopActivity extends CydetiaBaseActivity {

	protected TopbarView topbarView;

	protected GlobalApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mApplication = (GlobalApplication) getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		topbarView = (TopbarView) findViewById(R.id.topbar);
	}

	public void setTitle(String title) {
		topbarView.setTitle(title);
	}

	public void setLeftImage(int resId) {
		topbarView.setLeftImage(resId);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		topbarView.setLeftClickListener(listener);
	}

	/** The text button on the right of the title bar (topRightTV). */
	public void setRightTV(String text) {
		topbarView.setRightTV(text);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		topbarView.setRightTVClickListener(listener);
	}
}
