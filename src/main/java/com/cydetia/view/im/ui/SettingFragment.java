/*
 * Shows the new-message settings screen. It hands the layout, view lookup, listeners and click
 * handling to a CydeTiaMobileSetting created in onCreate. That object must exist before the base
 * class asks getContentView for the layout. onResume refreshes the notification switch and the
 * cache size each time the screen returns. The title bar takes its colour from the theme and, when
 * hosted in MainActivity, is padded below the status bar.
 */
package com.cydetia.view.im.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.view.im.util.CydeTiaMobileSetting;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.AnalysisEventUtil;
import com.cydetia.view.wcy.R;

/**
 * 新消息设置界面
 * 
 */
public class SettingFragment extends BaseFragment {

	/** 设置工具 */
	private CydeTiaMobileSetting mSetting;

	/** 标题栏 **/
	private TopbarView mTopBarView;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		// Created here because getContentView, findView and setListener all dereference mSetting.
		mSetting = new CydeTiaMobileSetting(mActivity, mApplication);
	}

	/**
	 * 每次回到界面刷新界面显示
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 刷新开关
		mSetting.setNotificationSwitchState();
		// 刷新缓存大小
		mSetting.executeFileSizeTask();
	}

	@Override
	protected int getContentView() {
		return mSetting.getSettingLayoutID02();
	}

	@Override
	protected void findView() {
		mTopBarView = (TopbarView) findViewById(R.id.fr_setting_top_bar_view);
		// Falls back to the topbar_blue colour resource when the theme defines no
		// "titleBackGroundColor".
		int color = ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue);
		mTopBarView.setBackgroundColor(color);
		mSetting.findViews();
	}

	@Override
	protected void setListener() {
		mSetting.setListeners(this);
	}

	@Override
	protected void onClickEvent(View view) {
		mSetting.onClickEvent(view);
	}

	@Override
	protected void initData(Bundle paramBundle) {
	}

	@Override
	protected void processLogic() {

		mTopBarView.setTitle(R.string.menu_notify);

		// 上传页面统计
		AnalysisEventUtil.trackFragment(this, mTopBarView.getTitle());
	}

	/**
	 * 设置标题栏的paddingTop
	 */
	@Override
	public void setTitleBarPadding() {
		// Padding is applied only inside MainActivity; other hosts keep the layout's default title
		// bar.
		if (mContext instanceof MainActivity) {
			int statusBarHeight = ((BaseActivity) mContext).getStatusBarHeight();
			mTopBarView.setPadding(0, statusBarHeight, 0, 0);
			ViewGroup.LayoutParams localLayoutParams = this.mTopBarView.getLayoutParams();
			if (localLayoutParams != null) {
				// The bar grows by the status bar height less 10 to fit the added top padding,
				// e.g. 48 + 24 − 10 = 62.
				localLayoutParams.height = (localLayoutParams.height + statusBarHeight - 10);
			}

		}
	}

	@Override
	public String getPageID() {
		return "Setting";
	}
}
