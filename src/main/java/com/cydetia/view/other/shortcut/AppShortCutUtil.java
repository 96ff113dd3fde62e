package com.cydetia.view.other.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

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

	/**
	 * Replaces that shortcut by one whose icon, the app logo, carries num in a red dot (isShowNum;
	 * isStroke: the dot ringed in white): the app's badge on launchers that keep shortcuts.
	 */
	public static void addNumShortCut(Context context, Class<?> clazz, boolean isShowNum, String num, boolean isStroke) {
		deleteShortCut(context, clazz);
		int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		Drawable logo = context.getResources().getDrawable(R.drawable.app_logo);
		logo.setBounds(0, 0, size, size);
		logo.draw(canvas);
		if (isShowNum) {
			float r = size / 5f;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			if (isStroke) {
				canvas.drawCircle(size - r, r, r + 2, paint);
			}
			paint.setColor(Color.RED);
			canvas.drawCircle(size - r, r, r, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(r * 1.2f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(num, size - r, r * 1.4f, paint);
		}
		Intent target = new Intent(Intent.ACTION_MAIN);
		target.addCategory(Intent.CATEGORY_LAUNCHER);
		target.setClass(context, clazz);
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		intent.putExtra("duplicate", false);
		context.sendBroadcast(intent);
	}
}
