/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.pop.OnShopEventListener;

public class YSFOptions {
	public StatusBarNotificationConfig statusBarNotificationConfig;
	public SavePowerConfig savePowerConfig;
	public OnMessageItemClickListener onMessageItemClickListener;
	public OnShopEventListener onShopEventListener;
	public UICustomization uiCustomization;
}
