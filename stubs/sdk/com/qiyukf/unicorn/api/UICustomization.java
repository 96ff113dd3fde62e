/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api;

public class UICustomization {
	public boolean titleCenter;
	public int screenOrientation;
	public int titleBarStyle;
	public boolean hideKeyboardOnEnterConsult;
	public int avatarShape;
	public int titleBackgroundColor;
	public String leftAvatar;
	public String rightAvatar;
}
