/*
 * Stand-in for the Baidu push SDK's base receiver (not served by any registry). The SDK's results
 * and messages arrive as broadcasts of ACTION, which this receiver turns into the callbacks.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * ACTION with extra "method" naming the event, and its values:
 * bind (error_code, app_id, user_id, channel_id, request_id), unbind (error_code, request_id),
 * set_tags/del_tags (error_code, tags, failed_tags, request_id), list_tags (error_code, tags,
 * request_id), message (message, custom_content), notification_clicked/notification_arrived
 * (title, description, custom_content). Tags are string lists.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION.equals(intent.getAction())) {
			return;
		}
		String method = String.valueOf(intent.getStringExtra("method"));
		int code = intent.getIntExtra("error_code", 0);
		String requestId = intent.getStringExtra("request_id");
		List<String> tags = intent.getStringArrayListExtra("tags");
		String title = intent.getStringExtra("title");
		String description = intent.getStringExtra("description");
		String custom = intent.getStringExtra("custom_content");
		switch (method) {
		case "bind":
			onBind(context, code, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), requestId);
			break;
		case "unbind":
			onUnbind(context, code, requestId);
			break;
		case "set_tags":
			onSetTags(context, code, tags, intent.getStringArrayListExtra("failed_tags"), requestId);
			break;
		case "del_tags":
			onDelTags(context, code, tags, intent.getStringArrayListExtra("failed_tags"), requestId);
			break;
		case "list_tags":
			onListTags(context, code, tags, requestId);
			break;
		case "message":
			onMessage(context, intent.getStringExtra("message"), custom);
			break;
		case "notification_clicked":
			onNotificationClicked(context, title, description, custom);
			break;
		case "notification_arrived":
			onNotificationArrived(context, title, description, custom);
			break;
		default:
			break;
		}
	}

	public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContent);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContent);

	public abstract void onNotificationArrived(Context context, String title, String description, String customContent);
}
