/*
 * Shows a sub-portal page for one preset menu in the web view from AppBaseFragment, loading its
 * HTML through portalService and reloading it on pull, retry, forced refresh and fragment start.
 * initData takes the PresetMenu from the activity intent or the fragment arguments, and its
 * content and subMainPageCompanyID decide which page and company are loaded. With the
 * fromNonHomePage argument set, the menu button becomes a back button that closes the activity.
 * After each successful load the sub theme is read and stored in portalTheme, which refreshTheme
 * applies to the background and top bar. Instruction rights for the sub company are fetched and
 * cached, and fetched again on pause until a fetch succeeds.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.portal.MPortalTheme;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.AnalysisEventUtil;
import com.cydetia.view.wcy.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 应用 子页面
 *  
 */
public class AppSubFragment extends AppBaseFragment {

	/**
	 * Argument key read in findView to set fromNonMainPage.
	 */
	public static final String FROM_NONHOMEPAGE = "fromNonHomePage";
	
	/** 预设菜单 */
	private PresetMenu presetMenu;
	
	/** 是否需要退出该页面 */
	private boolean fromNonMainPage;
	/** 批注权限是否已获取成功 */
	private boolean isSuccessRight;
	/**
	 * Stays null until the first successful load fills it from ThemeEngine.
	 */
	private MPortalTheme portalTheme;

	/**
	 * Fallback background color, read on each successful load and used when no background image
	 * applies or the image fails to load.
	 */
	private int mSecondPortalBackgroundColor;

	@Override
	protected void initData(Bundle arguments) {
		super.initData(arguments);
		// The intent extra wins, and the fragment arguments are read only when the intent has no
		// presetMenu.
		presetMenu = (PresetMenu) getActivity().getIntent().getSerializableExtra("presetMenu");
		if (presetMenu == null) {
			presetMenu = (PresetMenu)getArguments().getSerializable("presetMenu");
		}
	}
	
	@Override
	protected void findView() {
		super.findView();
		Bundle arguments = getArguments();
		if (arguments != null) {
			fromNonMainPage = arguments.getBoolean(FROM_NONHOMEPAGE);
		}
		// Opened outside the main page, the menu button shows the go-back icon and holder is
		// hidden.
		if (fromNonMainPage) {
			button_menu.setVisibility(View.VISIBLE);
			icon_switch.setText(R.string.icon_goback);
			holder.setVisibility(View.GONE);
		}
	}

