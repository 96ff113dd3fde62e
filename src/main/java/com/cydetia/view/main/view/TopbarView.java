package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.wcy.R;

/**
 * The title bar of a screen: a left button (topbar_left), the title, and a text button on the
 * right (topRightTV). The buttons stay hidden until they get an image or a text.
 */
public class TopbarView extends RelativeLayout {

	private final ImageView leftView;
	private final TextView titleView;
	private final TextView rightTV;

	public TopbarView(Context context) {
		this(context, null);
	}

	public TopbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_topbar, this, true);
		leftView = (ImageView) findViewById(R.id.topbar_left);
		titleView = (TextView) findViewById(R.id.topbar_title);
		rightTV = (TextView) findViewById(R.id.topRightTV);
		if (!isInEditMode()) {
			setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
		}
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	public void setLeftImage(int resId) {
		leftView.setImageResource(resId);
		leftView.setVisibility(View.VISIBLE);
	}

	public void setLeftClickListener(OnClickListener listener) {
		leftView.setOnClickListener(listener);
	}

	public void setRightTV(int resId) {
		rightTV.setText(resId);
		rightTV.setVisibility(View.VISIBLE);
	}

	public void setRightTV(String text) {
		rightTV.setText(text);
		rightTV.setVisibility(View.VISIBLE);
	}

	public void setRightTVClickListener(OnClickListener listener) {
		rightTV.setOnClickListener(listener);
	}

	public void setRightTVVisibility(int visibility) {
		rightTV.setVisibility(visibility);
	}

	/** Whether the right button takes taps (off while a page is loading, say). */
	public void setRightClickEnable(boolean enable) {
		rightTV.setEnabled(enable);
	}
}
