/*
 * Base for each share platform: it holds the context, the platform type label and the listener,
 * and builds the default logo image URI and two cached share header strings from string resources.
 * Subclasses fill type in init and report outcomes through shareListener; init and isInstalled
 * default to doing nothing and answering true.
 */
package com.cydetia.view.share;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.wcy.R;

public abstract class BaseShare {

	/**
	 * Platform label; null until a subclass's init sets it or setType is called.
	 */
	protected String type;

	protected Context mContext;

	public IShareListener shareListener;

	private String headString = null;
	private String headStringSimple = null;

	public BaseShare(Context context) {
		this.mContext = context;

	}

	public abstract void share(ShareMessage message, IShareListener shareListener);

	/**
	 * Builds an android.resource URI from the app_logo drawable's package, type and entry names,
	 * so the result points at the bundled logo rather than at a file.
	 */
	public String getDefaultImagePath() {

		Uri uri = Uri.parse("android.resource://" + mContext.getResources().getResourcePackageName(R.drawable.app_logo) + "/" + mContext.getResources().getResourceTypeName(R.drawable.app_logo) + "/"
				+ mContext.getResources().getResourceEntryName(R.drawable.app_logo));

		Log.v("默认图片路径", uri.getPath());

		return uri.toString();
	}

	public void init() {
	}

	public boolean isInstalled() {
		return true;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 获取分享时的头信息（格式：＃来自[应用名]＃）
	 */
	public String getHeadString() {
		// Built once and cached; a blank cached value triggers rebuilding, so a blank result would
		// be rebuilt on each call.
		if (StringUtil.isBlank(headString)) {
			headString = "＃" + mContext.getResources().getString(R.string.share_from) + mContext.getResources().getString(R.string.app_name) + mContext.getResources().getString(R.string.share_from_end)
					+ "＃";
		}
		return headString;
	}

	/**
	 * 获取分享时的拼接头信息（格式：来自[应用名]:）
	 */
	public String getHeadStringSimple() {
		if (StringUtil.isBlank(headStringSimple)) {
			headStringSimple = mContext.getResources().getString(R.string.share_from) + mContext.getResources().getString(R.string.app_name) + mContext.getResources().getString(R.string.share_from_end) + ":";
		}
		return headStringSimple;
	}
}
