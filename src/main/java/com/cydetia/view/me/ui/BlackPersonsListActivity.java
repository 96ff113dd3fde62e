package com.cydetia.view.me.ui;

import com.cydetia.view.setting.ui.PlainTopActivity;
import com.cydetia.view.wcy.R;

/** The people the user has blocked. */
public class BlackPersonsListActivity extends PlainTopActivity {

	@Override
	protected int getTitleRes() {
		return R.string.setting_black_list;
	}
}
