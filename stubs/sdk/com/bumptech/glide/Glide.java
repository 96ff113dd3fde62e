/* Stand-in for Glide 4 (written here, not taken from a registry): fetches the image off the main thread, decodes it with BitmapFactory and delivers it on the main thread. */
package com.bumptech.glide;

import android.content.Context;
import android.support.v4.app.Fragment;

public class Glide {
	public static RequestManager with(Context context) {
		return new RequestManager();
	}

	public static RequestManager with(Fragment fragment) {
		return new RequestManager();
	}
}
