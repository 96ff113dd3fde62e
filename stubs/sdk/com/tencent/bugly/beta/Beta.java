/* Stand-in for the Bugly SDK (not served by any registry): records nothing, lets the app's calls run. */
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class Beta {
	public static boolean enableHotfix;
	public static boolean canAutoDownloadPatch;
	public static boolean canNotifyUserRestart;
	public static boolean canAutoPatch;
	public static UpgradeStateListener upgradeStateListener;
	public static BetaPatchListener betaPatchListener;
}
