package com.cydetia.view.other.util;

/**
 * Numbers from texts that may hold none.
 */
public class NumberParser {

	/** The whole number in the text; defValue when it is null or no whole number. */
	public static int parseString(String text, int defValue) {
		if (text == null) {
			return defValue;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
