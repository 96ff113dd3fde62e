package com.cydetia.view.other.component.webview.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's X5 chrome client. A file input on the older path (openFileChooser) becomes a chooser of
 * any file that also offers the camera (createCameraIntent), handed to chooseFile, where the screen
 * starts it and answers the page.
 */
public class DefaultX5ChromeClient extends WebChromeClient {

	protected final WebView webView;

	public DefaultX5ChromeClient(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		openFileChooser((android.webkit.ValueCallback<Uri>) uploadFile, acceptType, capture);
	}

	public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFileChooser(uploadMsg);
	}

	public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.addCategory(Intent.CATEGORY_OPENABLE);
		pick.setType("*/*");
		Intent chooser = Intent.createChooser(pick, null);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createCameraIntent()});
		chooseFile(uploadMsg, chooser);
	}

	/** The camera, for the chooser; screens override it to say where the picture goes. */
	public Intent createCameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	/**
	 * Starts the chooser and answers uploadMsg with the picked file; screens override it. Here no
	 * screen can start it, so the page gets no file.
	 */
	public void chooseFile(android.webkit.ValueCallback<Uri> uploadMsg, Intent intent) {
		uploadMsg.onReceiveValue(null);
	}
}
