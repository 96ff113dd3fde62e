package com.cydetia.view.setting.ui;

import android.view.View;

import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.wcy.R;

/**
 * A screen that the app only opens: its title bar with a back button over an empty page.
 */
public abstract class PlainTopActivity extends BaseTopActivity {

	/** The string resource of the title. */
	protected abstract int getTitleRes();

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_blank);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(getTitleRes());
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	public String getPageID() {
		return getClass().getSimpleName();
	}
}
