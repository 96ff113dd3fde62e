package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view showing icon glyphs: it uses the icon font assets/iconfont.ttf when the app ships
 * one, else the glyph's plain Unicode character with the default font.
 */
public class IconView extends TextView {

	private static Typeface iconFont;
	private static boolean looked;

	public IconView(Context context) {
		this(context, null);
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface font = iconFont(context);
		if (font != null) {
			setTypeface(font);
		}
	}

	private static synchronized Typeface iconFont(Context context) {
		if (!looked) {
			looked = true;
			try {
				iconFont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
			} catch (RuntimeException e) {
				iconFont = null;
			}
		}
		return iconFont;
	}
}
