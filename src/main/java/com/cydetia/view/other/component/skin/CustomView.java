package com.cydetia.view.other.component.skin;

import android.view.View;
import android.widget.TextView;

/**
 * A view that a screen colours with its skin: kind 0 sets the background colour, kind 1 the text
 * colour of a TextView. The screen's refreshTheme applies it.
 */
public class CustomView {

	private static final int KIND_BACKGROUND = 0;

	private static final int KIND_TEXT = 1;

	private final View view;

	private final int kind;

	private final int color;

	public CustomView(View view, int kind, int color) {
		this.view = view;
		this.kind = kind;
		this.color = color;
	}

	public void apply() {
		if (view == null) {
			return;
		}
		if (kind == KIND_BACKGROUND) {
			view.setBackgroundColor(color);
		} else if (kind == KIND_TEXT && view instanceof TextView) {
			((TextView) view).setTextColor(color);
		}
	}
}
