/*
 * Lets the user choose between the locale codes "en_US" and "zh_CN", with a check icon marking the
 * current choice. Saving stores the chosen code under the "language" cache key, clears cached tab,
 * menu and config data for the current person and community, and restarts at SplashActivity.
 * findView reads the language field that loadLayout fills, so loadLayout must run first. Tapping a
 * row only changes the in-memory field; nothing is persisted until the right-hand save text is
 * tapped.
 */
package com.cydetia.view.setting.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.wcy.R;

import java.util.ArrayList;

public class LanguageSwitchActivity extends BaseTopActivity {

	private RelativeLayout rl_zh;
	private RelativeLayout rl_en;
	private IconView iv_zh;
	private IconView iv_en;
	/**
	 * Chosen locale code. It starts as the cached value, or "" when none is stored, and row clicks
	 * change it before saving.
	 */
	private String language;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_language_setting);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.setting_language);
		setRightTV(mContext.getResources().getString(R.string.btn_save));
		language = CacheAppData.read(mContext, "language", "");
	}

	@Override
	protected void findView() {
		rl_zh = (RelativeLayout) findViewById(R.id.rl_zh);
		rl_en = (RelativeLayout) findViewById(R.id.rl_en);
		iv_zh = (IconView) findViewById(R.id.iv_zh);
		iv_en = (IconView) findViewById(R.id.iv_en);

		// Any other stored value, including the empty default, leaves both icons as the layout
		// sets them until a row is tapped.
		if (language.equals("en_US")) {
			iv_en.setVisibility(View.VISIBLE);
		} else if (language.equals("zh_CN")) {
			iv_zh.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		// All four click sources go to onClickEvent on this activity.
		setRightClickListener(this);
		topbarView.setLeftClickListener(this);
		rl_en.setOnClickListener(this);
		rl_zh.setOnClickListener(this);
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// Both check icons take the theme's "titleColor", with topbar_blue as the fallback
		// resource.
		iv_zh.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		iv_en.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.rl_en:
				// Tapping the row that is already selected returns early, leaving the icons
				// untouched.
				if (language.equals("en_US")) {
					return;
				}
				language = "en_US";
				iv_zh.setVisibility(View.GONE);
				iv_en.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_zh:
				if (language.equals("zh_CN")) {
					return;
				}
				language = "zh_CN";
				iv_zh.setVisibility(View.VISIBLE);
				iv_en.setVisibility(View.GONE);
				break;
			case R.id.topbar_left:
				finish();
				break;
			case R.id.topRightTV:
				// The new code is stored before any cache is cleared, so the restarted screens can
				// read it.
				CacheAppData.keep(mContext, "language", language);

				// The key joins person ID, community ID and "Tab2" with underscores, and storing
				// null under it discards that cached entry.
				String tab2Key = StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), "Tab2");
				DJCacheUtil.keep(tab2Key, null);

				// The static config fields are cleared and an empty PresetMenu list is saved for
				// the current community, so no cached menu or config outlives the switch.
				ConfigManager.bottoms = null;
				ConfigManager.config = null;
				TopicReceiveProvider provider = ProviderFactory.getTopicReceiveProviderDB(mContext);
				ArrayList<PresetMenu> list = new ArrayList<PresetMenu>();
				provider.deleteAndSave(DJCacheUtil.readCommunityID(), list);

				mApplication.exitApp(null);

				// SplashActivity starts in a new task after exitApp has been called, so the app
				// comes up again from its entry screen.
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(mContext, SplashActivity.class);
				mContext.startActivity(intent);
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public String getPageID() {
		return null;
	}

}
