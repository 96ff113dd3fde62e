package com.cydetia.view.other.component.skin;

import android.graphics.Color;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;

/**
 * The skin in use: named properties ("themeColor", "titleBackGroundColor", "appStatusTitleColor",
 * ...) kept in the app cache under "theme.<name>", colours as "#RRGGBB" or "#AARRGGBB".
 */
public class ThemeEngine {

	private static final ThemeEngine INSTANCE = new ThemeEngine();

	public static ThemeEngine getInstance() {
		return INSTANCE;
	}

	/** The property's value; null when the skin sets none. */
	public String getProperties(String name) {
		return CacheAppData.read(DJUtil.application(), "theme." + name);
	}

	/** The colour of the property; -1 when the skin sets none or it is no colour. */
	public int getColor(String name) {
		String value = getProperties(name);
		if (StringUtil.isNotBlank(value)) {
			try {
				return Color.parseColor(value.trim());
			} catch (IllegalArgumentException e) {
				// not a colour: as if unset
			}
		}
		return -1;
	}

	/** The colour of the property, else the colour resource defColorRes. */
	public int getColor(String name, int defColorRes) {
		int color = getColor(name);
		return color != -1 ? color : DJUtil.application().getResources().getColor(defColorRes);
	}

	/** The skin's theme colour, else the colour resource defColorRes. */
	public int getThemeColor(int defColorRes) {
		return getColor("themeColor", defColorRes);
	}
}
