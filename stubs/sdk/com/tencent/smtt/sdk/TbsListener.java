/* Stand-in for the X5 (TBS) web SDK (not served by any registry): the X5 core download listener. */
package com.tencent.smtt.sdk;

public interface TbsListener {
	void onDownloadFinish(int status);

	void onInstallFinish(int status);

	void onDownloadProgress(int progress);
}
