/* Stand-in for the Bugly SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.tencent.bugly.beta.upgrade;

public interface UpgradeStateListener {
	void onUpgradeSuccess(boolean isManual);

	void onUpgradeNoVersion(boolean isManual);

	void onUpgrading(boolean isManual);

	void onUpgradeFailed(boolean isManual);

	void onDownloadCompleted(boolean isManual);
}
