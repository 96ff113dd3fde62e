package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.wcy.R;

/**
 * What an empty list shows instead: a large icon glyph above a line of text.
 */
public class BlankView extends LinearLayout {

	private final IconView iconView;
	private final TextView textView;

	public BlankView(Context context) {
		this(context, null);
	}

	public BlankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = (int) (getResources().getDisplayMetrics().density * 30);
		setPadding(0, padding, 0, padding);
		int grey = getResources().getColor(R.color.color_a7a7a7);
		iconView = new IconView(context);
		iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
		iconView.setTextColor(grey);
		addView(iconView);
		textView = new TextView(context);
		textView.setTextColor(grey);
		addView(textView);
	}

	/** iconStr: the string resource of the icon glyph; textStr: that of the text. */
	public void setBlankImageAndText(int iconStr, int textStr) {
		iconView.setText(iconStr);
		textView.setText(textStr);
	}
}
