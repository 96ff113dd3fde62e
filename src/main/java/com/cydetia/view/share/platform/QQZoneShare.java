/*
 * Posts to QQ zone through the QQ SDK's QzoneShare, using the context and mTencent instance that
 * QQShare sets up. share packs the title, summary, link and one image URL into a Bundle. It then
 * maps the SDK's complete, error and cancel callbacks onto the listener's success, failure and
 * cancel. mContext is cast to Activity for the call, so it must be one.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Sharing to QQ zone through the QQ SDK: the same app instance and installed check as QQShare, an
 * image-and-text post with the link.
 */
public class QQZoneShare extends QQShare {

	public QQZoneShare(Context context) {
		super(context);
	}

	@Override
	public void init() {
		super.init();
		// super.init runs first for QQShare's setup, then type is replaced to mark zone shares.
		type = "QQKONGJIAN";
	}

	@Override
	public void share(ShareMessage message, final IShareListener listener) {
		this.shareListener = listener;
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, message.getTitle());
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, message.getDescription());
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, message.getUrl());
		// As for QQ, no image gives the community's picture.
		ArrayList<String> images = new ArrayList<String>();
		// Example: with no image URL and community c01, the image is the web host followed by
		// file/loadCustomizationPic.img?cID=c01.
		images.add(message.getImageUrl() != null ? message.getImageUrl()
				: Configuration.getWebHost(mContext) + "file/loadCustomizationPic.img?cID=" + DJCacheUtil.readCommunityID());
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
		new QzoneShare(mContext, mTencent.getQQToken()).shareToQzone((Activity) mContext, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				if (listener != null) {
					// The one-argument onSuccess, so the caller shows its success notice.
					listener.onSuccess();
				}
			}

			@Override
			public void onError(UiError e) {
				if (listener != null) {
					listener.onFail(e.errorMessage);
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancle();
				}
			}
		});
	}
}
