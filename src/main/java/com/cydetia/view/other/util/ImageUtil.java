package com.cydetia.view.other.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

	/** Largest thumb that share targets take (WeChat refuses a thumbData over 32 KB). */
	private static final int THUMB_MAX_BYTES = 32 * 1024;
	private static final int THUMB_MAX_SIDE = 150;

	/**
	 * A JPEG thumb of bmp: scaled to at most 150 px a side, its quality lowered until it fits in
	 * 32 KB. needRecycle: bmp is recycled afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		Bitmap thumb = bmp;
		int side = Math.max(bmp.getWidth(), bmp.getHeight());
		if (side > THUMB_MAX_SIDE) {
			float scale = THUMB_MAX_SIDE / (float) side;
			thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
					Math.max(1, Math.round(bmp.getHeight() * scale)), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		do {
			out.reset();
			thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		} while (out.size() > THUMB_MAX_BYTES && quality > 0);
		if (thumb != bmp) {
			thumb.recycle();
		}
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/** The image of base64 text (no data-URI prefix); null when it is not an image. */
	public static Bitmap base64ToBitmap(String base64Data) {
		try {
			byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
