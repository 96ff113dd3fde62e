/*
 * Turns the static ShareManager.bitmap into a JPEG file in the app cache, exposes it through
 * FileProvider, and can send it with a system ACTION_SEND intent to one package. DouyinShare uses
 * the first two methods for open API shares and the third for its fallback; each call writes a new
 * file.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class ShareImageFileHelper {

	private ShareImageFileHelper() {
	}

	/**
	 * Throws IOException when the bitmap is null or recycled, so callers handle a missing image as
	 * an ordinary failure.
	 */
	static File createShareImage(Context context) throws IOException {
		Bitmap bitmap = ShareManager.bitmap;
		if (bitmap == null || bitmap.isRecycled()) {
			throw new IOException("Share image is empty");
		}

		// External cache is preferred; the internal cache is used when getExternalCacheDir returns
		// null.
		File externalCacheDir = context.getExternalCacheDir();
		if (externalCacheDir == null) {
			externalCacheDir = context.getCacheDir();
		}
		File shareDir = new File(externalCacheDir, "share_sdk");
		if (!shareDir.exists() && !shareDir.mkdirs()) {
			throw new IOException("Unable to create share cache directory");
		}
		// createTempFile adds a unique part between share_ and .jpg, so repeated shares do not
		// overwrite each other's file.
		File shareFile = File.createTempFile("share_", ".jpg", shareDir);
		FileOutputStream outputStream = new FileOutputStream(shareFile);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 92, outputStream)) {
				throw new IOException("Unable to encode share image");
			}
		} finally {
			outputStream.close();
		}
		return shareFile;
	}

	static Uri getContentUri(Context context, File file) {
		// The authority is the package name plus .FileProvider; FileProvider throws
		// IllegalArgumentException if no provider with that authority covers the file's directory.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
	}

	static void shareWithSystem(Activity activity, ShareMessage message, String targetPackage) throws IOException {
		File imageFile = createShareImage(activity);
		Uri contentUri = getContentUri(activity, imageFile);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		shareIntent.setPackage(targetPackage);
		shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
		// ClipData plus the read flag lets the grant travel with the intent; the explicit grant
		// below covers the target package as well.
		shareIntent.setClipData(ClipData.newUri(activity.getContentResolver(), "share_image", contentUri));
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (message != null) {
			if (!TextUtils.isEmpty(message.getTitle())) {
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, message.getTitle());
			}
			String text = buildShareContent(message);
			if (!TextUtils.isEmpty(text)) {
				shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			}
		}

		if (shareIntent.resolveActivity(activity.getPackageManager()) == null) {
			throw new IOException("No app can handle the system share request");
		}

		activity.grantUriPermission(targetPackage, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(shareIntent);
	}

	/**
	 * Joins the non-empty title, description and URL with newlines; e.g. title "A", empty
	 * description and URL "u" give "A\nu".
	 */
	private static String buildShareContent(ShareMessage message) {
		StringBuilder builder = new StringBuilder();
		appendLine(builder, message.getTitle());
		appendLine(builder, message.getDescription());
		appendLine(builder, message.getUrl());
		return builder.toString();
	}

	private static void appendLine(StringBuilder builder, String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		if (builder.length() > 0) {
			builder.append('\n');
		}
		builder.append(value);
	}
}
