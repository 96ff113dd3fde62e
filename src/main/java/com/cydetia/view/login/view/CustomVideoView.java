/*
 * Lets the caller fix the measured size of a VideoView: once both sizes from setMeasure are above
 * zero, onMeasure uses them as given and ignores the parent's constraints. Until then it measures
 * as VideoView does.
 */
package com.cydetia.view.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView measured to the size given with setMeasure (e.g. the screen), not the video's.
 */
public class CustomVideoView extends VideoView {

	private int measuredWidth;
	private int measuredHeight;

	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes effect at the next measure pass; no layout is requested here.
	 */
	public void setMeasure(int width, int height) {
		this.measuredWidth = width;
		this.measuredHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (measuredWidth > 0 && measuredHeight > 0) {
			setMeasuredDimension(measuredWidth, measuredHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
