package com.cydetia.view.main.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.app.ui.AppPrevFragment;
import com.cydetia.view.im.ui.SessionListFragment;
import com.cydetia.view.im.ui.SettingFragment;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

/**
 * The home screen of the signed-in community: the main tabs over the tab bar, the home portal
 * (AppPrevFragment) first. GlobalApplication.exitToMainActivity restarts it (extra
 * exitToMainActivity "1") when the person's status or community changed; the start-up passes on
 * the push extras notify* and from.
 */
public class MainActivity extends CydetiaBaseActivity {

	private MyFragmentTabHost tabHost;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void findView() {
		tabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getSupportFragmentManager(), R.id.main_content);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		if ("1".equals(getIntent().getStringExtra("exitToMainActivity"))) {
			// after a change of status or community the community's layout is read afresh
			ConfigManager.bottoms = null;
			ConfigManager.config = null;
		}
		// the main tabs, in the order of the tab bar
		addTab("home", R.string.tab_home, AppPrevFragment.class);
		addTab("session", R.string.tab_session, SessionListFragment.class);
		addTab("setting", R.string.tab_setting, SettingFragment.class);
		// a push of a feed of this community opens the feed
		String feedID = getIntent().getStringExtra("notifyfeedid");
		String communityID = getIntent().getStringExtra("notifycommunityid");
		if (StringUtil.isNotEmpty(feedID) && (StringUtil.isEmpty(communityID) || communityID.equals(DJCacheUtil.readCommunityID()))) {
			startActivity(new Intent(this, DetailActivity.class).putExtra("feedID", feedID));
		}
	}

	/** Adds a tab, titled titleRes, showing a fragment of the class. */
	public void addTab(String tag, int titleRes, Class<? extends Fragment> clazz) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(titleRes)), clazz, null);
	}

	/** The fragment of the chosen tab. */
	public Fragment getCurrentFragment() {
		return tabHost.getCurrentFragment();
	}

	@Override
	protected void onClickEvent(View view) {
	}

	@Override
	public String getPageID() {
		return "main";
	}
}
