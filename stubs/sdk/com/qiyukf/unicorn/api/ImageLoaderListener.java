/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
	void onLoadComplete(Bitmap bitmap);

	void onLoadFailed(Throwable cause);
}
