/*
 * Shares the image from ShareManager.bitmap to Douyin, either through the Douyin open API when a
 * client key is configured or, for the plain variant without a key, through a targeted system send
 * intent. An open API share is asynchronous: share stores its listener in the static
 * pendingListener, and a later dispatchResponse or dispatchIntentError call takes it once and
 * reports success, cancel or failure. Failures found before the request is sent go straight to the
 * instance's shareListener through notifyFailure.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.wcy.douyinapi.DouYinEntryActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 抖音分享实现。
 * <p>配置了 client key 时走开放平台分享（或好友分享），否则普通分享回退到系统分享。
 */
public class DouyinShare extends BaseShare {

	private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
	private static final String DOUYIN_LITE_PACKAGE = "com.ss.android.ugc.aweme.lite";

	/**
	 * True for the friends variant (factory code 12): it sends ShareToContact requests and has no
	 * system-share fallback.
	 */
	private final boolean shareToContacts;

	/**
	 * Static so the static dispatch methods can reach the listener without this instance; a newer
	 * share overwrites an older pending one.
	 */
	private static IShareListener pendingListener;

	public DouyinShare(Context context) {
		this(context, false);
	}

	public DouyinShare(Context context, boolean shareToContacts) {
		super(context);
		this.shareToContacts = shareToContacts;
	}

	@Override
	public void init() {
		type = shareToContacts ? "DOUYIN_FRIEND" : "DOUYIN";
	}

	@Override
	public void share(ShareMessage message, IShareListener shareListener) {
		this.shareListener = shareListener;
		if (!(mContext instanceof Activity)) {
			notifyFailure("Douyin sharing requires an Activity context");
			return;
		}
		// Blank or whitespace-only keys count as missing, matching the check ShareManager uses to
		// hide the friends entry.
		String clientKey = Configuration.getDouyinClientKey(mContext);
		if (TextUtils.isEmpty(clientKey) || TextUtils.isEmpty(clientKey.trim())) {
			if (shareToContacts) {
				notifyFailure("Douyin friends sharing requires a configured client key");
				return;
			}
			shareWithSystem((Activity) mContext, message, shareListener);
			return;
		}
		clientKey = clientKey.trim();

		try {
			Activity activity = (Activity) mContext;
			// Writes the bitmap to a cache file first; a missing bitmap or a write error throws
			// and ends in notifyFailure through the catch below.
			File imageFile = ShareImageFileHelper.createShareImage(activity);
			Uri imageUri = ShareImageFileHelper.getContentUri(activity, imageFile);
			// Read access is granted to each of the two packages that is installed, so whichever
			// one is present can read the content URI.
			grantReadPermission(activity, DOUYIN_PACKAGE, imageUri);
			grantReadPermission(activity, DOUYIN_LITE_PACKAGE, imageUri);

			DouYinOpenApiFactory.init(new DouYinOpenConfig(clientKey));
			DouYinOpenApi openApi = DouYinOpenApiFactory.create(activity);
			if (openApi == null || !openApi.isAppInstalled()) {
				notifyFailure("Douyin is not installed");
				return;
			}
			boolean supported = shareToContacts ? openApi.isAppSupportShareToContacts() : openApi.isAppSupportShare();
			if (!supported) {
				notifyFailure(shareToContacts
						? "The installed Douyin version does not support sharing to friends"
						: "The installed Douyin version does not support sharing");
				return;
			}

			ArrayList<String> imagePaths = new ArrayList<>();
			imagePaths.add(imageUri.toString());

			ImageObject imageObject = new ImageObject();
			imageObject.mImagePaths = imagePaths;

			MediaContent mediaContent = new MediaContent();
			mediaContent.mMediaObject = imageObject;

			boolean requestAccepted;
			// Registered before the request is sent so a callback arriving right after the send
			// finds it.
			setPendingListener(shareListener);
			if (shareToContacts) {
				ShareToContact.Request request = new ShareToContact.Request();
				request.mClientKey = clientKey;
				request.mMediaContent = mediaContent;
				request.mState = String.valueOf(System.currentTimeMillis());
				request.callerLocalEntry = DouYinEntryActivity.class.getName();
				requestAccepted = openApi.shareToContacts(request);
			} else {
				Share.Request request = new Share.Request();
				request.shareToType = 1;
				request.mMediaContent = mediaContent;
				request.mHashTagList = buildHashTags(message);
				request.mState = String.valueOf(System.currentTimeMillis());
				request.callerLocalEntry = DouYinEntryActivity.class.getName();
				requestAccepted = openApi.share(request);
			}
			// On rejection or exception the pending listener is cleared only if it is still this
			// one, so a newer share's listener is not dropped.
			if (!requestAccepted) {
				clearPendingListener(shareListener);
				notifyFailure("Douyin rejected the share request");
			}
		} catch (Exception e) {
			clearPendingListener(shareListener);
			notifyFailure(e.getMessage());
		}
	}

