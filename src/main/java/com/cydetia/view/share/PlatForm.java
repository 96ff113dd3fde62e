package com.cydetia.view.share;

import com.cydetia.view.wcy.R;

/**
 * The share targets in the order the panel shows them. Each has its type (ShareFactory's key), its
 * title, the name of the string resource holding its icon glyph (none for the image icons of
 * Douyin and Xiaohongshu), its circle colour, the page's option-list key, and whether this build
 * supports it.
 */
public enum PlatForm {
	WEIXIN(1, "微信", "share_icon_weixin", R.color.share_color_weixin, "menuItem:share:appMessage", true),
	WEIXIN_TIMELINE(2, "朋友圈", "share_icon_timeline", R.color.share_color_timeline, "menuItem:share:timeline", true),
	QQ(3, "QQ", "share_icon_qq", R.color.share_color_qq, "menuItem:share:qq", true),
	QZONE(4, "QQ空间", "share_icon_qzone", R.color.share_color_qzone, "menuItem:share:QZone", true),
	SINA_WEIBO(6, "新浪微博", "share_icon_sina", R.color.share_color_sina, "menuItem:share:weiboApp", true),
	SMS(7, "短信", "share_icon_sms", R.color.share_color_sms, "menuItem:share:message", true),
	EMAIL(8, "邮件", "share_icon_email", R.color.share_color_email, "menuItem:share:email", true),
	DOUYIN(10, "抖音", null, R.color.share_color_douyin, "menuItem:share:douyin", true),
	DOUYIN_FRIEND(12, "抖音好友", null, R.color.share_color_douyin, "menuItem:share:douyinFriend", true),
	XIAOHONGSHU(11, "小红书", null, R.color.share_color_xiaohongshu, "menuItem:share:xiaohongshu", true);

	private final int type;
	private final String title;
	private final String icon;
	private final int normalColor;
	private final String menuItem;
	private final boolean isSuppert;

	PlatForm(int type, String title, String icon, int normalColor, String menuItem, boolean isSuppert) {
		this.type = type;
		this.title = title;
		this.icon = icon;
		this.normalColor = normalColor;
		this.menuItem = menuItem;
		this.isSuppert = isSuppert;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public int getNormalColor() {
		return normalColor;
	}

	public String getMenuItem() {
		return menuItem;
	}

	public boolean getIsSuppert() {
		return isSuppert;
	}
}
