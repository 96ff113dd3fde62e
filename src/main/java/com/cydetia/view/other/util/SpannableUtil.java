package com.cydetia.view.other.util;

import android.text.Html;

/** Texts that may carry markup (a feed or comment body). */
public class SpannableUtil {

	/** The text as shown, markup taken out: what copying it gives. */
	public static CharSequence getText(String text) {
		if (text == null) {
			return "";
		}
		return Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY).toString().trim();
	}
}