	@Override
	public boolean isInstalled() {
		return isPackageInstalled(DOUYIN_PACKAGE) || isPackageInstalled(DOUYIN_LITE_PACKAGE);
	}

	/**
	 * Title then description become hash tags after cleaning; a null message gives an empty list.
	 */
	private ArrayList<String> buildHashTags(ShareMessage message) {
		ArrayList<String> hashTags = new ArrayList<>();
		if (message != null) {
			addHashTag(hashTags, message.getTitle());
			addHashTag(hashTags, message.getDescription());
		}
		return hashTags;
	}

	private void addHashTag(ArrayList<String> hashTags, String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		// Hash and newline characters become spaces before trimming, e.g. "Hi #there\n" becomes
		// "Hi  there"; a value of only "#" ends up empty and is skipped.
		String normalized = value.replace('#', ' ').replace('\n', ' ').trim();
		if (!TextUtils.isEmpty(normalized)) {
			hashTags.add(normalized);
		}
	}

	private void grantReadPermission(Activity activity, String packageName, Uri imageUri) {
		if (isPackageInstalled(packageName)) {
			activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
	}

	private void shareWithSystem(Activity activity, ShareMessage message, IShareListener shareListener) {
		try {
			// Falls back to the lite package name even when neither is installed; then no activity
			// resolves, the helper throws and a failure is reported.
			String packageName = isPackageInstalled(DOUYIN_PACKAGE) ? DOUYIN_PACKAGE : DOUYIN_LITE_PACKAGE;
			ShareImageFileHelper.shareWithSystem(activity, message, packageName);
			if (shareListener != null) {
				// Success is reported, with false, right after the intent starts; this path
				// registers no pending listener, so no later callback reports on it.
				shareListener.onSuccess(false);
			}
		} catch (Exception e) {
			notifyFailure(e.getMessage());
		}
	}

	private boolean isPackageInstalled(String packageName) {
		try {
			mContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void notifyFailure(String message) {
		if (shareListener != null) {
			shareListener.onFail(message == null ? "Douyin sharing failed" : message);
		}
	}

	private static synchronized void setPendingListener(IShareListener listener) {
		pendingListener = listener;
	}

	private static synchronized void clearPendingListener(IShareListener listener) {
		if (pendingListener == listener) {
			pendingListener = null;
		}
	}

	/**
	 * Reads and clears in one synchronized step, so each pending listener is notified at most
	 * once.
	 */
	private static synchronized IShareListener takePendingListener() {
		IShareListener listener = pendingListener;
		pendingListener = null;
		return listener;
	}

	public static void dispatchResponse(BaseResp response) {
		IShareListener listener = takePendingListener();
		if (listener == null) {
			return;
		}
		// A null response, or one that is neither success nor cancel, is a failure; an empty
		// errorMsg falls back to the generic text.
		if (response != null && response.isSuccess()) {
			listener.onSuccess();
		} else if (response != null && response.isCancel()) {
			listener.onCancle();
		} else {
			String message = response == null ? null : response.errorMsg;
			listener.onFail(TextUtils.isEmpty(message) ? "Douyin sharing failed" : message);
		}
	}

	public static void dispatchIntentError() {
		IShareListener listener = takePendingListener();
		if (listener != null) {
			listener.onFail("Invalid Douyin callback");
		}
	}
}
