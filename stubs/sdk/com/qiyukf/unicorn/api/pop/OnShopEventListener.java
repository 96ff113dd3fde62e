/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api.pop;

import android.content.Context;

public interface OnShopEventListener {
	boolean onShopEntranceClick(Context context, String shopId);

	boolean onSessionListEntranceClick(Context context);
}
