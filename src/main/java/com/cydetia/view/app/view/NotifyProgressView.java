/*
 * Inflates view_notify_progress into this vertical layout and hands out its progress bar and intro
 * text, so callers drive them directly.
 */
package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.view.wcy.R;

/**
 * The progress of a page being loaded, with a line of text under it.
 */
public class NotifyProgressView extends LinearLayout {

	public NotifyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_notify_progress, this, true);
	}

	/**
	 * Looks the child up on each call instead of keeping it; the cast holds only while
	 * notify_progress stays a ProgressBar.
	 */
	public ProgressBar getProgressView() {
		return (ProgressBar) findViewById(R.id.notify_progress);
	}

	public TextView getProgressIntroView() {
		return (TextView) findViewById(R.id.notify_progress_intro);
	}
}
