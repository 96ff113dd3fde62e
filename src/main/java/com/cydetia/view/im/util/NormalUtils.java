package com.cydetia.view.im.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.wcy.R;

/**
 * Helpers shared by the IM and portal screens.
 */
public class NormalUtils {

	/** Universal Image Loader's prefix for a drawable given by its id ("drawable://" + id). */
	public static final String DRAWABLE_DOUABLE_SLASH = "drawable://";

	/** The process of the IM SDK's push service. */
	public static final String RONG_PACKAGENAME = "io.rong.push";

	/** Ends the app's own process of that name, if it runs. */
	public static void killThisPackageIfRunning(Context context, String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null || am.getRunningAppProcesses() == null) {
			return;
		}
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (processName.equals(info.processName) && info.pid != Process.myPid()) {
				Process.killProcess(info.pid);
			}
		}
	}

	/** The portal background of the skin (portalBackGroundColor), else the tab background. */
	public static void setPortalBg(View view) {
		view.setBackgroundColor(ThemeEngine.getInstance().getColor("portalBackGroundColor", R.color.tab_bg));
	}

	/**
	 * Signs the person out: stops push, IM and customer service for them, closes every screen,
	 * drops the sign-in (keepCache: only the sign-in, else the whole cache) and opens the
	 * sign-in screen.
	 */
	public static void doLogout(Context context, GlobalApplication application, boolean keepCache) {
		MPushMessageUtil.stopPush(context);
		if (Configuration.isSupport(context, R.string.im_switch)) {
			ConnectRongUtils.disconectRong(context);
		}
		if (Configuration.isSupport(context, R.string.QiYu_switch)) {
			SyQiYuManager.SyUnicorn.setUserInfo(null);
		}
		ConfigManager.bottoms = null;
		ConfigManager.config = null;
		application.exitApp(keepCache ? DJCacheUtil.ClearType.ClearTypeUser : DJCacheUtil.ClearType.ClearTypeAll);
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
