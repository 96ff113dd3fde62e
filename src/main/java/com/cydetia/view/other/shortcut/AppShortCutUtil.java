package com.cydetia.view.other.shortcut;

import android.content.Context;
import android.content.Intent;

import com.cydetia.view.wcy.R;

/**
 * Home-screen shortcuts of the app.
 */
public class AppShortCutUtil {

	/** Asks the launcher to remove the app's shortcut that starts the activity clazz. */
	public static void deleteShortCut(Context context, Class<?> clazz) {
		Intent target = new Intent(Intent.ACTION_MAIN);
		target.addCategory(Intent.CATEGORY_LAUNCHER);
		target.setClass(context, clazz);
		Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		context.sendBroadcast(intent);
	}
}
