package com.cydetia.view.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.view.NotifyProgressView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.app.widget.PullableWebView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.PortalService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.wcy.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A portal page (fragment_app): a title bar, the page kept in the portal folder in a web view that
 * can be pulled to refresh, and over it the progress of a load or its error. The "theme"
 * broadcast, sent after each load, applies the skin (refreshTheme). When the page comes back into
 * view (the screen starts again, or its tab is shown again) onStartFragment runs. The page's "dj"
 * object opens a menu's page (showPortalDetail).
 */
public abstract class AppBaseFragment extends BaseFragment {

	/** Codes of the portal service's answer (PortalService.loadHomePage). */
	public static final int RESPONSE_CODE_OK = 0;
	/** The page file was written anew. */
	public static final int RESPONSE_CODE_NEED_UPDATE = 1;
	/** A visitor has become a member. */
	public static final int RESPONSE_CODE_TO_MEMBER = 2;
	/** A member is no longer one. */
	public static final int RESPONSE_CODE_TO_VISITOR = 3;
	/** The join request under audit was refused (reason in the message). */
	public static final int RESPONSE_CODE_TO_REFUSE = 4;
	/** The community is closed (message from the server). */
	public static final int RESPONSE_CODE_TO_CLOSE = 5;
	public static final int RESPONSE_CODE_FAILED = -1;

	/** Message of handler: the page is up, the progress overlay goes. */
	protected static final int MSG_LOADED = 10;

	protected PortalService portalService;

	protected PullToRefreshLayout pullToRefreshLayout;
	protected PullableWebView appView;
	protected View topbarView;
	protected TextView community_name2;
	protected ImageView iv_title;
	protected ImageView topbarBgView;
	protected View rl_app_bg;
	protected View notifyView;
	protected NotifyProgressView notifyProgressView;
	protected NotifyErrorView notifyErrorView;
	protected View button_menu;
	protected TextView icon_switch;
	protected View holder;
	protected View notification_unread;
	protected View scan;
	protected View ll_search;

	protected String mCommunityID;
	protected String mCommunityName;

	private boolean started;
	private boolean themeRegistered;

	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOADED && notifyView != null && notifyErrorView.getVisibility() != View.VISIBLE) {
				notifyView.setVisibility(View.GONE);
			}
		}
	};

	private final BroadcastReceiver themeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshTheme();
		}
	};

	@Override
	protected int getContentView() {
		return R.layout.fragment_app;
	}

	@Override
	protected void findView() {
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
		appView = (PullableWebView) findViewById(R.id.appView);
		topbarView = findViewById(R.id.app_topbar);
		community_name2 = (TextView) findViewById(R.id.community_name2);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		topbarBgView = (ImageView) findViewById(R.id.topbarBgView);
		rl_app_bg = findViewById(R.id.rl_app_bg);
		notifyView = findViewById(R.id.notifyView);
		notifyProgressView = (NotifyProgressView) findViewById(R.id.notifyProgressView);
		notifyErrorView = (NotifyErrorView) findViewById(R.id.notifyErrorView);
		button_menu = findViewById(R.id.button_menu);
		icon_switch = (TextView) findViewById(R.id.icon_switch);
		holder = findViewById(R.id.holder);
		notification_unread = findViewById(R.id.notification_unread);
		scan = findViewById(R.id.scan);
		ll_search = findViewById(R.id.ll_search);
	}

	@Override
	protected void initData(Bundle arguments) {
		portalService = ServiceFactory.getPortalService(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
		mCommunityName = DJCacheUtil.read("communityName");
		curStatus = DJCacheUtil.readStatusInt(mContext);
		appView.getSettings().setJavaScriptEnabled(true);
		appView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				handler.sendEmptyMessage(MSG_LOADED);
			}
		});
		appView.addJavascriptInterface(new DJJavascriptImpl(getActivity(), appView) {
			/** A menu of the page: its kept menu opens in CommonActivity, if the user may open it. */
			@Override
			@JavascriptInterface
			public void showPortalDetail(final String portalID) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PresetMenu menu = ((GlobalApplication) activity.getApplication()).menuWithTagID(portalID);
						if (menu != null && VisitorCommunityUtil.checkPresetMenuAccessControl(activity, menu)) {
							Intent intent = new Intent(activity, CommonActivity.class);
							intent.putExtra("code", menu.getCode());
							intent.putExtra("presetMenu", menu);
							activity.startActivity(intent);
						}
					}
				});
			}
		}, "dj");
	}

	@Override
	protected void setListener() {
		button_menu.setOnClickListener(this);
		IntentFilter filter = new IntentFilter("theme");
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(themeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(themeReceiver, filter);
		}
		themeRegistered = true;
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.button_menu) {
			clickButtonMenu();
		}
	}

	/** The title bar's menu button was tapped. */
	protected void clickButtonMenu() {
	}

	/** Applies the skin to the page. */
	protected void refreshTheme() {
	}

	/** The page is in view again. */
	public void onStartFragment() {
	}

	/** The page is out of view. */
	public void onStopFragment() {
	}

	/** Brings the page up to date without the progress overlay. */
	public void onForceRefresh() {
	}

	@Override
	public void onStart() {
		super.onStart();
		if (started && !isHidden()) {
			onStartFragment();
		}
		started = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		onStopFragment();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onStopFragment();
		} else {
			onStartFragment();
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (themeRegistered) {
			mContext.unregisterReceiver(themeReceiver);
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "portal";
	}
}
