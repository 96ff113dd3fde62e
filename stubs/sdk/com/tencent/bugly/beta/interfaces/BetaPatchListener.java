/* Stand-in for the Bugly SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.tencent.bugly.beta.interfaces;

public interface BetaPatchListener {
	void onPatchReceived(String patchFile);

	void onPatchRollback();

	void onDownloadSuccess(String patchFile);

	void onDownloadReceived(long savedLength, long totalLength);

	void onDownloadFailure(String msg);

	void onApplySuccess(String msg);

	void onApplyFailure(String msg);
}
