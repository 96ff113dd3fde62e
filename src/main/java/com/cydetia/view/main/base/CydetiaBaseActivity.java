package com.cydetia.view.main.base;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.other.component.skin.CustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's own screens (the framework's BaseActivity for the app layer).
 */
public abstract class CydetiaBaseActivity extends BaseActivity {

	/** Views that addCutomeViews registers to be coloured by the skin on each refreshTheme. */
	protected List<CustomView> customViews = new ArrayList<CustomView>();

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		for (CustomView customView : customViews) {
			customView.apply();
		}
	}
}
