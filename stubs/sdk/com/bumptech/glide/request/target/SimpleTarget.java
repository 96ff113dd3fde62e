/* Stand-in for Glide 4 (written here, not taken from a registry): fetches the image off the main thread, decodes it with BitmapFactory and delivers it on the main thread. */
package com.bumptech.glide.request.target;

import com.bumptech.glide.request.transition.Transition;

public abstract class SimpleTarget<Z> {
	public abstract void onResourceReady(Z resource, Transition<? super Z> transition);
}
