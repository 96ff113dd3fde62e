/*
 * Wraps the Umeng analytics SDK. init first pre-initialises the SDK and then initialises it with
 * an app key and a channel, and turns on automatic page-duration collection. The two profile
 * methods mark a user signing in with an id and signing off.
 */
package com.cydetia.view.other.mta;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.wcy.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟分析封装
 *
 */
public class UMAnalysis {
	
	/**
	 * 初始化
	 * @param ctx
	 */
	public static void init(Context ctx,String channel){
		// 如果没有配置友盟Key，则使用默认值
		String key = ctx.getResources().getString(R.string.YouMengAppKey);
		// A blank app-key resource does not stop start-up: the fixed literal key on the next line
		// is passed to the SDK instead.
		if(StringUtil.isBlank(key)){
			key = "YOUR_UMENG_APP_KEY";
		}
		// preInit runs before init, and both receive the same key and channel.
		UMConfigure.preInit(ctx, key, channel); // 预初始化

		UMConfigure.init(ctx, key, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
		
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO); //自动页面时长统计
	}
	
	/**
	 * 登录成功
	 * @param id
	 */
	public static void onProfileSignIn(String id){
		//友盟，登录成功标识
		MobclickAgent.onProfileSignIn(id);
	}
	
	
	/**
	 * 退出登录
	 */
	public static void onProfileSignOff(){
		//友盟，退出登录标识
		MobclickAgent.onProfileSignOff();
	}

}
