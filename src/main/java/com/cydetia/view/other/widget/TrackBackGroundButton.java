/*
 * Builds a button with a rounded background in the skin's theme colour for topbar_blue and white
 * text. The colour is read once, in the constructor, and nothing here reads it again. Pressing
 * dims the whole button.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.wcy.R;

/**
 * A button whose background follows the skin's theme colour, darker while pressed.
 */
public class TrackBackGroundButton extends Button {

	public TrackBackGroundButton(Context context) {
		this(context, null);
	}

	public TrackBackGroundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable background = new GradientDrawable();
		// density times 4 turns 4dp into pixels, e.g. 12px at density 3.
		background.setCornerRadius(getResources().getDisplayMetrics().density * 4);
		background.setColor(ThemeEngine.getInstance().getThemeColor(R.color.topbar_blue));
		setBackground(background);
		setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Alpha 0.7 while pressed and full when released, which fades the text as well as the
		// background.
		setAlpha(pressed ? 0.7f : 1f);
	}
}
