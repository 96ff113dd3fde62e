/* Stand-in for the QQ open SDK (not served by any registry): keeps the app id and the last share in memory and answers through the listener. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
