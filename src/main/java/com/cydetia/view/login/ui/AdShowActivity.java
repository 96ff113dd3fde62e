/*
 * Shows a full-screen ad image read from the open folder, cropped to fill, then closes itself
 * after three seconds or on a tap. The close runnable is posted on the image view so that a tap
 * can remove it before finishing.
 */
package com.cydetia.view.login.ui;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.wcy.R;

/**
 * The start-up ad: the downloaded ad image (ad/<packageName>.adImage.png in the open folder) for
 * three seconds; a tap closes it sooner.
 */
public class AdShowActivity extends CydetiaBaseActivity {

	private static final long SHOW_MILLIS = 3000;

	private ImageView adView;

	private final Runnable close = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	protected void loadLayout() {
		setSwipeBackEnable(false);
		adView = new ImageView(this);
		adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setContentView(adView);
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
		adView.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		String file = FilePathUtil.getOpenFolder() + "/ad/" + getString(R.string.packageName) + ".adImage.png";
		// If the file is missing or cannot be decoded, decodeFile gives null and the screen stays
		// empty until the timer closes it.
		adView.setImageBitmap(BitmapFactory.decodeFile(file));
		adView.postDelayed(close, SHOW_MILLIS);
	}

	@Override
	protected void onClickEvent(View view) {
		// Removing the pending close keeps finish from running a second time.
		adView.removeCallbacks(close);
		finish();
	}

	@Override
	public String getPageID() {
		return "adshow";
	}
}
