/* Stand-in for the X5 web SDK (not served by any registry): hands on to the platform android.webkit.WebView. */
package com.tencent.smtt.sdk;

/** X5's result callback; it is also a platform ValueCallback, so it reaches the platform view as it is. */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
