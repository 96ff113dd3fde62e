/*
 * Runs the app's launch screen. Startup waits for a consent flag stored under IsAgreement, then
 * initializes third-party code and continues through the base activity's hooks, which migrate old
 * cached settings, compare the installed version with the last stored one and pick the first
 * screen: a gesture-lock screen, login, community selection or the main screen. Both lock screens
 * return through onActivityResult with request code 1003, which reruns onCheckVersionFinished. The
 * launch source is kept as an integer "from" that is logged and passed on to the next screen.
 * Alongside, old download files are trimmed by background tasks, and an advertisement is cached
 * and its image fetched, at most once per start through showIntroActivity.
 */
package com.cydetia.view.login.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.activity.InitActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.model.UserRelativeDeviceInfo;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.main.util.WebDialog;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.multimage.util.SDcardUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.shortcut.AppShortCutUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.setting.ui.LockSetupActivity;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

// 启动

public class SplashActivity extends InitActivity {

	private final static String TAG = SplashActivity.class.getSimpleName();

	public ImageLoader imageLoader;
	public DisplayImageOptions defaultOptions;
	/**
	 * Found in findView; its visibility is changed both there and in beforeProcess.
	 */
	private TextView copyRight;

	/**
	 * These four are read from the launch URI's query in onCheckVersionFinished. A non-empty
	 * username clears all cache and sets from to 3. The community pair always goes to the login
	 * route's intent, while the username and password go only when there is no access token.
	 */
	private String mUsername = null;
	private String mPassword = null;
	private String mCommunityID = null;
	private String mCommunityName = null;

	/**
	 * When true, the next screen is posted after 1000 ms. The login route clears it when
	 * AccessTokenKeeper.canRefresh returns 0 or 1, so the main screen is posted with no delay.
	 */
	private boolean delayActivity = true;

	/** Whether showIntroActivity ran for this start. */
	private boolean introShown;

