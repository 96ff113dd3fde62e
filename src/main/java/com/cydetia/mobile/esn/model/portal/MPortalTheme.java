package com.cydetia.mobile.esn.model.portal;

/**
 * The theme of a sub portal page: its background (style 1: the image secondBackgroundImage) and
 * its title bar (colour, opacity in percent, "customImg" top style with titleImgUrl, "hideName"
 * title type).
 */
public class MPortalTheme {

	private String secondBackgroundImage;
	private int secondBackgroundStyle;
	private String titleBackGroundColor;
	private Integer titleBackGroundOpacity;
	private String topStyleType;
	private String titleImgUrl;
	private String topTitleType;

	public String getSecondBackgroundImage() {
		return secondBackgroundImage;
	}

	public int getSecondBackgroundStyle() {
		return secondBackgroundStyle;
	}

	public String getTitleBackGroundColor() {
		return titleBackGroundColor;
	}

	public Integer getTitleBackGroundOpacity() {
		return titleBackGroundOpacity;
	}

	public String getTopStyleType() {
		return topStyleType;
	}

	public String getTitleImgUrl() {
		return titleImgUrl;
	}

	public String getTopTitleType() {
		return topTitleType;
	}
}
