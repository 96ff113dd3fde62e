/*
 * Counts started activities to tell when the app comes back from the background, and on that
 * return may report an app open and send the user to a lock or login screen. onActivityStarted
 * checks the counter before raising it, so its checks see zero only for the first start after
 * every activity stopped. onActivityStopped lowers it and records when it reached zero. A separate
 * list of created activities lets removeAllActivities finish them.
 */
package com.cydetia.view.other.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.login.ui.LockActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

import java.util.LinkedList;
import java.util.List;

public class GlobalActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	public static int sAnimationId;
	private List<Activity> activities = new LinkedList<Activity>();
	private Context mContext = null;
	
	/**
	 * Activities between onActivityStarted and onActivityStopped; zero means the app is in the
	 * background, and the value is mirrored to the cache under "activeActivity".
	 */
	private int activityCount = 0;
	/**
	 * lastTime starts at 0, so on the first non-splash start in a process firstTime - lastTime
	 * equals the epoch time in milliseconds and passes any interval check below.
	 */
	private long firstTime, lastTime = 0;

	public GlobalActivityLifecycleCallbacks(Context context) {
		mContext = context;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		activityCount--;
		CacheAppData.keepInt(mContext, "activeActivity", activityCount);
		if (activityCount == 0) {
			lastTime = System.currentTimeMillis();
			DJCacheUtil.keepLong(mContext, "lastTime", System.currentTimeMillis());
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (activityCount == 0) {
			// Reports only after more than 120000 ms (2 * 60 * 1000) away; with no stored
			// "lastTime" the default is now, the difference is about 0, and nothing is sent.
			if (System.currentTimeMillis() - DJCacheUtil.readLong(mContext, "lastTime", System.currentTimeMillis()) > 2 * 60 * 1000) {
				if (Configuration.isSupport(mContext, R.string.OpenTongJi_openAppNum) && StringUtil.isNotBlank(DJCacheUtil.readToken())) {
					// 调用统计接口
					if (null != mContext && mContext instanceof GlobalApplication) {
						((GlobalApplication) mContext).sendToServerOpenAppNum();
					}
				}
			}
		}
		
		if (activityCount == 0 && !(activity instanceof SplashActivity)) {
			firstTime = System.currentTimeMillis();
			
			Integer GesturesResignActiveIntervalTime = 0;
			// An empty resource leaves the interval at 0 seconds, so any gap above 0 ms triggers
			// the checks; otherwise the string must parse as whole seconds.
			if (StringUtil.isNotEmpty(mContext.getString(R.string.GesturesResignActiveIntervalTime))) {
				GesturesResignActiveIntervalTime = Integer.valueOf(mContext.getString(R.string.GesturesResignActiveIntervalTime));
			}
			if (Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin) && Configuration.isSupport(mContext, R.string.OpenGestures) && firstTime - lastTime > GesturesResignActiveIntervalTime * 1000) {
				// Lock screen only when this person's "lockPattern" flag is 1 and a token is
				// cached; otherwise login opens with "WhetherEveryTimeLogin" set.
				if (CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0) == 1 && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
					activity.startActivity(new Intent(mContext, LockActivity.class));
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("WhetherEveryTimeLogin", true);
					activity.startActivity(intent);
				}
			} else if (StringUtil.isNotEmpty(DJCacheUtil.readToken()) && Configuration.isSupport(mContext, R.string.WhetherEveryTimeLogin) && firstTime - lastTime > GesturesResignActiveIntervalTime * 1000) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("WhetherEveryTimeLogin", true);
				activity.startActivity(intent);
			}
		}
		
		// Raised after the checks so they see the count from before this start.
		activityCount++;
		CacheAppData.keepInt(mContext, "activeActivity", activityCount);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	@Override
	public void onActivityResumed(Activity activity) {
		ActivityUtil.setCurActivity(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		removeActivity(activity);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		addActivity(activity);
	}
	
	
	public void addActivity(Activity a) {
		if (activities == null) {
			activities = new LinkedList<Activity>();
		}
		if (!activities.contains(a)) {
			activities.add(a);
		}
	}

	public void removeActivity(Activity a) {
		if (a != null) {
			if (activities.contains(a)) {
				activities.remove(a);
			}
			if (activities.size() == 0) {
				activities = null;
			}
		}
	}

	public void removeAllActivities() {
		if (null != activities && activities.size() > 0) {
			for (Activity activity : activities) {
				if (activity != null) {
					activity.finish();
					// Each finished activity gets this class's sAnimationId as its exit animation.
					activity.overridePendingTransition(0, sAnimationId);
				}
			}
		}
	}
}
