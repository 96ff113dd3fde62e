/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api;

import android.content.Context;

public interface OnMessageItemClickListener {
	void onURLClicked(Context context, String url);
}