	private Runnable delAppHistoryCache = new Runnable() {
		@Override
		public void run() {
			try {
				long size = FileUtil.getFileSize(FileUtil.getDownloadFolder());
				if (size > 0 && size / (1024 * 1024) > 300) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.MONTH, -1);
					long time = cal.getTimeInMillis();
					delFiles(FileUtil.getUpdateFolder().getAbsolutePath(), time);
					delFiles(FileUtil.getDownloadFolder().getAbsolutePath(), time);
				}
			} catch (Exception e) {
				Log.e(TAG, "删除缓存时出现错误" + e.getMessage());
			}
		}
	};

	@Override
	protected void initUIView() {
		// setListener looks up fl_enter only under this same isQingHuaHui check, and it
		// null-checks the view.
		if (Configuration.isQingHuaHui(SplashActivity.this)) {
			setContentView(R.layout.activity_splash_qinghuahui);
		} else {
			setContentView(R.layout.activity_splash);
		}
		super.initUIView();
		hideStatusBarAndNavigationBar();
	}

	@Override
	protected void onCheckServerHostHook() {
		// new Handler() binds to the calling thread's looper, so the consent check runs after the
		// current callback returns. With IsAgreement true, startup proceeds at once. Otherwise the
		// user must accept either a WebDialog (when an agreement URL is configured) or the
		// built-in privacy alert. Accepting stores the flag, so later starts skip the prompt.
		new Handler().post(new Runnable() {
			public void run() {
				boolean isAgreement = CacheAppData.getInstance(mContext).readBoolean("IsAgreement", false);
				if (isAgreement) {
					afterRequestPermissions();
				} else {
					if (StringUtil.isNotBlank(Configuration.getAgreementUrl())) {
						WebDialog webDialog = new WebDialog(mContext, new WebDialog.webDialogClick() {

							@Override
							public void action() {
								CacheAppData.getInstance(mContext).keepBoolean("IsAgreement", true);
								afterRequestPermissions();
							}

						});
						webDialog.show();
					} else {
						DJDialogUtil.showPrivacyAndPolicyAlert(SplashActivity.this, new DJDialogUtil.OnGrantPrivacyAndPolicy() {
							@Override
							public void onGrant() {
								CacheAppData.getInstance(mContext).keepBoolean("IsAgreement", true);
								afterRequestPermissions();
							}
						});
					}
				}
			}
		});
	}

	/**
	 * 隐藏状态栏、导航栏
	 */
	protected void hideStatusBarAndNavigationBar() {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hideStatusBarAndNavigationBar();
	}

	@Override
	protected void afterCheckServerHostHook() {
		super.afterCheckServerHostHook();
	}

	@Override
	protected void loadLayout() {
		setSwipeBackEnable(false);
		// The language is seeded only when nothing is stored. A default locale whose string
		// contains zh_CN, for example zh_CN_#Hans, gives zh_CN, and every other locale gives
		// en_US. An existing choice is never overwritten.
		if (StringUtil.isEmpty(CacheAppData.read(mContext, "language"))) {
			if (Locale.getDefault().toString().contains(Locale.SIMPLIFIED_CHINESE.toString())) {
				CacheAppData.keep(mContext, "language", "zh_CN");
			} else {
				CacheAppData.keep(mContext, "language", "en_US");
			}
		}
		CacheAppData.keepInt(mContext, "activeActivity", 0);
		imageLoader = ImageLoader.getInstance();
		// Images use memory and disk caching and honour EXIF orientation. RGB_565 stores two bytes
		// per pixel and has no alpha channel.
		defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Old per-user switch keys are migrated here, before the base loadLayout runs.
		cacheUpgrade();
		// 设置x5初始版本
		sp.edit().putString("x5ViewVersion", new WebView(SplashActivity.this).getSettings().getUserAgentString())
				.commit();
		// 设置webview初始版本
		sp.edit().putString("webViewVersion", new WebView(SplashActivity.this).getSettings().getUserAgentString())
				.commit();
		super.loadLayout();
	}

	@Override
	protected void findView() {
		// On one device model this measures the status bar for the toast offset; the check is in
		// setTitleOffSet.
		setTitleOffSet(mContext);
		copyRight = (TextView) findViewById(R.id.copyRight);
		TextView starting = (TextView) findViewById(R.id.starting);
		// The starting label is always hidden on this screen.
		starting.setVisibility(View.INVISIBLE);
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("166")) {
			copyRight.setVisibility(View.GONE);
		}

		if (Configuration.isDangJianDev(mContext)) {
			copyRight.setText(getResources().getString(R.string.text_copy_right2_e));
		} else {
			copyRight.setText(getResources().getString(R.string.text_copy_right2));
		}
	}

	@Override
	protected void setListener() {
		if (Configuration.isQingHuaHui(SplashActivity.this)) {
			View flEnter = findViewById(R.id.fl_enter);
			if (flEnter != null) {
				flEnter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Entering needs a non-blank mobile host. Until one is set, a tap only
						// shows a loading toast and can be repeated, and the click is still
						// tracked either way.
						if (StringUtil.isNotBlank(Configuration.getMobileHost(DJUtil.application()))) {
							afterRequestPermissions();
						} else {
							ToastUtil.showMessage(mContext,
									getResources().getString(R.string.text_loading_init));
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}

				});
			}
		}
	}

	@Override
	protected void onClickEvent(View view) {
	}

	/**
	 * Calls delFiles on params[0] from doInBackground with the cutoff given at construction. Only
	 * the first path is used, so one task is started per folder.
	 */
	private class DelFileTask extends AsyncTask<String, Void, Void> {
		/**
		 * Cutoff in epoch milliseconds; files last modified before it are deleted.
		 */
		private long modifyTime = -1;

		public DelFileTask(long modifyTime) {
			this.modifyTime = modifyTime;
		}

		@Override
		protected Void doInBackground(String... params) {
			delFiles(params[0], modifyTime);
			return null;
		}

	}

	/**
	 * Measures the download folder in bytes. A positive size is stored under DownloadFolderSize,
	 * then turned into whole megabytes by integer division. Above 300, the update and download
	 * folders each get a DelFileTask with a cutoff one calendar month back. Example: 314,572,800
	 * bytes is exactly 300 MB and triggers nothing, while 315,621,376 bytes gives 301 and starts
	 * both tasks.
	 */
	private class DelAppHistoryCacheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				long size = FileUtil.getFileSize(FileUtil.getDownloadFolder());
				if (size > 0) {
					DJCacheUtil.keepLong(getBaseContext(), "DownloadFolderSize", size);
					size = size / (1024 * 1024);
					if (size > 300) {
						Calendar cal = Calendar.getInstance();
						cal.add(Calendar.MONTH, -1);
						long time = cal.getTimeInMillis();
						new DelFileTask(time).execute(FileUtil.getUpdateFolder().getAbsolutePath());
						new DelFileTask(time).execute(FileUtil.getDownloadFolder().getAbsolutePath());
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "删除缓存时出现错误" + e.getMessage());
			}
			return null;
		}

	}

	@Override
	protected void beforeProcess() {

		if (Configuration.isCustomization(mContext)
				|| Configuration.getAppCode(mContext, R.string.app_code).equals("149")
				|| Configuration.getAppCode(mContext, R.string.app_code).equals("166")) {
			copyRight.setVisibility(View.INVISIBLE);
		}
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("166")) {
			copyRight.setVisibility(View.GONE);
		}
	}

	private void uploadUserDeviceInfoToBuglyIfNeed() {
		// Sends the user name and login type through the login service only when the default
		// device info has a non-blank user name. afterProcess calls it only on a version change.
		UserRelativeDeviceInfo info = UserRelativeDeviceInfo.buildDefault(mContext);
		if (StringUtil.isNotBlank(info.getUserName())) {
			ServiceFactory.getLoginService(mContext).uploadUserInfoToBugly(info.getUserName(), info.getLoginType());
		}
	}

	@Override
	protected void afterProcess() {
		// app全局通用
		ProtocolUtil.init(this);
		BaseApplication.statusBarColor = ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue);
		Configuration.init(mContext);
		// 删除可能的shortcut
		try {
			// A failed shortcut removal is logged and ignored, so the rest of afterProcess still
			// runs.
			AppShortCutUtil.deleteShortCut(mContext, SplashActivity.class);
		} catch (Exception e) {
			Log.e(TAG, "删除shortcut出现错误");
		}

		String appVersion = PhoneUtil.getAppVersion(mContext);
		String appVersionLast = CacheAppData.read(SplashActivity.this, "appVersion");
		// isNewVersion becomes true only when a version was stored before and differs from the
		// current one. For example, a stored 3.1.0 and a current 3.2.0 give true. A first install
		// has nothing stored, so it stays false and takes the else branch.
		boolean isNewVersion = false;
		if (StringUtil.isNotEmpty(appVersionLast)) {
			isNewVersion = !appVersionLast.equals(appVersion);
			// An update restarts the rating cycle: the use count goes back to 0, the rated and
			// cancelled flags are cleared and the install time becomes now.
			if (isNewVersion) {// 修改当前评价的版本
				CacheAppData.keepInt(mContext, "appUseNum", 0);
				CacheAppData.keepBoolean(mContext, "isRateCancel", false);
				CacheAppData.keepBoolean(mContext, "isRated", false);
				CacheAppData.keepLong(SplashActivity.this, "firstInstallAppTime", System.currentTimeMillis());
				uploadUserDeviceInfoToBuglyIfNeed();
			}
			if (StringUtil.isNotEmpty(appVersion)) {
				// 比较大小
				int compareVersion = Utils.compareVersion(appVersion, appVersionLast);
				// Only the result 1 acts. With a cached person other than guest, app code 153 and
				// the isNeedClearLoginEnterLogin customization, it stores "1".
				// onCheckVersionFinished consumes that flag to log the user out once.
				if (compareVersion == 1) {
					Log.i("compareVersion", "左边大:appVersion" + appVersion);
					String personID = DJCacheUtil.readPersonID();
					// 如果cache有person
					if (StringUtil.isNotEmpty(personID) && !"guest".equals(personID)) {
						if ((Configuration.getAppCode(mContext, R.string.app_code).equals("153"))
								&& (Configuration.isCustomizationSupport(mContext,
										R.string.isNeedClearLoginEnterLogin))) {
							// 应用直接进入登录页面
							DJCacheUtil.keep("isNeedClearLoginEnterLogin", "1");
						}
					}
				} else if (compareVersion == -1) {
					Log.i("compareVersion", "右边大:appVersionLast" + appVersionLast);
				} else if (compareVersion == 0) {
					Log.i("compareVersion", "版本号相等");
				}
			}
		} else {
			// On a first install the rating flags and install time are set, but appUseNum is left
			// untouched.
			CacheAppData.keepBoolean(mContext, "isRateCancel", false);
			CacheAppData.keepBoolean(mContext, "isRated", false);
			CacheAppData.keepLong(SplashActivity.this, "firstInstallAppTime", System.currentTimeMillis());
		}

		// Launch counting for rating runs only for app code 129, and only while the user has
		// neither rated nor cancelled.
		if (!CacheAppData.readBoolean(mContext, "isRateCancel", false)
				&& !CacheAppData.readBoolean(mContext, "isRated", false)
				&& (Configuration.getAppCode(mContext, R.string.app_code).equals("129"))) {
			int appUseNum = CacheAppData.readInt(mContext, "appUseNum", 0);
			CacheAppData.keepInt(mContext, "appUseNum", appUseNum + 1);
		}
		/** 手势密码 */
		String key = DJCacheUtil.readPersonID() + "_lock_key";
		boolean lockSet = CacheAppData.readBoolean(mContext, key, false);
		// There are four routes. First, after an update, with gestures supported, no lock set and
		// a token: LockSetupActivity. Second, with every-time login, gestures and lockPattern 1:
		// LockActivity. Third, with every-time login and either no gestures or pattern 0:
		// LoginActivity. Anything else goes straight to onCheckVersionFinished. Both lock screens
		// use request code 1003, whose result continues routing in onActivityResult.
		if (Configuration.isSupport(mContext, R.string.OpenGestures) && isNewVersion && !lockSet
				&& StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
			Intent it = new Intent(mContext, LockSetupActivity.class);
			it.putExtra("isLogin", true);
			it.putExtra("isNewApp", isNewVersion);
			startActivityForResult(it, 1003);
			showIntroActivity();
		} else {

			// The pattern flag is keyed by person ID through makeupStringWithUnderline and
			// defaults to 0 when absent.
			int lockPattern = CacheAppData.readInt(mContext,
					StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0);

			if (Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin)
					&& Configuration.isSupport(mContext, R.string.OpenGestures) && lockPattern == 1
					&& StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				startActivityForResult(new Intent(mContext, LockActivity.class), 1003);
				showIntroActivity();
			} else if (Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin)
					&& (!Configuration.isSupport(mContext, R.string.OpenGestures) || lockPattern == 0)
					&& StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("WhetherEveryTimeLogin", true);
				intent.putExtra("needAdd", true);
				intent.putExtra("visited", true);
				startActivity(intent);
				showIntroActivity();
			} else {
				onCheckVersionFinished();
			}
		}
		// This is stored after routing, so the comparison above always sees the previous launch's
		// version, and the next start finds no difference.
		CacheAppData.keep(SplashActivity.this, "appVersion", appVersion);
	}

	/**
	 * Decides the screen after any lock step. It reads URI credentials, optionally refreshes the
	 * token in the background, then branches on the stored mobile.enter.type: 2 opens the home
	 * flow, 1 the community flow, and anything else (default -1) the login route, which also
	 * handles push and share launches.
	 */
	private void onCheckVersionFinished() {
		checkMemorySize();

		// The from codes are 0 desktop, 1 push, 2 share, 3 registered user and 4 other URL,
		// matching the event names logged further down. Example: a URI with Username=a gives 4,
		// then 3 just below.
		int from = 0;
		/** 保存传递进来的Username和Password */
		Uri data = getIntent().getData();
		if (data != null) {
			mUsername = data.getQueryParameter("Username");
			mPassword = data.getQueryParameter("Password");
			mCommunityID = data.getQueryParameter("communityID");
			mCommunityName = data.getQueryParameter("communityName");
			from = 4;
		}

		// 外部带入用户名时，清理缓存并按注册用户启动
		if (!StringUtil.isEmpty(mUsername)) {
			DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
			from = 3;
		}

		AccessToken token = AccessTokenKeeper.read();
		if (StringUtil.isNotBlank(token.getAccess_token())) {
			int refresh = AccessTokenKeeper.canRefresh(token);
			// A refresh is requested only when canRefresh does not return 1 and getMISEXP equals
			// ExpStateNo. The callback only logs success, so routing below does not wait for it.
			if ((refresh != 1) && (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext))) {
				ServiceFactory.getOauthService(mContext).refresh(token.getRefresh_token(),
						new DefaultDataCallbackHandler<Void, Void, AccessToken>() {
							@Override
							public void onSuccess(AccessToken result) {
								Logger.I(TAG, "刷新AccessToken成功！");
							}
						});
			}
		}

		String Cid = DJCacheUtil.readCommunityID();// 查看本地是否已有cid，有的话直接跳转

		// 如果需要清理登录再进入的缓存
		String isNeedClearLoginEnterLogin = DJCacheUtil.read("isNeedClearLoginEnterLogin", "0");
		// 判断是否需要置进入登录页
		if (!StringUtil.isEmpty(isNeedClearLoginEnterLogin) && isNeedClearLoginEnterLogin.equals("1")) {
			// The flag goes back to "0" before logout, so the forced logout happens on a single
			// start. Enter type -1 then sends later starts to the login route.
			DJCacheUtil.keep("isNeedClearLoginEnterLogin", "0");
			CacheAppData.keepInt(mContext, "mobile.enter.type", -1);
			NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
		} else {
			int enterType = CacheAppData.readInt(mContext, "mobile.enter.type", -1);
			Log.v(getClass().getName() + "-消息通知", "enterType=" + enterType);
			if (enterType == 2) {// 进入首页
				// Home and community flows need a person ID, so "guest" fills an empty one.
				if (StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
					DJCacheUtil.keepPersonID(mContext, "guest");
				}
				// Without an access token the user picks a community with noLogin 1. With a token,
				// a stored community ID opens MainActivity, and a missing one opens community
				// selection with noLogin 4.
				if (StringUtil.isEmpty(token.getAccess_token())) {
					Intent toContact = new Intent(mContext, CommunityCategoryActivity.class);
					toContact.putExtra("noLogin", 1);
					startActivity(toContact);
				} else {
					if (StringUtil.isNotEmpty(DJCacheUtil.readCommunityID())) {
						Log.v(getClass().getName() + "-消息通知", "MainActivity1");
						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
					} else {
						Intent toContact = new Intent(mContext, CommunityCategoryActivity.class);
						toContact.putExtra("noLogin", 4);
						startActivity(toContact);
					}
				}
				showIntroActivity();
				// The home flow always finishes this activity. The community flow finishes it only
				// when no enterCommunityID is stored.
				finish();
			} else if (enterType == 1) {// 进入社区
				if (StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
					DJCacheUtil.keepPersonID(mContext, "guest");
				}

				String enterCid = CacheAppData.read(mContext, "enterCommunityID");
				// A stored enterCommunityID opens MainActivity. Without a token, that ID is also
				// saved as the current community.
				if (!StringUtil.isEmpty(enterCid)) {
					Log.v(getClass().getName() + "-消息通知", "enterCid=" + enterCid);
					if (StringUtil.isEmpty(token.getAccess_token())) {
						DJCacheUtil.keepCommunityID(enterCid);
					}
					Log.v(getClass().getName() + "-消息通知", "MainActivity2");
					Intent intent = new Intent(mContext, MainActivity.class);
					Bundle bData = getIntent().getExtras();
					// Push details are forwarded only when the launch extras carry appfrom 1.
					if (bData != null && bData.containsKey("appfrom")
							&& 1 == bData.getInt("appfrom", 0)) {
						Log.v(getClass().getName() + "-消息通知", "appfrom=1");
						intent.putExtra("notifyfeedid", bData.getString("notifyfeedid"));// 再携带消息
						intent.putExtra("notifycommunityid", bData.getString("notifycommunityid"));// 再携带消息
						intent.putExtra("notifycommunityname", bData.getString("notifycommunityname"));// 再携带消息
						intent.putExtra("notifytype", bData.getString("notifytype"));// 再携带消息
						intent.putExtra("notifypID", bData.getString("notifypID"));// 再携带消息
						intent.putExtra("from", 1);
					}
					startActivity(intent);
				} else {
					Log.v(getClass().getName() + "-消息通知", "enterCid=null");
					Intent toContact = new Intent(mContext, LoginActivity.class);
					startActivity(toContact);
					finish();
				}
				showIntroActivity();
			} else {// 进入登录页面
				// The login route drops any enterCommunityID, so a later start does not reopen
				// that community flow.
				CacheAppData.remove(mContext, "enterCommunityID");
				Intent intent = new Intent(mContext, LoginActivity.class);
				if (!StringUtil.isEmpty(token.getAccess_token())) {
					// A token without a community ID starts LoginActivity and then calls exitApp
					// with ClearTypeAll.
					if (StringUtil.isEmpty(Cid)) {
						Intent toContact = new Intent(mContext, LoginActivity.class);
						startActivity(toContact);
						GlobalApplication app = (GlobalApplication) mBaseApplication;
						app.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
					} else {
						// canRefresh 0 or 1 targets MainActivity with no delay. Any other value
						// stays on LoginActivity with a toast, prefilled with the cached Username
						// and Password.
						int refresh = AccessTokenKeeper.canRefresh(token);
						if (refresh == 0) {// 还能进到主页
							delayActivity = false;
							if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
								intent.setClass(mContext, MainActivity.class);
							} else {
								intent.setClass(mContext, MainActivity.class);
							}
						} else if (refresh == 1) {
							delayActivity = false;
							intent.setClass(mContext, MainActivity.class);
						} else {// 进到登录页面，刷新token已经过期
							ToastUtil.showMessage(mContext, getResources().getString(R.string.splash_login_long_time));
							intent.putExtra("username", CacheAppData.read(mContext, "Username"));
							intent.putExtra("password", CacheAppData.read(mContext, "Password"));
						}
					}
				} else {// 进到登录页面
					// With no token, the URI credentials are passed on; they are null when the
					// launch had no URI.
					intent.putExtra("username", mUsername);
					intent.putExtra("password", mPassword);
				}
				intent.putExtra("communityID", mCommunityID);
				intent.putExtra("communityName", mCommunityName);

				// 消息通知带入的参数
				Bundle bData = getIntent().getExtras();
				if (bData != null) {
					// Any launch extras replace from with appfrom, default 0. So the URI-based 3
					// or 4 survives only when the launch intent carries no extras.
					from = bData.getInt("appfrom", 0);
					Log.v(getClass().getName() + "-消息通知", "appfrom=Constants.APPFROM_DESKTOP");
					if (1 == from) {
						intent.putExtra("notifyfeedid", bData.getString("notifyfeedid"));// 再携带消息
						intent.putExtra("notifycommunityid", bData.getString("notifycommunityid"));// 再携带消息
						intent.putExtra("notifycommunityname", bData.getString("notifycommunityname"));// 再携带消息
						intent.putExtra("notifytype", bData.getString("notifytype"));// 再携带消息
						intent.putExtra("notifypID", bData.getString("notifypID"));// 再携带消息
						intent.putExtra("from", 1);
					}
				}

				// 分享进来的启动
				Intent intentShare = getIntent();
				String action = intentShare.getAction();
				String type = intentShare.getType();
				// A share with a token targets MCommunityActivity instead of login. ACTION_SEND
				// forwards plain text or a single image URI wrapped in a list.
				// ACTION_SEND_MULTIPLE forwards the image list and marks from 2 for any MIME type.
				if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
					if (type != null) {
						if (Intent.ACTION_SEND.equals(action)) {
							if (!StringUtil.isEmpty(DJCacheUtil.readToken())) {
								intent.setClass(mContext, MCommunityActivity.class);
							}
							if ("text/plain".equals(type)) {// 文字
								intent.putExtra("shareContent",
										getIntent().getStringExtra(Intent.EXTRA_TEXT));// 分享的内容
								from = 2;
							} else if (type.startsWith("image/")) {// 图片
								Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
								ArrayList<Uri> uriArrayList = new ArrayList<>();
								uriArrayList.add(imageUri);
								intent.putExtra("shareContent",
										getIntent().getStringExtra(Intent.EXTRA_TEXT));
								intent.putParcelableArrayListExtra("shareImage", uriArrayList);
								from = 2;
							} else {// 其他
								from = bData.getInt("appfrom", 0);
								ToastUtil.showMessage(mContext, getResources().getString(R.string.splash_nonsupport_share));
							}
						} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
							if (!StringUtil.isEmpty(DJCacheUtil.readToken())) {
								intent.setClass(mContext, MCommunityActivity.class);
							}
							if (type.startsWith("image/")) {
								intent.putExtra("shareContent",
										getIntent().getStringExtra(Intent.EXTRA_TEXT));
								intent.putParcelableArrayListExtra("shareImage", getIntent()
										.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
							}
							from = 2;
						} else {
							from = bData.getInt("appfrom", 0);
							ToastUtil.showMessage(mContext, getResources().getString(R.string.splash_nonsupport_share));
						}
					}
				}
				// The final from both travels with the intent and selects the StartUp event name
				// below.
				intent.putExtra("from", from);
				if (1 == from) {
					MLogger.onEvent(mContext, "StartUp", "Push");
				} else if (2 == from) {
					MLogger.onEvent(mContext, "StartUp", "Share");
				} else if (3 == from) {
					MLogger.onEvent(mContext, "StartUp", "RegisterUser");
				} else if (4 == from) {
					MLogger.onEvent(mContext, "StartUp", "OtherURL");
				} else {
					MLogger.onEvent(mContext, "StartUp", "Desktop");
				}
				// Both cases go through the Handler; a 0 ms post still waits for the current
				// message to finish.
				if (delayActivity) {
					new Handler().postDelayed(new DelayStartActivity(intent, from), 1000);
				} else {
					new Handler().postDelayed(new DelayStartActivity(intent, from), 0);
				}

			}
		}
	}

	/**
	 * 是否启动 推广页面
	 */
	private void showIntroActivity() {
		// Once per start: a lock screen's return (1003) routes again and would call it a second time.
		if (introShown) {
			return;
		}
		introShown = true;
		// The intro only runs when the intro_switch customization is on; startIntroActivity then
		// decides whether this version still needs it.
		if (Configuration.isCustomizationSupport(mContext, R.string.intro_switch)) {
			startIntroActivity();
		}

		/** 启动 广告页面 */
		String _cacheJson = CacheAppData.read(mContext, "ad_native_cache");
		// With no cached ad, one is fetched for the current person and custom ID. A non-null
		// content is cached as JSON and its image downloaded. Otherwise an empty string is stored,
		// so the next start fetches again.
		if (StringUtil.isEmpty(_cacheJson)) {
			ServiceFactory.getAdService(mContext).getCurrentAd(DJCacheUtil.readPersonID(),
					Configuration.getCustomID(mContext), new DataCallbackHandler<Void, Void, MReturnData<MAdModel>>() {

						@Override
						public void onSuccess(MReturnData<MAdModel> result) {
							super.onSuccess(result);
							if (result != null && result.getContent() != null) {
								String json = JSONUtil.toJSON(result);
								CacheAppData.keep(SplashActivity.this.mContext, "ad_native_cache", json);
								if (result.getContent() != null) {
									final MAdModel mAdModel = result.getContent();
									downLoadAdImage(mAdModel);
								}
							} else {
								CacheAppData.keep(SplashActivity.this.mContext, "ad_native_cache", "");
							}
						}
					});
		} else {
			// The TypeToken keeps the generic MAdModel type so the cached JSON parses back into
			// MReturnData<MAdModel>.
			MReturnData<MAdModel> mReturnData = JSONUtil.parseJSON(_cacheJson,
					new TypeToken<MReturnData<MAdModel>>() {
					}.getType());
			MAdModel model = mReturnData.getContent();
			if (model != null) {
				model.getEndDateTime();
				// This path is the same one downLoadAdImage writes to: the open folder plus /ad/
				// plus packageName.adImage.png. The ad screen opens only once that file exists;
				// otherwise the download starts for a later launch.
				File f = new File(
						FilePathUtil.getOpenFolder() + "/ad/" + getString(R.string.packageName) + ".adImage.png");
				if (f.exists()) {
					startActivity(new Intent(mContext, AdShowActivity.class));
				} else {
					// 文件不存在，下载图片
					downLoadAdImage(model);
				}
			}
		}

		// The delayed intro screen is independent of the ad and of intro_switch.
		if (Configuration.isSupport(mContext, R.string.intro_delay_switch)) {
			startActivity(new Intent(mContext, IntroDelayShowActivity.class));
		}
	}

	private void startIntroActivity() {
		// No stored introVersion_new means the intro has never shown. The current version is
		// recorded and slid_tip_show is set before the intro starts.
		if (CacheAppData.read(mContext, "introVersion_new") == null) {
			CacheAppData.keep(mContext, "introVersion_new", PhoneUtil.getAppVersion(mContext));
			sp.edit().putBoolean("slid_tip_show", true).commit();
			// The video intro needs a nonzero raw resource ID for "media" and the intro sort
			// VideoThanGuide. Otherwise the image guide gets the colour and image string arrays as
			// parallel extras.
			if (ResourceUtils.getResourceID(mContext, "media", "raw", 0) != 0
					&& Configuration.getIntroSort(mContext).equals("VideoThanGuide")) {
				startActivity(new Intent(mContext, IntroVideoActivity.class));
			} else {
				Intent intent = new Intent(mContext, IntroActivity.class);
				String[] colors = mContext.getResources().getStringArray(R.array.begin_guide_colors);
				String[] images = mContext.getResources().getStringArray(R.array.begin_guide_images);
				intent.putExtra("background", colors);
				intent.putExtra("image", images);
				startActivity(intent);
			}
			// Passing 0 for both animations switches to the intro with no transition.
			overridePendingTransition(0, 0);
		} else if (!PhoneUtil.getAppVersion(mContext).equals(CacheAppData.read(mContext, "introVersion_new"))) {
			CacheAppData.keepBoolean(mContext, "update_main_show", true);
			CacheAppData.keepBoolean(mContext, "update_feed_show", true);
			CacheAppData.keep(mContext, "introVersion_new", PhoneUtil.getAppVersion(mContext));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK，直接拦截
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		setCanLog(false);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void setTitleOffSet(Context context) {
		// 判断手机型号
		if ("M045".equals(Build.MODEL)) {
			DJToastUtil.noticeYOffSet = getStatusHeight();
		}
	}

	/**
	 * Uses the top of the decor view's visible frame. When that is 0, it falls back to reading
	 * status_bar_height from the internal R$dimen class by reflection. If the fallback throws, the
	 * stack trace is printed and 0 is returned.
	 */
	public int getStatusHeight() {

		int statusHeight = -1;
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusHeight = frame.top;

		if (statusHeight == 0) {
			try {
				Class<?> clazz = Class.forName("com.android.internal.R$dimen");
				Object o = clazz.newInstance();
				Field field = clazz.getField("status_bar_height");
				int i = Integer.parseInt(field.get(o).toString());
				statusHeight = getResources().getDimensionPixelSize(i);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}

	private void checkMemorySize() {
		// 检查是否有10M以上空间，如果没有，则无需缓存
		if (!SDcardUtil.isAvaiableSpace(10)) {
			ToastUtil.showMessage(mContext, getResources().getString(R.string.splash_cache_insufficient));
		} else {
			// 删除旧的缓存文件
			new DelAppHistoryCacheTask().execute();
		}
	}

	/**
	 * 删除缓存文件
	 *
	 * @param path
	 * @param time
	 */
	public void delFiles(String path, long time) {
		// Walks the tree depth-first and deletes only files, never directories. A null listFiles
		// result, such as an unreadable folder, is skipped. Example: with a cutoff one month back,
		// a file changed two months ago is deleted and yesterday's file stays.
		File file = new File(path);
		if (file.exists()) {

			if (file.isDirectory()) {
				File[] fileList = file.listFiles();
				if (null != fileList) {
					for (File f : fileList) {
						delFiles(f.getAbsolutePath(), time);
					}
				}
			} else {
				// The comparison is strict, so a file modified exactly at the cutoff is kept.
				if (file.lastModified() < time) {
					file.delete();
				}

			}
		}
	}

	/** 旧版本，缓存用户配置替换 */
	private void cacheUpgrade() {
		// Runs only for a cached person. A stored key_exp first clears all cache.
		String persionID = DJCacheUtil.readPersonID();
		if (StringUtil.isNotEmpty(persionID)) {
			if (DJCacheUtil.readBoolean(mContext, "key_exp", false)) {// 挤下线，直接全部清理
				DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
			}
			// 如果存在存在才进行替换
			if (-1 != CacheAppData.readInt(mContext, persionID + "SWITCH_SOUND", -1)) {
				// -1 marks a missing old key. Example: an old SWITCH_SOUND value of 1 is copied to
				// the person_SoundMode key and the old key removed, so the migration happens once.
				CacheAppData.keepInt(mContext,
						StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"),
						CacheAppData.readInt(mContext, persionID + "SWITCH_SOUND", -1));
				CacheAppData.remove(mContext, persionID + "SWITCH_SOUND");

			}
			if (-1 != CacheAppData.readInt(mContext, persionID + "SWITCH_FLOW", -1)) {
				CacheAppData.keepInt(mContext,
						StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"),
						CacheAppData.readInt(mContext, persionID + "SWITCH_FLOW", -1));
				CacheAppData.remove(mContext, persionID + "SWITCH_FLOW");

			}
			if (-1 != CacheAppData.readInt(mContext, persionID + "SWITCH_VIBRATE", -1)) {
				CacheAppData.keepInt(mContext,
						StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"),
						CacheAppData.readInt(mContext, persionID + "SWITCH_VIBRATE", -1));
				CacheAppData.remove(mContext, persionID + "SWITCH_VIBRATE");

			}

		}
	}

	/**
	 * Posted by onCheckVersionFinished with the target intent and from code, to open the next
	 * screen.
	 */
	class DelayStartActivity implements Runnable {
		Intent intent;
		int appfrom;

		public DelayStartActivity(Intent it, int appfrom) {
			this.intent = it;
			this.appfrom = appfrom;
		}

		@Override
		public void run() {
			// A share launch (from 2) calls exitApp before starting the target, then shows the
			// intro and ad.
			if (2 == this.appfrom) {
				mBaseApplication.exitApp();
			}
			startActivity(this.intent);
			showIntroActivity();
		}
	}

	/** 下载 广告内容 */
	private void downLoadAdImage(final MAdModel model) {
		// The ad folder is created when missing. An image URL is preferred; otherwise a picture
		// URL is built from the current community ID and the ad image ID. Each download runs on
		// its own new thread and writes the file name that showIntroActivity checks.
		final File adImageDir = new File(FilePathUtil.getOpenFolder() + "/ad");
		if (!adImageDir.exists())
			adImageDir.mkdirs();
		if (StringUtil.isNotEmpty(model.getAdImageUrl())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 下载图片
					ProviderFactory.getFileProvider(SplashActivity.this.mContext).downloadFile(model.getAdImageUrl(),
							adImageDir.getAbsolutePath(),
							getString(R.string.packageName) + ".adImage.png");
				}
			}).start();
		} else if (StringUtil.isNotEmpty(model.getAdImageID())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), model.getAdImageID(), "3");
					Logger.D("djsq", "url == " + url);
					ProviderFactory.getFileProvider(SplashActivity.this.mContext).downloadFile(UrlUtil
							.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), model.getAdImageID(), "3"), adImageDir
							.getAbsolutePath(), getString(R.string.packageName) + ".adImage.png");
				}
			}).start();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the lock screens, whatever the resultCode, continues routing. The
		// introShown guard keeps the intro and ad from running twice.
		if (requestCode == 1003) {
			onCheckVersionFinished();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void afterRequestPermissions() {
		((GlobalApplication)getApplication()).initThirdParty();
		// Third-party init runs before the base hook. The consent, enter-tap and permission paths
		// all continue from here.
		afterCheckServerHostHook();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 5 is handled. The request is marked before results are checked,
		// whether or not anything was granted.
		if (requestCode == 5) {
			DJCacheUtil.maskStartupPermissionRequested(this);// 标记启动权限请求过
			List<String> disardPermissionList = new ArrayList<>();
			// Permission names and grant results are matched by index; any result other than
			// granted puts the name in the denied list.
			for (int i = 0; i < permissions.length; i++) {
				String permissionName = permissions[i];
				int permissionResult = grantResults[i];
				if (permissionResult != PackageManager.PERMISSION_GRANTED) {
					disardPermissionList.add(permissionName);
				}
			}
			if (disardPermissionList.isEmpty()) {
				afterRequestPermissions();
			} else {
				// With any denial, the first button continues startup anyway. The second opens
				// system settings in a new task and finishes this activity, so startup does not go
				// on.
				DialogUtil.showAlert(mContext, getResources().getString(R.string.alert_title_propmpt),
						getResources().getString(R.string.prompt_permission),
						mContext.getResources().getString(R.string.understand2), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								afterRequestPermissions();
								//将点击事件采集插入此处
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						}, mContext.getResources().getString(R.string.go_setting),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction(Settings.ACTION_SETTINGS);
								mContext.startActivity(intent);
								finish();
								//将点击事件采集插入此处
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						}, false);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setStatusBar() {
		// From API 23 the status bar is drawn transparent over the window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // From API 24 the decor view's semi-transparent status bar colour is also set
                    // to transparent by reflection. Any exception is ignored, so the flags set
                    // above still apply.
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
                } catch (Exception e) {

                }
            }
			setStatusTextColor(true);
		}
	}

	@Override
	public String getPageID() {
		return null;
	}

}
