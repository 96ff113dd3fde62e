/* Stand-in for the RongCloud IM SDK (not served by any registry): keeps the connected user in memory and answers through the callbacks. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
	interface ISendMessageCallback {
		void onAttached(Message message);

		void onSuccess(Message message);

		void onError(Message message, RongIMClient.ErrorCode errorCode);
	}
}
