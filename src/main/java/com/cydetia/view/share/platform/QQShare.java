/*
 * Shares a title, summary, link and image to QQ through the QQ connect SDK. init creates the
 * static Tencent instance once and share reads its token, so init must run before share; share
 * also casts the context to Activity. Each share makes a new SDK share object, and the UI listener
 * reports complete, error or cancel to shareListener and then releases that object.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.wcy.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class QQShare extends BaseShare {

	private com.tencent.connect.share.QQShare mQQShare = null;
	/**
	 * Static and created only once, so every QQShare instance uses the key read on the first init.
	 */
	public static Tencent mTencent = null;
	private int shareType = com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT;

	public QQShare(Context context) {
		super(context);
	}

	@Override
	public void init() {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(Configuration.getTencentQQKey(mContext), mContext.getApplicationContext());
		}
		type = "QQ";
	}

	@Override
	public void share(ShareMessage message, IShareListener shareListener) {
		this.shareListener = shareListener;
		// A new SDK share object is made for each call and released in every callback, or here
		// when a share before it got none.
		if (mQQShare != null) {
			mQQShare.releaseResource();
		}
		mQQShare = new com.tencent.connect.share.QQShare(mContext, mTencent.getQQToken());
		final Bundle params = new Bundle();
		params.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE, com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE, message.getTitle());
		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_SUMMARY, message.getDescription());
		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TARGET_URL, message.getUrl());

		// Only null falls back to the default image, an address built from the web host and the
		// cached community ID.
		if(message.getImageUrl() != null){
			params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL, message.getImageUrl());
		}else {
			String defaultImg = Configuration.getWebHost(mContext) + "/file/loadCustomizationPic.img?cID=" + DJCacheUtil.readCommunityID();
			params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL, defaultImg);
		}
		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_APP_NAME, mContext.getString(R.string.app_name));
		doShareToQQ(params);
	}

	private void doShareToQQ(final Bundle params) {
		Activity activity = ((Activity)mContext);
		// Callbacks read the shareListener field, so they report to whichever listener the latest
		// share call set.
		mQQShare.shareToQQ(activity, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				if (shareListener != null) {
					shareListener.onSuccess();
				}
				releaseResource();
			}

			@Override
			public void onError(UiError e) {
				if (shareListener != null) {
					shareListener.onFail(e.errorMessage);
				}
				releaseResource();
			}

			@Override
			public void onCancel() {
				if (shareListener != null) {
					shareListener.onCancle();
				}
				releaseResource();
			}  
		});
	}  

	/**
	 * Nulls the field after release so a later share does not release the same object twice.
	 */
	protected void releaseResource() {
		if (mQQShare != null) {
			mQQShare.releaseResource();
			mQQShare = null;
		}
	}

	@Override
	public boolean isInstalled() {
		return isAvilible(mContext, "com.tencent.mqq", "com.tencent.mobileqq");
	}

	/**
	 * Lists all installed packages and answers true if any given name is among them; a null list
	 * is treated as empty.
	 */
	private boolean isAvilible(Context context, String... packages) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<>();
		if (packageInfoList != null) {
			for (int i = 0; i < packageInfoList.size(); i++) {
				packageNames.add(packageInfoList.get(i).packageName);
			}
		}
		for (String pName : packages) {
			if (packageNames.contains(pName)) {
				return true;
			}
		}
		return false;
	}
}
