package com.cydetia.view.login.ui;

import android.view.View;
import android.widget.ImageView;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.wcy.R;

/**
 * The screen shown over the first screen while it gets ready (intro_delay_switch): the app logo,
 * closed by a tap.
 */
public class IntroDelayShowActivity extends CydetiaBaseActivity {

	private ImageView logo;

	@Override
	protected void loadLayout() {
		setSwipeBackEnable(false);
		logo = new ImageView(this);
		logo.setImageResource(R.drawable.app_logo);
		logo.setScaleType(ImageView.ScaleType.CENTER);
		logo.setBackgroundResource(R.color.white);
		setContentView(logo);
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
		logo.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View view) {
		finish();
	}

	@Override
	public String getPageID() {
		return "introdelay";
	}
}
