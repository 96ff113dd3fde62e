package com.cydetia.view.other.component.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.shortcut.AppShortCutUtil;
import com.cydetia.view.wcy.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度Push消息回调处理。
 * onBind处理绑定结果； onMessage接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是解绑的回调。
 */
public class BdPushMessageReceiver extends PushMessageReceiver {
	/** TAG to Log */
	private static final String	TAG		= "BdPushMessageReceiver";

	/**
	 * Counts notifications shown since the process started. It sets the PendingIntent request
	 * code, the notification slot and the badge number, and it resets when the process restarts.
	 */
	private static int			count	= 0;

	/** Routes MPushMessageUtil's retry (10000003) back to registPushService, one for the process. */
	private static final Handler	RETRY	= new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			new BdPushMessageReceiver().registPushService(DJUtil.application());
		}
	};

	/**
	 * 绑定请求的结果回调。绑定成功时保存appid、channel id和user id，然后向服务端注册推送设备。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appId
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appId + " userId=" + userId + " channelId=" + channelId
		        + " requestId=" + requestId;

		Logger.D(TAG, responseString);

		if (errorCode == 0) {
			// 绑定成功
			PushCacheManager.getInstance(context).putBDAppID(appId);
			PushCacheManager.getInstance(context).putBDChannelID(channelId);
			PushCacheManager.getInstance(context).putBDUserID(userId);
		}
		// Runs even when binding failed. It then relies on a user ID cached by an earlier
		// successful bind, and returns if there is none.
		registPushService(context);
	}

	/**
	 * Registers a cached Baidu user ID through MPushMessageUtil (kept there as PUSH_USER_TOKEN once
	 * the server took it). While the network is down or no one is signed in (exp state not
	 * ExpStateNo), and after a failure, it tries again a minute later.
	 */
	public void registPushService(final Context context) {
		final String pushUserID = PushCacheManager.getInstance(context).getBDUserID();
		if (StringUtil.isEmpty(pushUserID)) {
			return;
		}
		RETRY.removeMessages(10000003);
		if (!NetUtil.hasNetwork(context) || Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(context)) {
			RETRY.sendEmptyMessageDelayed(10000003, 1000 * 60);
			return;
		}
		MPushMessageUtil.registPushService(context, RETRY);
	}

	/**
	 * 通知被用户点击时的回调，打开启动页。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            消息的标题
	 * @param description
	 *            消息的描述
	 * @param customContent
	 *            点击通知后传递的自定义参数，json格式
	 */
	public void onNotificationClicked(Context context, String title, String description, String customContent) {
		String responseString = context.getResources().getString(R.string.text_notification_click) + " title=\"" + title + "\" description=\""
		        + description + "\" customContent=" + customContent;
		Logger.D(TAG, responseString);

		// 打开自定义的Activity
		Intent intent = new Intent();
		// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, SplashActivity.class);
		// Title and description reach SplashActivity as extras under these keys.
		intent.putExtra("notification_title", title);
		intent.putExtra("notification_content", description);

		context.startActivity(intent);
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            消息的标题
	 * @param description
	 *            消息的描述
	 * @param customContent
	 *            通知的自定义内容，自定义内容为json格式
	 */
	public void onNotificationArrived(Context context, String title, String description, String customContent) {

		String responseString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description + "\" customContent="
		        + customContent;
		Log.d(TAG, responseString);

		// 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
		if (!TextUtils.isEmpty(customContent)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContent);
				String myvalue = null;
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	public void onMessage(Context context, String message, String customContentString) {
		String messageString = context.getResources().getString(R.string.btn_message_transmit) + " message=\"" + message
		        + "\" customContentString=" + customContentString;
		Logger.D(TAG, messageString);

		// 当前有Activity处于活动状态时，不显示通知。
		if (CacheAppData.readInt(context, "activeActivity", 0) > 0) {
			return;
		}

		Gson gson = new Gson();
		Intent intent;

		try {
			// The message must be a JSON object of string values. A malformed or null message ends
			// in an exception caught below, and no notification is shown.
			Map<String, String> params = gson.fromJson(message, new TypeToken<Map<String, String>>() {
			}.getType());

			intent = new Intent(context, SplashActivity.class);
			Bundle bundle = new Bundle();

			// These bundle keys carry the feed, community, type and person IDs into
			// SplashActivity.
			bundle.putInt("appfrom", 1);
			bundle.putString("notifyfeedid", params.get("sID"));
			bundle.putString("notifycommunityid", params.get("cID"));
			bundle.putString("notifytype", params.get("sType"));
			bundle.putString("notifypID", params.get("pID"));
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.app_logo).setAutoCancel(true).setWhen(System.currentTimeMillis()).setContentTitle(params.get("title"))
			        .setContentText(params.get("description"));

			// PendingIntents with the same request code and intent are merged, and
			// FLAG_UPDATE_CURRENT would overwrite the earlier extras. A distinct code per message
			// keeps each notification's own target.
			int intentIndex = count;
			// The tracking hooks wrap getActivity with the same arguments. Keep them in step if
			// the call changes.
			PushAutoTrackHelper.hookIntentGetActivity(context, intentIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			PendingIntent contentIntent = PendingIntent.getActivity(context, intentIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, intentIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// The expanded text comes from the "context" key, with description as the summary
			// line.
			builder.setContentIntent(contentIntent).setStyle(
			        new NotificationCompat.BigTextStyle().bigText(params.get("context")).setBigContentTitle(params.get("title"))
			                .setSummaryText(params.get("description")));
			// Sound and vibration are per-person settings keyed by person ID. An absent value (1)
			// means on.
			boolean soundMode = CacheAppData.readInt(context, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1) == 1;

			boolean vibrateMode = CacheAppData.readInt(context, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1) == 1;
			Notification notification = builder.setChannelId(channel(context, soundMode, vibrateMode)).build();
			if (soundMode) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (vibrateMode) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notifications cycle through five slots. Counts 0 to 5 give IDs 0, 1, 2, 3, 4, 0, so
			// the sixth replaces the first.
			int notificationID = count % 5;
			// Incremented before the badge call, so the first message shows badge 1. The badge
			// counts every message since process start, not only the visible ones.
			count++;
			notificationManager.notify(notificationID, notification);
			PushAutoTrackHelper.onNotify(notificationManager, notificationID, notification);
			AppShortCutUtil.addNumShortCut(context, SplashActivity.class, true, String.valueOf(count), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The notification channel of this sound and vibration: from API 26 both come from the
	 * channel, which cannot change once made, so each pair has its own.
	 */
	private static String channel(Context context, boolean sound, boolean vibrate) {
		String id = "push_" + (sound ? 1 : 0) + (vibrate ? 1 : 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(id, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
			if (!sound) {
				channel.setSound(null, null);
			}
			channel.enableVibration(vibrate);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
		return id;
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求的id
	 */
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId="
		        + requestId;
		Logger.D(TAG, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求的id
	 */
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId="
		        + requestId;
		Logger.D(TAG, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求的id
	 */
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		Logger.D(TAG, responseString);
	}

	/**
	 * 解绑的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            请求的id
	 */
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Logger.D(TAG, responseString);
	}
}
