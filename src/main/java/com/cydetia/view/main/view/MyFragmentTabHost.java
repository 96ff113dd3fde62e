package com.cydetia.view.main.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

/**
 * The tab host of the main screen's bottom menu. Each tab's fragment is created when the tab is
 * first chosen and then only hidden and shown again (onHiddenChanged), so it keeps its state.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final Map<String, Class<? extends Fragment>> classes = new HashMap<String, Class<? extends Fragment>>();
	private final Map<String, Bundle> arguments = new HashMap<String, Bundle>();
	private final Map<String, Fragment> fragments = new HashMap<String, Fragment>();
	private FragmentManager fragmentManager;
	private int containerId;
	private Fragment current;

	public MyFragmentTabHost(Context context) {
		super(context);
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Tabs' fragments go into the view containerId through the fragment manager. */
	public void setup(FragmentManager manager, int containerId) {
		setup();
		this.fragmentManager = manager;
		this.containerId = containerId;
		setOnTabChangedListener(this);
	}

	public void addTab(TabSpec tabSpec, Class<? extends Fragment> clazz, Bundle args) {
		tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				View v = new View(getContext());
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		});
		classes.put(tabSpec.getTag(), clazz);
		arguments.put(tabSpec.getTag(), args);
		addTab(tabSpec);
		if (current == null) {
			// the first tab is the chosen one (TabHost may not have told the listener)
			onTabChanged(tabSpec.getTag());
		}
	}

	/** The fragment of the chosen tab. */
	public Fragment getCurrentFragment() {
		return current;
	}

	@Override
	public void onTabChanged(String tag) {
		Fragment next = fragments.get(tag);
		if (next != null && next == current) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		if (next == null) {
			next = Fragment.instantiate(getContext(), classes.get(tag).getName(), arguments.get(tag));
			fragments.put(tag, next);
			ft.add(containerId, next, tag);
		} else {
			ft.show(next);
		}
		current = next;
		ft.commitAllowingStateLoss();
	}
}
