/*
 * Runs the share flow between a caller, the share panel activity and a platform sharer. showShare
 * launches ShareActivity with the menu flags and registers this instance under a random request id
 * in a static weak-reference map, so the panel can reach it through the static notify, poster and
 * share methods. A chosen platform goes through dispatchShare, which picks the sharer and asks the
 * IShare listener for content; the listener then calls shareMessage, which adjusts the URL and
 * runs the share. setShareListenr must be called before a platform is chosen, or no content is
 * requested.
 */
package com.cydetia.view.share.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.kekai.yixin.YiXinUtil;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.model.js.ShareInfo;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.wcy.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShareUtils {
	/**
	 * Set only in dispatchShare, so shareMessage relies on a successful dispatchShare having run
	 * first.
	 */
	private BaseShare share;
	private Context mContext;
	private IShare shareListenr;
	/** 门户URL的提交字段 */
	public WebViewCydeTiaParam webParam;

	// 转发按钮
	public boolean isSupportForward = false;
	// 分享按钮
	public boolean isSupportShare = true;
	// 是否为"我"
	public boolean isMe = false;
	// 举报
	public boolean isSupportTipoff = true;
	// 刷新,重新加载
	public boolean isSuppertRefresh = false;
	// 浏览器打开
	public boolean isSupportBrowser = false;
	// 使用说明
	public boolean isSupportInstructions = false;
	// 招呼同事
	public boolean isSupportRecommend = false;

	/**
	 * Request code that onActivityResult matches; other codes are ignored.
	 */
	public static final int REQUEST_SHARE = 288;
	public static final String EXTRA_SHARE_REQUEST_ID = "shareRequestId";

	/**
	 * Result codes the panel returns; except RESULT_FORBIDDEN, each is passed to
	 * IShare.shareOperate.
	 */
	public static final int RESULT_TIPOFF = 2;
	public static final int RESULT_DELETE = 3;
	public static final int RESULT_TRANFORM = 4;
	public static final int RESULT_FORBIDDEN = 5;
	public static final int RESULT_REFRESH = 6;
	public static final int RESULT_BROWSER = 7;
	public static final int RESULT_INSTRUCTIONS = 8;
	public static final int RESULT_RECOMMEND = 9;
	/**
	 * Keyed by the UUID from showShare; weak references let an instance be collected while its id
	 * is still registered, and findShareRequest drops such stale entries.
	 */
	private static final Map<String, WeakReference<ShareUtils>> SHARE_REQUESTS = new HashMap<String, WeakReference<ShareUtils>>();

	/**
	 * The caller's full menu parameter from showShare, kept because the intent copy leaves out
	 * fields such as the image thumb URL; cleared in onActivityResult.
	 */
	private JSShowOptMenuParam pendingMenuParam;
	/**
	 * Captured in dispatchShare and used once by shareMessage, which then clears it.
	 */
	private String activeShareType;

	public ShareUtils(Context context) {
		mContext = context;
	}

	/**
	 * 结果分享
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHARE) {
			// Taken and cleared together so a later result cannot reuse an earlier request's
			// parameter; the stored original wins over the intent copy because it has every field.
			JSShowOptMenuParam fromPanel = pendingMenuParam;
			pendingMenuParam = null;
			// Code 1 means a platform was picked; code 0 is ignored.
			if (resultCode == 1) {
				int platform = data.getIntExtra("platform", -1);
				JSShowOptMenuParam menuParam = (JSShowOptMenuParam) data.getSerializableExtra("menuParam");
				dispatchShare(platform, fromPanel == null ? menuParam : fromPanel);
			} else if (resultCode == RESULT_FORBIDDEN) {
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.share_no_share));
			} else if (resultCode != 0 && shareListenr != null) {
				shareListenr.shareOperate(resultCode);
			}
		}
	}

	/**
	 * 调用分享
	 *
	 * @param menuParam 分享的参数
	 */
	public void showShare(StartActivityForResultDelegate activity, JSShowOptMenuParam menuParam) {
		Intent it = new Intent(mContext, ShareActivity.class);
		// Stored before launch so the panel's static calls can read it through the request id.
		pendingMenuParam = menuParam;
		// A new id per launch; entries stay until releaseShareRequest or until the instance is
		// collected.
		String requestId = UUID.randomUUID().toString();
		registerShareRequest(requestId, this);
		it.putExtra(EXTRA_SHARE_REQUEST_ID, requestId);
		it.putExtra("menuParam", createIntentMenuParam(menuParam));
		it.putExtra("canForward", isSupportForward);
		it.putExtra("canTipoff", isSupportTipoff);
		it.putExtra("canShare", isSupportShare);
		it.putExtra("canRefresh", isSuppertRefresh);
		it.putExtra("canBrowser", isSupportBrowser);
		it.putExtra("isMe", isMe);
		it.putExtra("canInstructions", isSupportInstructions);
		it.putExtra("canRecommend", isSupportRecommend);
		activity.startActivityForResult(it, REQUEST_SHARE);
	}

	public static boolean sharePosterFromPanel(String requestId, int platform) {
		ShareUtils shareUtils = findShareRequest(requestId);
		// Returns false when the id is unknown or collected, otherwise the result of
		// dispatchShare.
		return shareUtils != null && shareUtils.dispatchShare(platform, shareUtils.pendingMenuParam);
	}

	public static void notifyShareMenuClick(String requestId, JSShowOptMenuParam menuParam, String menuItem) {
		ShareUtils shareUtils = findShareRequest(requestId);
		// Needs a live instance, a listener, a parameter and a non-blank item; any missing one
		// drops the click silently.
		if (shareUtils == null || shareUtils.shareListenr == null || menuParam == null
				|| StringUtil.isBlank(menuItem)) {
			return;
		}
		String callbackId = menuParam.getCallbackId();
		if (StringUtil.isBlank(callbackId)) {
			return;
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("menuItem", menuItem);
		shareUtils.shareListenr.onShareMenuClick(JSReturnParam.success(callbackId, result));
	}

	public static void notifyShareCancel(String requestId, JSShowOptMenuParam menuParam) {
		ShareUtils shareUtils = findShareRequest(requestId);
		if (shareUtils == null || shareUtils.shareListenr == null || menuParam == null
				|| StringUtil.isBlank(menuParam.getCallbackId())) {
			return;
		}
		shareUtils.shareListenr.onShareMenuClick(JSReturnParam.cancel(menuParam.getCallbackId(), null));
	}

	/**
	 * Returns true only when a thumb load was started; the bitmap arrives later through callback,
	 * so false means the callback will never fire.
	 */
	public static boolean loadPosterImageFromPanel(String requestId, PosterImageCallback callback) {
		ShareUtils shareUtils = findShareRequest(requestId);
		if (shareUtils == null || shareUtils.pendingMenuParam == null
				|| shareUtils.pendingMenuParam.getShareInfo() == null) {
			return false;
		}
		String imageUrl = shareUtils.pendingMenuParam.getShareInfo().getImageThumbUrl();
		if (StringUtil.isEmpty(imageUrl)) {
			return false;
		}
		// Only the bitmap of onPrepare is used; data, type, title and path are ignored.
		new ShareManager().sharePortalWeixin(shareUtils.mContext, DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(), imageUrl, new ShareManager.OnShareListener() {
			@Override
			public void onPrepare(String data, String type, String title, Bitmap bitmap, String path) {
				if (callback != null) {
					callback.onLoaded(bitmap);
				}
			}

			@Override
			public void onError(int code, String errorMessage) {
				if (callback != null) {
					callback.onError();
				}
			}
		});
		return true;
	}

	public static synchronized void releaseShareRequest(String requestId) {
		if (!StringUtil.isEmpty(requestId)) {
			SHARE_REQUESTS.remove(requestId);
		}
	}

	private static synchronized void registerShareRequest(String requestId, ShareUtils shareUtils) {
		SHARE_REQUESTS.put(requestId, new WeakReference<ShareUtils>(shareUtils));
	}

	/**
	 * Also prunes the entry when its reference was cleared, so repeated lookups of a dead id find
	 * nothing.
	 */
	private static synchronized ShareUtils findShareRequest(String requestId) {
		WeakReference<ShareUtils> reference = SHARE_REQUESTS.get(requestId);
		ShareUtils shareUtils = reference == null ? null : reference.get();
		if (reference != null && shareUtils == null) {
			SHARE_REQUESTS.remove(requestId);
		}
		return shareUtils;
	}

	/**
	 * Returns false for -1 (no platform), for a platform ShareFactory cannot build, or when no
	 * listener is set; in the last case share is still replaced and initialised.
	 */
	private boolean dispatchShare(int platform, JSShowOptMenuParam menuParam) {
		if (platform == -1) {
			return false;
		}
		BaseShare shareModel = ShareFactory.getSharePlatform(mContext, platform);
		if (shareModel == null) {
			return false;
		}
		share = shareModel;
		activeShareType = menuParam == null || menuParam.getShareInfo() == null ? null
				: menuParam.getShareInfo().getShareType();
		share.init();
		if (shareListenr == null) {
			return false;
		}
		// Without a menu parameter the listener builds native content, otherwise web content from
		// the parameter.
		if (menuParam == null) {
			shareListenr.getShareMessage(this, platform);
		} else {
			shareListenr.getShareMessageForWeb(this, platform, menuParam);
		}
		return true;
	}

	/**
	 * Builds the copy sent in the intent: callback id, cloned option list and the listed ShareInfo
	 * fields only.
	 */
	private JSShowOptMenuParam createIntentMenuParam(JSShowOptMenuParam source) {
		if (source == null) {
			return null;
		}
		JSShowOptMenuParam menuParam = new JSShowOptMenuParam();
		menuParam.setCallbackId(source.getCallbackId());
		if (source.getOptList() != null) {
			menuParam.setOptList(source.getOptList().clone());
		}
		ShareInfo sourceInfo = source.getShareInfo();
		if (sourceInfo == null) {
			return menuParam;
		}
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setCallbackId(sourceInfo.getCallbackId());
		shareInfo.setUrl(sourceInfo.getUrl());
		shareInfo.setShareDescription(sourceInfo.getShareDescription());
		shareInfo.setShareTitle(sourceInfo.getShareTitle());
		shareInfo.setShareType(sourceInfo.getShareType());
		shareInfo.setTouchShow(sourceInfo.isTouchShow());
		shareInfo.setForceShow(sourceInfo.isForceShow());
		menuParam.setShareInfo(shareInfo);
		return menuParam;
	}

	/**
	 * 执行分享动作
	 *
	 * @param shareMessage 分享的数据
	 */
	public void shareMessage(Bitmap bitmap, ShareMessage shareMessage) {
		// Handed over through a static field of the share package's ShareManager, not the util
		// ShareManager imported here.
		com.cydetia.view.share.ShareManager.bitmap = bitmap;

		if (shareMessage != null) {
			// Overwrites any type the listener set with the one captured at dispatch; the field is
			// cleared so the next message without a dispatch gets null.
			shareMessage.setShareType(activeShareType);
			activeShareType = null;
			String url = shareMessage.getUrl();
			if (StringUtil.isNotBlank(url)) {
				String appCode = Configuration.getAppCode(mContext, R.string.app_code);
				// For app code 128 the access_token parameter is removed first; every non-blank
				// URL then passes through YiXinUtil.
				if (appCode.equals("128")) {
					url = Utils.removeUrlParam(shareMessage.getUrl(), "access_token");
					shareMessage.setUrl(url);
				}
				url = YiXinUtil.handleShareUrlParams(shareMessage.getUrl());
				shareMessage.setUrl(url);
			}
		}

		share.share(shareMessage, new IShareListener() {

			@Override
			public void onSuccess() {
				// The no-argument form always shows the success toast.
				this.onSuccess(true);
			}

			@Override
			public void onSuccess(boolean showTips) {
				if (showTips) {
					DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.share_success));
				}
				// With a web page parameter, a non-blank page id reports the forward to the portal
				// service with the platform type.
				if (webParam != null) {
					String pageId = webParam.getPageID();
					if (StringUtil.isNotBlank(pageId)) {
						ServiceFactory.getPortalService(mContext).forward(pageId, webParam.getPageType(), share.getType(), webParam.isPreview(), null);
					}
				}
				MLogger.onEvent(mContext, "Share", share.getType());
			}

			@Override
			public void onFail(String reason) {
				DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.share_failed));
				// Failures are logged with an empty platform type, unlike success and cancel.
				MLogger.onEvent(mContext, "Share", "");
			}

			@Override
			public void onCancle() {
				MLogger.onEvent(mContext, "Share", share.getType());
			}

		});
	}

	/**
	 * 分享获取数据的监听器
	 */
	public interface IShare {

		/**
		 * 点击分享菜单项后的回调，回调给前端。
		 *
		 * @param result javascript回调返回参数。
		 */
		default void onShareMenuClick(JSReturnParam result) {
		}

		/**
		 * @param shareUtils 分享实例
		 * @param platform   分享平台类型
		 */
		void getShareMessage(ShareUtils shareUtils, int platform);

		/**
		 * @param shareUtils 分享实例
		 * @param platform   分享平台类型
		 */
		void getShareMessageForWeb(ShareUtils shareUtils, int platform, JSShowOptMenuParam menuParam);

		/**
		 * 分享执行到表态/刷新操作
		 *
		 * @param resultCode 当前操作码
		 */
		void shareOperate(int resultCode);

	}

	/**
	 * 设置分享数据的回调
	 */
	public void setShareListenr(IShare shareListenr) {
		// Must be set before a platform is chosen.
		this.shareListenr = shareListenr;
	}

	/**
	 * Receives the result of loadPosterImageFromPanel: onLoaded with the bitmap, or onError.
	 */
	public interface PosterImageCallback {
		void onLoaded(Bitmap bitmap);

		void onError();
	}

}
