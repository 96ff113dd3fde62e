package com.cydetia.view.setting.ui;

import com.cydetia.view.wcy.R;

/** The security settings (password, gesture). */
public class securitySettingActivity extends PlainTopActivity {

	@Override
	protected int getTitleRes() {
		return R.string.setting_password;
	}
}