	@Override
	protected void clickButtonMenu() {
		// Finishes the activity only when the page was opened from outside the main page.
		if (mActivity != null && fromNonMainPage) {
			mActivity.finish();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull reloads without forcing and without the progress overlay, then asks the
				// page script to reload the current tab.
				loadView(false, false);
				String address = "javascript:web.reloadTabByIndex()";
				appView.loadUrl(address);
				// The analytics helper is given the same script address.
				SensorsDataAutoTrackHelper.loadUrl2(appView,address);
				// 千万不要忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		topbarView.setVisibility(View.VISIBLE);
		if (fromNonMainPage) {
			// Outside the main page the unread badge is hidden; on the main page the menu button
			// is hidden but keeps its space, since it is INVISIBLE rather than GONE.
			notification_unread.setVisibility(View.GONE);
		} else {
			button_menu.setVisibility(View.INVISIBLE);
		}
		scan.setVisibility(View.INVISIBLE);
		ll_search.setVisibility(View.INVISIBLE);
		notifyErrorView.setOnRetryListener(new NotifyErrorView.OnRetryClickListener() {
			@Override
			public void onRetry() {
				// Retry shows the progress overlay again while loading.
				loadView(false, true);
			}
		});
	}
	
	@Override
	public void onStartFragment() {
		// A curStatus of -1 skips the check; otherwise a change in the cached status exits the app
		// and restarts MainActivity with statusTag and statusTagReason copied from the current
		// intent, defaulting to -1 and null.
		if (curStatus != -1 && curStatus != DJCacheUtil.readStatusInt(mContext)) {
			curStatus = DJCacheUtil.readStatusInt(mContext);
			if (mApplication != null) {
				int statusTag = getActivity().getIntent().getIntExtra("statusTag", -1);
				String statusTagReason = getActivity().getIntent().getStringExtra("statusTagReason");
				mApplication.exitApp(null);
				Intent intent = new Intent();
				intent.putExtra("statusTag", statusTag);
				intent.putExtra("statusTagReason", statusTagReason);
				intent.setClass(mContext, MainActivity.class);
				mContext.startActivity(intent);
			}
		}
		// The page is reloaded on every start, whether or not the status changed.
		onForceRefresh();
		super.onStartFragment();
	}
	
	@Override
	protected void processLogic() {
		// 设置自定义title
		setCustomTitle(true);
		// The first load shows the progress overlay.
		loadView(false, true);
	}
		
	public void loadView(boolean isForce, Boolean showMsg) {
		// Showing progress also hides any earlier error view.
		if (showMsg) {
			notifyProgressView.getProgressIntroView().setText(mContext.getResources().getString(R.string.refresh_loading));
			notifyView.setVisibility(View.VISIBLE);
			notifyProgressView.setVisibility(View.VISIBLE);
			notifyErrorView.setVisibility(View.INVISIBLE);
		}
		if (presetMenu != null) {
			// The cached community is the default company, replaced by the menu's
			// subMainPageCompanyID when that is set.
			String companyID = DJCacheUtil.readCommunityID();
			String subMainPageCompanyID = presetMenu.getSubMainPageCompanyID();
			if (!StringUtil.isEmpty(subMainPageCompanyID)) {
				//判断有无详情页批注权限
				if (Configuration.isSupport(mContext, R.string.IsOpenInstructions)) {
					getInstructionPermission(subMainPageCompanyID);
				}
				// sub_main_status is cleared before the async check, so a value from an earlier
				// check does not remain when this one returns no pcStatus.
				DJCacheUtil.keep("sub_main_status", null);
				VisitorCommunityUtil.checkPresetMenuAccessControlBySubID(getActivity(), subMainPageCompanyID, new DataCallbackHandler<Void, Void, Map>(){
					@Override
					public void onSuccess(Map map) {
						if(map != null && map.containsKey("pcStatus")){
							String pcStatus = (String) map.get("pcStatus");
							String statusMessage = (String) map.get("statusMessage");
							if (!StringUtil.isEmpty(pcStatus)) {
								DJCacheUtil.keep("sub_main_status", pcStatus);
								DJCacheUtil.keep("sub_main_refuse", statusMessage);
							}
						}
					}
				});
				companyID = subMainPageCompanyID;
			}
			// Loads the home page of the chosen company for the menu's content; the callbacks
			// drive the progress, error and pull-refresh views.
			portalService.loadHomePage(companyID, isForce, presetMenu.getContent(), new DataCallbackHandler<Void, Integer, Response<String>>(){
			
				@Override
				public void onSuccess(Response<String> response) {
					Intent intent = new Intent();
					// A "theme" broadcast is sent on every successful load, before the content is
					// handled.
					intent.setAction("theme");
					mContext.sendBroadcast(intent);
					boolean isHasCache = true;
					// The response data is a path to an HTML file; a need-update code or a
					// progress-showing load reads it and loads it into the web view.
					if (response != null && StringUtil.isNotBlank(response.getData())) {
						if (Integer.valueOf(AppBaseFragment.RESPONSE_CODE_NEED_UPDATE).equals(response.getCode()) || showMsg) {
							try {
								// 如果需要更新html
								File file = new File(response.getData());
								String content = new String(FileUtil.getBytes(file.getAbsolutePath()), "UTF-8");
								appView.clearCache(true);
								String baseURL = "file://" + file.getParent() + "/";
								String mimeType = "text/html";
								String encoding = "UTF-8";
								appView.loadDataWithBaseURL(baseURL, content, mimeType, encoding, null);
								SensorsDataAutoTrackHelper.loadDataWithBaseURL2(appView,baseURL, content, mimeType, encoding, null);
							} catch (Exception e) {
								// A failed read counts as having no cached page, which shows the
								// error view below.
								isHasCache = false;
								e.printStackTrace();
							}
						} else {
							// 刷新顶层HTML
							String address = "javascript:web.refreshData();";
							appView.loadUrl(address);
							SensorsDataAutoTrackHelper.loadUrl2(appView,address);
						}
					} else {
						// A null response or blank data path also leads to the error view.
						isHasCache = false;
					}
					if (!isHasCache) {
						notifyView.setVisibility(View.VISIBLE);
						notifyProgressView.setVisibility(View.INVISIBLE);
						notifyErrorView.setVisibility(View.VISIBLE);
					}
					// The sub theme is looked up by menu content, community and person; the title
					// is then redrawn with isFirst false, so no analytics event is sent.
					mSecondPortalBackgroundColor = ThemeEngine.getInstance().getColor("secondPortalBackgroundColor",R.color.tab_bg);
					portalTheme = ThemeEngine.getInstance().getSubTheme(presetMenu.getContent(),DJCacheUtil.readCommunityID(),DJCacheUtil.readPersonID());
					setCustomTitle(false);
					super.onSuccess(response);
				}

				@Override
				public void onProgressUpdate(Integer... values) {
					// The first progress value is passed to the progress bar.
					notifyProgressView.getProgressView().setProgress(values[0]);
					super.onProgressUpdate(values);
				}

				@Override
				public void onError(AppException e) {
					notifyView.setVisibility(View.VISIBLE);
					notifyProgressView.setVisibility(View.INVISIBLE);
					notifyErrorView.setVisibility(View.VISIBLE);
					super.onError(e);
				}

				@Override
				public void onHandleFinal() {
					// Ends the pull-refresh animation however the load finishes.
					pullToRefreshLayout.refreshFinish(0);
					super.onHandleFinal();
				}
				
			});
		} else {
			// Without a preset menu nothing is loaded and the error view is shown.
			pullToRefreshLayout.refreshFinish(0);
			notifyView.setVisibility(View.VISIBLE);
			notifyProgressView.setVisibility(View.INVISIBLE);
			notifyErrorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClickEvent(View v) {
		super.onClickEvent(v);
		// The try-again button reloads with the progress overlay, like the retry listener.
		if (v.getId() == R.id.button_try_again) {
			loadView(false,true);
		}
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// A background image is used only when the theme names one and its second background style
		// is 1; a failed or cancelled load falls back to mSecondPortalBackgroundColor.
		if(portalTheme != null && StringUtil.isNotBlank(portalTheme.getSecondBackgroundImage()) && portalTheme.getSecondBackgroundStyle() == 1){
			ImageLoader.loadImage(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(),portalTheme.getSecondBackgroundImage(),2), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					rl_app_bg.setBackgroundColor(mSecondPortalBackgroundColor);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					rl_app_bg.setBackground(new BitmapDrawable(mContext.getResources(),loadedImage));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					rl_app_bg.setBackgroundColor(mSecondPortalBackgroundColor);
				}
			});
		}else{
			rl_app_bg.setBackgroundColor(mSecondPortalBackgroundColor);
		}
		if(portalTheme != null){
			if(portalTheme.getTitleBackGroundColor() != null){
				// The title bar color comes from the theme engine key titleBackGroundColor, with
				// topbar_blue as the default.
				topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor",R.color.topbar_blue));
				if(topbarView.getBackground() != null){
					// Opacity is a percentage mapped to alpha 0–255 with integer math: the default
					// 100 gives 255, and 50 gives 127.
					int opacity = 100;
					if(portalTheme.getTitleBackGroundOpacity() != null){
						opacity = portalTheme.getTitleBackGroundOpacity();
					}
					topbarView.getBackground().setAlpha(255 * opacity / 100);
				}
			}
			// url stays null unless the top style is customImg, and is passed to Glide either way.
			String url = null;
			if("customImg".equalsIgnoreCase(portalTheme.getTopStyleType())){
				url = portalTheme.getTitleImgUrl();
			}
			Glide.with(this)
					.load(url)
					.into(topbarBgView);
		}
	}
	
