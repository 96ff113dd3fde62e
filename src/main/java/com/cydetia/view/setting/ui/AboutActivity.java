/*
 * Opens the plain titled page under the about-the-app title.
 */
package com.cydetia.view.setting.ui;

import com.cydetia.view.wcy.R;

/** About the app. */
public class AboutActivity extends PlainTopActivity {

	@Override
	protected int getTitleRes() {
		return R.string.setting_about;
	}
}
