package com.cydetia.view.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.wcy.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Prepares what is shared: the link, title, description and image of a feed, or the image of a
 * portal page. The image is fetched in the background; the listener hears on the main thread.
 * (Not share.ShareManager, which lists the platforms.)
 */
public class ShareManager {

	public static final int ERROR_NO_CONTENT = 1;
	public static final int ERROR_IMAGE = 2;

	private static final int TIMEOUT = 15000;

	public interface OnShareListener {
		void onPrepare(String url, String title, String description, Bitmap bitmap, String imageUrl);

		void onError(int code, String message);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * A feed's share: its page on the web host (feedID, communityID and the token), its title (the
	 * app's name when it has none) and summary, and the community's picture as image (the app logo
	 * when that cannot be fetched).
	 */
	public void shareWeixin(final Context context, String token, String communityID, MFeed feed, final OnShareListener listener) {
		if (feed == null || StringUtil.isBlank(feed.getFeedID())) {
			listener.onError(ERROR_NO_CONTENT, context.getString(R.string.splash_nonsupport_share));
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("feedID", feed.getFeedID());
		params.put("communityID", communityID);
		params.put("access_token", token);
		final String url = UrlUtil.appendParams(Configuration.getWebUrl(context, R.string.weixin_feed_path), params);
		String title = feed.getText() == null ? null : feed.getText().getTitle();
		final String shareTitle = StringUtil.isBlank(title) ? context.getString(R.string.app_name) : title;
		final String description = feed.getText() == null ? "" : StringUtil.filterNull(feed.getText().getSummary());
		final String imageUrl = Configuration.getWebHost(context) + "file/loadCustomizationPic.img?cID=" + communityID;
		new Thread() {
			@Override
			public void run() {
				Bitmap loaded = loadBitmap(imageUrl);
				final Bitmap bitmap = loaded != null ? loaded : logo(context);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onPrepare(url, shareTitle, description, bitmap, imageUrl);
					}
				});
			}
		}.start();
	}

	/**
	 * A portal page's image (a poster): fetched from imageUrl, with the token and community added
	 * when it lies on the app's server. It arrives as onPrepare's bitmap (url and imageUrl both
	 * imageUrl); onError when it cannot be fetched.
	 */
	public void sharePortalWeixin(final Context context, String token, String communityID, final String imageUrl, final OnShareListener listener) {
		String address = imageUrl;
		if (address != null && address.startsWith(Configuration.getMobileHost(context))) {
			Map<String, String> params = new LinkedHashMap<String, String>();
			if (StringUtil.isBlank(UrlUtil.getParamValue(address, "access_token"))) {
				params.put("access_token", token);
			}
			if (StringUtil.isBlank(UrlUtil.getParamValue(address, "communityID"))) {
				params.put("communityID", communityID);
			}
			address = UrlUtil.appendParams(address, params);
		}
		final String source = address;
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(source);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							listener.onError(ERROR_IMAGE, context.getString(R.string.save_image_failed));
						} else {
							listener.onPrepare(imageUrl, null, null, bitmap, imageUrl);
						}
					}
				});
			}
		}.start();
	}

	/** The image at url, or null when it cannot be fetched or decoded. */
	private static Bitmap loadBitmap(String url) {
		if (StringUtil.isBlank(url)) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static Bitmap logo(Context context) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.app_logo);
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
