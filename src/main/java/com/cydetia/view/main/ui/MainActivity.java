package com.cydetia.view.main.ui;

import android.view.View;

import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.wcy.R;

/**
 * The home screen of the signed-in community (exitToMainActivity, the push extras notify*, from).
 */
public class MainActivity extends BaseTopActivity {

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_blank);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.title_main);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View view) {
	}

	@Override
	public String getPageID() {
		return "main";
	}
}
