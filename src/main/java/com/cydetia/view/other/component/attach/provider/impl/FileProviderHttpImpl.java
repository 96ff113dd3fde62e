/*
 * Downloads the body that a URL answers into dir/fileName. It copies the stream first into a
 * sibling file named fileName.part, then renames that file onto the target. It returns the target
 * file, or null when the answer is not 200, an I/O error occurs or the rename fails.
 */
package com.cydetia.view.other.component.attach.provider.impl;

import android.content.Context;
import android.util.Log;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.other.component.attach.provider.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileProviderHttpImpl extends BaseHttpProvider implements FileProvider {

	public FileProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public File downloadFile(String url, String dir, String fileName) {
		File target = new File(dir, fileName);
		File part = new File(dir, fileName + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 returns null before the directory is created or any file
			// is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			new File(dir).mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// Only a complete download replaces the file.
			return part.renameTo(target) ? target : null;
		} catch (IOException e) {
			// An I/O error deletes the partial .part file. The target is then left as it was
			// before the call.
			Log.w("FileProvider", "download failed: " + url, e);
			part.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
