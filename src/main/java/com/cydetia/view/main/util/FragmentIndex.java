package com.cydetia.view.main.util;

import com.cydetia.view.app.ui.AppSubFragment;
import com.cydetia.view.main.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment class for each menu code that CommonActivity can show.
 */
public class FragmentIndex {

	private static final Map<String, Class<? extends BaseFragment>> FRAGMENTS = new HashMap<String, Class<? extends BaseFragment>>();

	static {
		// a preset menu's own portal page (a sub portal)
		FRAGMENTS.put("sm.menu.customMainPage", AppSubFragment.class);
	}

	/** A new fragment for the code; null when the code is unknown. */
	public static BaseFragment getFragment(String code) {
		Class<? extends BaseFragment> clazz = FRAGMENTS.get(code);
		if (clazz == null) {
			return null;
		}
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create the fragment of " + code, e);
		}
	}
}
