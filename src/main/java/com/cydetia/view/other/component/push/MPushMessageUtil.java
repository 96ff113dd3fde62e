package com.cydetia.view.other.component.push;

import android.content.Context;
import android.os.Handler;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

public class MPushMessageUtil {

	/**
	 * Held in memory and mirrored to the cache under PUSH_SUPPLIER_TYPE.
	 */
	private static String pushType;

	public static void initPush(Context context) {
		initPush(context, getPushType());
	}

	public static void initPush(Context context, String type) {
		if ("bdpush".equals(type)) PushManager.startWork(context, PushConstants.LOGIN_TYPE_API_KEY, context.getString(R.string.push_api_key));

		setPushType(type);
	}

	public static void stopPush(Context context) {
		stopPush(context, getPushType());
	}

	public static void stopPush(Context context, String type) {
		if ("bdpush".equals(type)) PushManager.stopWork(context);

		// Removal uses the token saved after a successful server registration, and drops it so the
		// next bind registers again. Nothing is sent if none was saved.
		String pushUserID = DJCacheUtil.read("PUSH_USER_TOKEN", "");

		if (!StringUtil.isEmpty(pushUserID)) {
			ServiceFactory.getPushService(context).removePushDevice(pushUserID, null);
			DJCacheUtil.remove("PUSH_USER_TOKEN");
		}
	}

	public static String getPushUserID(Context context) {
		return getPushUserID(context, getPushType());
	}

	public static String getPushUserID(Context context, String type) {
		// Only type "bdpush" yields an ID. Every other type returns null.
		if ("bdpush".equals(type)) {
			return PushCacheManager.getInstance(context).getBDUserID();
		}

		return null;
	}

	public static void pushSetAlias(Context context, Handler mHandler) {

		// Sends message 10000002 with the person ID only while PUSH_USER_ALIAS is unset. This
		// method never sets that flag.
		boolean isAliasSet = DJCacheUtil.readBoolean(context, "PUSH_USER_ALIAS", false);

		if (!isAliasSet) {
			String personID = DJCacheUtil.readPersonID();
			if (StringUtil.isNotBlank(personID)) {
				mHandler.sendMessage(mHandler.obtainMessage(10000002, personID));
			}
		}

	}

	public static void registPushService(final Context context, final Handler mHandler) {

		// PUSH_USER_TOKEN is written only after the server accepts the device, so its presence
		// means registration is done.
		String pushUserID = DJCacheUtil.read("PUSH_USER_TOKEN");

		if (StringUtil.isNotEmpty(pushUserID)) {
			Logger.I(MPushMessageUtil.class.getSimpleName(), "Push device had been registered, Ignore.");
			Logger.D(MPushMessageUtil.class.getSimpleName(), "Already exist push token: " + pushUserID);
			return;
		}

		// 将Push Token注册到服务端，失败时1分钟后重试
		final String devicePushUserID = getPushUserID(context);
		Logger.D(MPushMessageUtil.class.getSimpleName(), "Push token = " + devicePushUserID);
		// A null or empty ID, as returned for any type other than "bdpush", schedules a retry.
		if (StringUtil.isEmpty(devicePushUserID)) {
			Logger.W(MPushMessageUtil.class.getSimpleName(), "Failed to get push token. Try again after 1min.");
			// Retries through message 10000003 after 60000 ms. The handler must route that message
			// back here.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(10000003), 1000 * 60);
			return;
		}

		ServiceFactory.getPushService(context).addPushDevice(devicePushUserID, new DataCallbackHandler<Void, Void, Void>() {

			@Override
			public void onSuccess(Void result) {
				super.onSuccess(result);
				Logger.I(MPushMessageUtil.class.getSimpleName(), "Nice to add push device.");
				DJCacheUtil.keep("PUSH_USER_TOKEN", devicePushUserID);
			}

			@Override
			public void onError(AppException e) {
				Logger.E(MPushMessageUtil.class.getSimpleName(), "Failed to add push device. Try again after 1min.");
				mHandler.sendMessageDelayed(mHandler.obtainMessage(10000003), 1000 * 60);
				super.onError(e);
			}
		});
	}

	public static String getPushType() {
		if (pushType != null) {
			return pushType;
		}

		// Falls back to "bdpush", the push SDK of this build, when no type has ever been stored.
		return DJCacheUtil.read("PUSH_SUPPLIER_TYPE", "bdpush");

	}

	public static void setPushType(String type) {

		// Null is stored as "bdpush" so the memory and cache values agree.
		if (type == null) {
			type = "bdpush";
		}

		pushType = type;
		DJCacheUtil.keep("PUSH_SUPPLIER_TYPE", type);
	}

}
