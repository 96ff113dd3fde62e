/*
 * Stand-in for Walle's channel reader (not served by any registry). A channel is written into a
 * signed APK's signing block at packaging time; this build writes none, so there is no channel.
 */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
	/** The channel written into the installed APK, or null when none was written. */
	public static String getChannel(Context context) {
		return null;
	}
}
