/*
 * Stand-in for the Baidu push SDK's service calls (not served by any registry). startWork binds
 * the app and answers, as the SDK does, with the bind broadcast (PushMessageReceiver.ACTION) to
 * the app's own receiver; stopWork unbinds and answers with the unbind broadcast. The user and
 * channel ids are made once per process and kept in memory; the app id follows from the api key.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
	private static final String USER_ID = UUID.randomUUID().toString();
	private static final String CHANNEL_ID = UUID.randomUUID().toString();

	public static void startWork(Context context, int loginType, String apiKey) {
		context.sendBroadcast(result(context, "bind").putExtra("app_id", UUID.nameUUIDFromBytes(String.valueOf(apiKey).getBytes()).toString())
		        .putExtra("user_id", USER_ID).putExtra("channel_id", CHANNEL_ID));
	}

	public static void stopWork(Context context) {
		context.sendBroadcast(result(context, "unbind"));
	}

	private static Intent result(Context context, String method) {
		return new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName()).putExtra("method", method).putExtra("error_code", 0)
		        .putExtra("request_id", UUID.randomUUID().toString());
	}
}
