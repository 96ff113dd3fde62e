/* Stand-in for Glide 4 (written here, not taken from a registry): fetches the image off the main thread, decodes it with BitmapFactory and delivers it on the main thread. */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One image request: the URL is read on a worker thread; nothing is delivered if it fails. */
public class RequestBuilder {
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "glide-load");
		t.setDaemon(true);
		return t;
	});

	private String url;

	public RequestBuilder load(String url) {
		this.url = url;
		return this;
	}

	public void into(final ImageView view) {
		fetch(view::setImageBitmap);
	}

	public void into(final SimpleTarget<Bitmap> target) {
		fetch(bitmap -> target.onResourceReady(bitmap, null));
	}

	private interface Delivery {
		void deliver(Bitmap bitmap);
	}

	private void fetch(final Delivery delivery) {
		final String source = url;
		if (source == null || source.isEmpty()) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		WORKERS.execute(() -> {
			Bitmap bitmap = null;
			try (InputStream in = new URL(source).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.w("Glide", "load failed: " + source, e);
			}
			if (bitmap != null) {
				final Bitmap loaded = bitmap;
				main.post(() -> delivery.deliver(loaded));
			}
		});
	}
}
