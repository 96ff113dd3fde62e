/* Stand-in for Glide 4 (written here, not taken from a registry): fetches the image off the main thread, decodes it with BitmapFactory and delivers it on the main thread. */
package com.bumptech.glide.request.transition;

/** How a loaded resource is shown; none is used here (null is passed). */
public interface Transition<R> {
}
