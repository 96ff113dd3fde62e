/*
 * Pages through a guide built from two string-array extras read in loadLayout; processLogic shows
 * page 0 and each tap on the root moves one page on. The page count is the longer of the two
 * arrays, so a page may have a colour, an image, or both. With neither extra, or both empty, the
 * guide closes at once.
 */
package com.cydetia.view.login.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.util.ResourceUtils;

/**
 * The guide shown on a first start: one page per entry of the extras "background" (colours) and
 * "image" (drawable names); a tap shows the next page, and after the last one the guide closes.
 */
public class IntroActivity extends CydetiaBaseActivity {

	private String[] backgrounds;
	private String[] images;
	private int page;
	private FrameLayout root;
	private ImageView imageView;

	@Override
	protected void loadLayout() {
		setSwipeBackEnable(false);
		root = new FrameLayout(this);
		imageView = new ImageView(this);
		root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
		backgrounds = getIntent().getStringArrayExtra("background");
		images = getIntent().getStringArrayExtra("image");
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
		root.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		showPage(0);
	}

	private int pageCount() {
		// Example: three colours and two images give three pages, the last with a background only.
		return Math.max(backgrounds != null ? backgrounds.length : 0, images != null ? images.length : 0);
	}

	private void showPage(int index) {
		if (index >= pageCount()) {
			finish();
			return;
		}
		page = index;
		if (backgrounds != null && index < backgrounds.length) {
			// A colour string that Color.parseColor cannot read throws IllegalArgumentException; a
			// page past the end of the colours keeps the previous background.
			root.setBackgroundColor(Color.parseColor(backgrounds[index]));
		}
		int image = images != null && index < images.length
				? ResourceUtils.getResourceID(this, images[index], "drawable", 0) : 0;
		// An id of 0 clears the image, so a page past the end of the images shows no picture.
		imageView.setImageResource(image);
	}

	@Override
	protected void onClickEvent(View view) {
		showPage(page + 1);
	}

	@Override
	public String getPageID() {
		return "intro";
	}
}
