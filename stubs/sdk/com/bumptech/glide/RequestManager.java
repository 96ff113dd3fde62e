/* Stand-in for Glide 4 (written here, not taken from a registry): fetches the image off the main thread, decodes it with BitmapFactory and delivers it on the main thread. */
package com.bumptech.glide;

public class RequestManager {
	public RequestBuilder asBitmap() {
		return new RequestBuilder();
	}

	public RequestBuilder load(String url) {
		return new RequestBuilder().load(url);
	}
}
