package com.cydetia.view.contact.ui;

import android.view.View;

import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.wcy.R;

/**
 * The list of communities to choose from; extra noLogin (1: not signed in, 4: signed in without a community).
 */
public class CommunityCategoryActivity extends BaseTopActivity {

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_blank);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.title_community);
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
		return "communitycategory";
	}
}
