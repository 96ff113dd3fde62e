/*
 * Holds the RongIM token and the customer-service ID in static fields. Both are also cached under
 * keys built from the current person ID plus a fixed suffix. getTheIMToken connects with a cached
 * token, or asks MIMInfoService to fetch one when none is cached. Each connect failure removes the
 * cached token and, if requested, asks the service to refresh it. The class also logs out of
 * RongIM, sends a kicked-offline broadcast and reads the group-chat switch.
 */
package com.cydetia.view.im.util;

import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ConnectRongUtils {
	private static final String TAG = ConnectRongUtils.class.getName();
	//融云的token
	private static String token;
	//该产品对应的客服ID
	private static String customerServiceID;
	/**
	 * Re-fetched from ServiceFactory on every fetch or refresh rather than reused.
	 */
	private static MIMInfoService mimTokenInfoService;
	
	/**
	 * Updates both the in-memory token used by connectTheRong and the per-person cache entry.
	 */
	public static void setImToken(String strToken) {
		token = strToken;
		
		DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongIMtoken"), strToken);
	}
	
	/**
	 * Overwrites both static fields from the cache, so values left over from another person ID are
	 * replaced.
	 */
	public static void getTheIMToken(Context context) {
		//缓存里面的token是否过期将在RongIM.connect(String token, ConnectCallback callback)的回调中根据错误码来判断
		token = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongIMtoken"), null);
		customerServiceID = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongCustomerServiceID"), null);
		Logger.E(TAG, "imToken cached: " + StringUtil.isNotEmpty(token));
		if (StringUtil.isNotEmpty(token)) {
			connectTheRong(context, true);
		}
		else {
			//无此缓存，则需要获取token
			mimTokenInfoService = ServiceFactory.getMIMInfoService(context);
			// Called with a null argument; this method neither connects nor sets the token after
			// the request.
			mimTokenInfoService.getMIMTokenInfo(null);
		}
	}
	
	public static String getCustomerServiceID() {
		// Reads the cache only while the field is null; once set, even to an empty string, the
		// field is returned as is.
		if (null == customerServiceID) {
			customerServiceID = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongCustomerServiceID"), null);
		}
		
		return customerServiceID;
	}
	
	public static void setCustomerServiceID(String serviceId) {
		DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongCustomerServiceID"), serviceId);
		
		customerServiceID = serviceId;
	}
	
	/**
	 * <p>说明:  连接融云，连接失败时清除缓存的token，并按需重新获取token
	 * @param context
	 * @param isTokenExpired	连接失败时是否需要刷新token
	 */
	public static void connectTheRong(final Context context, final boolean isTokenExpired) {
		//connect to the rong
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			
			// Enables attaching user info to outgoing messages once a connection succeeds.
			@Override
			public void onSuccess(String userId) {
				//消息中携带用户信息
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				Logger.D("djsq", "chenggong----------------------------------");
			}
			
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Logger.D("djsq", "shibai----------------------------------"+" " + errorCode);
				//token出错即失效，需要清除以前的缓存，重新获取缓存
				DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongIMtoken"));
				// getTheIMToken passes true, so a failed connect from a cached token triggers a
				// refresh request.
				if (isTokenExpired) {
					refreshTheIMToken(context); 
				}
			}
			
			@Override
			public void onTokenIncorrect() {
				//token出错即失效，需要清除以前的缓存，重新获取缓存
				Logger.D("djsq", "onTokenIncorrect");
				DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "RongIMtoken"));
				if (isTokenExpired) {
					refreshTheIMToken(context);
				}
			}
		});
	}
	
	private static void refreshTheIMToken(Context context) {
		mimTokenInfoService = ServiceFactory.getMIMInfoService(context);
		mimTokenInfoService.refreshMIMTokenInfo(null);
	}
	
	/**
	 * 注销融云并停止融云的推送服务<br>
	 */
	public static void disconectRong(Context mContext) {
		// Logout runs only when both the RongIM instance and its client exist; the package kill
		// below runs regardless.
		if (null != RongIM.getInstance() && null != RongIM.getInstance().getRongIMClient()) {
			//注销融云有关操作的类
			RongIM.getInstance().logout();
		}
		
		//停止融云的推送服务
		NormalUtils.killThisPackageIfRunning(mContext, NormalUtils.RONG_PACKAGENAME);
	}
	
	/**
	 * 发送被踢下线的广播
	 */
	public static void kickdeBroadcast(Context mContext) {
		// Receivers filter on the "authorized" action and distinguish this event by the "type"
		// extra.
		Intent intent = new Intent();
		intent.setAction("authorized");
		intent.putExtra("type", "kicked_offline");
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * <p>说明: 群聊是否可用 </br>
	 */
	public static boolean isGroupChatEnable(Context mContext) {
		// Defaults to the OFF value when unset, so group chat is enabled only when the stored
		// value exactly equals the ON constant.
		int enable = CacheAppData.readInt(mContext, "mobile.im.groupChatEnable", BaseConstant.MOBILE_IM_GROUPCHATENABLE_OFF.intValue());
		if (BaseConstant.MOBILE_IM_GROUPCHATENABLE_ON.intValue() == enable) {
			return true;
		}
		return false;
	}
}
