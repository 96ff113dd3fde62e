package com.cydetia.view.contact.ui;

import com.cydetia.view.setting.ui.PlainTopActivity;
import com.cydetia.view.wcy.R;

/**
 * The list of communities to choose from; extra noLogin (1: not signed in, 4: signed in without a community).
 */
public class CommunityCategoryActivity extends PlainTopActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_community;
	}
}
