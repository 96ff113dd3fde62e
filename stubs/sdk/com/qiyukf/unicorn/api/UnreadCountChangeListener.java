/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
	void onUnreadCountChange(int count);
}
