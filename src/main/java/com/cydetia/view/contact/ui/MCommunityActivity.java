package com.cydetia.view.contact.ui;

import android.view.View;

import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.wcy.R;

/**
 * The community to share into; extras shareContent (text) and shareImage (image Uris).
 */
public class MCommunityActivity extends BaseTopActivity {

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
		return "mcommunity";
	}
}
