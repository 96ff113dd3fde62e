/* Stand-in for the RongCloud IM SDK (not served by any registry): keeps the connected user in memory and answers through the callbacks. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

import java.util.HashSet;
import java.util.Set;

public class RongIMClient {
	private static final RongIMClient INSTANCE = new RongIMClient();
	private static String currentUserId;
	private static final Set<String> expiredTokens = new HashSet<>();

	public enum ErrorCode {
		TOKEN_INCORRECT, NOT_CONNECTED
	}

	public interface ConnectCallback {
		void onSuccess(String userId);

		void onError(ErrorCode errorCode);

		void onTokenIncorrect();
	}

	public static RongIMClient getInstance() {
		return INSTANCE;
	}

	/** The IM service no longer accepts this token (it has expired). */
	public static void expireToken(String token) {
		expiredTokens.add(token);
	}

	/**
	 * A non-empty token connects; its user id is the part before the first ':' (the whole token
	 * if it has none). An empty token fails with TOKEN_INCORRECT, an expired one through
	 * onTokenIncorrect.
	 */
	public static void connect(String token, ConnectCallback callback) {
		if (token == null || token.isEmpty()) {
			currentUserId = null;
			callback.onError(ErrorCode.TOKEN_INCORRECT);
			return;
		}
		if (expiredTokens.contains(token)) {
			currentUserId = null;
			callback.onTokenIncorrect();
			return;
		}
		int colon = token.indexOf(':');
		currentUserId = colon > 0 ? token.substring(0, colon) : token;
		callback.onSuccess(currentUserId);
	}

	/** The connected user's id, null when not connected. */
	public String getCurrentUserId() {
		return currentUserId;
	}

	public void logout() {
		currentUserId = null;
	}

	/** The message is attached, then sent if a user is connected, or fails with NOT_CONNECTED. */
	public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
		callback.onAttached(message);
		if (currentUserId == null) {
			callback.onError(message, ErrorCode.NOT_CONNECTED);
		} else {
			callback.onSuccess(message);
		}
	}
}
