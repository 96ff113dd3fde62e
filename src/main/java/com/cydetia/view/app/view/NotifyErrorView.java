/*
 * Builds the load-failure notice by inflating view_notify_error into this vertical layout, and
 * passes taps on its try-again button to the retry listener set last.
 */
package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetia.view.wcy.R;

/**
 * Tells that a page failed to load, with a button (button_try_again) to load it again.
 */
public class NotifyErrorView extends LinearLayout {

	public interface OnRetryClickListener {
		void onRetry();
	}

	private OnRetryClickListener onRetryListener;

	public NotifyErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_notify_error, this, true);
		findViewById(R.id.button_try_again).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked on each tap, so the button does nothing until setOnRetryListener has
				// been called, and a later call replaces the earlier listener.
				if (onRetryListener != null) {
					onRetryListener.onRetry();
				}
			}
		});
	}

	public void setOnRetryListener(OnRetryClickListener listener) {
		this.onRetryListener = listener;
	}
}
