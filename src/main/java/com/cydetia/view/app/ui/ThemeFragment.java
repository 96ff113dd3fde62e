package com.cydetia.view.app.ui;

import com.cydetia.view.main.base.BaseFragment;

/**
 * A portal page that shows the community's messages; CommonActivity restarts its message task
 * when a kept-alive page comes back to the front.
 */
public abstract class ThemeFragment extends BaseFragment {

	/** Starts (again) loading the page's messages. */
	public abstract void startMessageTask();
}
