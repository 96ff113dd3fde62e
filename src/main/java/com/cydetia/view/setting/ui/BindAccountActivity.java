package com.cydetia.view.setting.ui;

import com.cydetia.view.wcy.R;

/** Binding other accounts to the signed-in person. */
public class BindAccountActivity extends PlainTopActivity {

	@Override
	protected int getTitleRes() {
		return R.string.setting_bind_account;
	}
}