	@Override
	public void onForceRefresh() {
		// Reloads without the progress overlay before the base refresh runs.
		loadView(false, false);
		super.onForceRefresh();
	}
	
	/**
	 * 获取批注权限
	 */
	private void getInstructionPermission(String companyID) {
		// Requests rights for the given company and the cached person; the instruction flag and
		// the recommended tag list, as JSON, are cached under keys ending in 2.
		ServiceFactory.getCommentService(mContext).getRight(companyID, DJCacheUtil.readPersonID(), new DefaultDataCallbackHandler<Void, Void, MReturnObject>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(MReturnObject result) {
				super.onSuccess(result);
				if (result.isSuccess()) {
					if (result.getContent() != null) {
						Map<String, Object> map = (Map<String, Object>) result.getContent();
						if (map.containsKey("instruction")) {
							Boolean isSupport = (Boolean) map.get("instruction");
							DJCacheUtil.keepBoolean(mContext, "isSupportInstructions2", isSupport);
						}
						if (map.containsKey("recommendTagIDList")) {
							ArrayList<String> recommendTagIDList = (ArrayList<String>) map.get("recommendTagIDList");
							String recommendTagIDListJson = JSONUtil.toJSON(recommendTagIDList);
							DJCacheUtil.keep("recommendTagIDListJson2", recommendTagIDListJson);
						}
						// Set only when the result has content, so onPause keeps asking until that
						// happens.
						isSuccessRight = true;
					}
				}
			}
		});
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// When instructions are enabled and the rights have not yet been fetched, they are
		// requested again for the sub company.
		if (Configuration.isSupport(mContext, R.string.IsOpenInstructions)) {
			if (presetMenu != null && !isSuccessRight) {
				String subMainPageCompanyID = presetMenu.getSubMainPageCompanyID();
				if (!StringUtil.isEmpty(subMainPageCompanyID)) {
					getInstructionPermission(subMainPageCompanyID);
				}
			}
		}
	}


	/**
	 * 设置自定义title
	 */
	private void setCustomTitle(boolean isFirst) {
		// Replaces the title image with the menu name, which a hideName theme makes invisible; the
		// first call also reports the page to analytics under that name.
		iv_title.setVisibility(View.GONE);
		community_name2.setVisibility(View.VISIBLE);
		if (presetMenu != null) {
			community_name2.setText(presetMenu.getmName());
		}
		if (portalTheme != null && "hideName".equalsIgnoreCase(portalTheme.getTopTitleType())) {
			community_name2.setVisibility(View.INVISIBLE);
		}
		if(isFirst){
			AnalysisEventUtil.trackFragment(this, community_name2.getText().toString());
		}
	}

}
