/* Stand-in for the RongCloud IM SDK (not served by any registry): keeps the connected user in memory and answers through the callbacks. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The IM kit: the client's calls plus the conversation screen, which belongs to the app. */
public class RongIM {
	private static final RongIM INSTANCE = new RongIM();

	public static void init(Context context) {
	}

	public static RongIM getInstance() {
		return INSTANCE;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.connect(token, callback);
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void setMessageAttachedUserInfo(boolean attached) {
	}

	public void logout() {
		RongIMClient.getInstance().logout();
	}

	/** Opens rong://<package>/conversation/<type>?targetId=..&title=.. in the app's conversation activity. */
	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
		        .appendPath(type.name().toLowerCase(Locale.ROOT)).appendQueryParameter("targetId", targetId)
		        .appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
		RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
	}
}
