package com.cydetia.view.other.component.skin;

import android.graphics.Color;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.esn.model.portal.MPortalTheme;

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

	/** The theme of the sub portal page of content, as kept for the community and person; null when none is. */
	public MPortalTheme getSubTheme(String content, String communityID, String personID) {
		return JSONUtil.parseJSON(CacheAppData.read(DJUtil.application(), subThemeKey(content, communityID, personID)), MPortalTheme.class);
	}

	/** Keeps the theme (JSON of MPortalTheme) of the sub portal page of content. */
	public void keepSubTheme(String content, String communityID, String personID, String json) {
		CacheAppData.keep(DJUtil.application(), subThemeKey(content, communityID, personID), json);
	}

	private static String subThemeKey(String content, String communityID, String personID) {
		return "subTheme." + personID + "_" + communityID + "_" + content;
	}

	/** The colour of a colour resource as the skin sets it (the property of the resource's name), else the resource's. */
	public int getColorValue(int colorRes) {
		return getColor(DJUtil.application().getResources().getResourceEntryName(colorRes), colorRes);
	}

	/** The skin's theme colour, else the colour resource defColorRes. */
	public int getThemeColor(int defColorRes) {
		return getColor("themeColor", defColorRes);
	}
}
