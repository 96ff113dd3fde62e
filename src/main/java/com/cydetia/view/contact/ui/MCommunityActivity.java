package com.cydetia.view.contact.ui;

import com.cydetia.view.setting.ui.PlainTopActivity;
import com.cydetia.view.wcy.R;

/**
 * The community to share into; extras shareContent (text) and shareImage (image Uris).
 */
public class MCommunityActivity extends PlainTopActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_community;
	}
}
