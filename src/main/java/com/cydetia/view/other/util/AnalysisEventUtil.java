/*
 * Wraps the Sensors Analytics SDK. init starts it only when the shen_ce_url string resource is not
 * blank, and the profile methods check the same resource before logging in, logging out or setting
 * fields. post hands custom events to a lazily started background HandlerThread, unless it is
 * already running on that thread; there realPostEvent turns the value map into a JSON object.
 * registerTimeAnchor and unregisterTimeAnchor share a concurrent map of start times keyed by event
 * name and post a duration event when an anchor is removed. trackActivity and trackFragment send
 * manual screen-view events with a caller-given title.
 */
package com.cydetia.view.other.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.AopUtil;
import com.sensorsdata.analytics.android.sdk.util.JSONUtils;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.sensorsdata.analytics.android.sdk.util.TimeUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 打点统计分析
 */
public class AnalysisEventUtil {

	/**
	 * Name of the string resource holding the analytics server URL; a blank value disables init
	 * and all profile calls.
	 */
	public static final String SHEN_CE_URL = "shen_ce_url";

	/**
	 * 登录时双层漏斗第二层失败原因“login”
	 */
	public static final String LOGIN_FAIL_REASON = "login";

	/**
	 * Single worker thread for event posting. It is created at class load but started only on
	 * first use by checkUmengEventWorkState.
	 */
	private static HandlerThread mHandlerThread = new HandlerThread(
			"UmentEventPostWork");

	/**
	 * 初始化神策分析
	 */
	public static void init() {

		String url = ResourceUtils.getResourceString(SHEN_CE_URL, "string");

		if (StringUtil.isNotBlank(url)) {
			SAConfigOptions options = new SAConfigOptions(url);
			// 打开自动采集,并指定追踪哪些 AutoTrack 事件
			options.setAutoTrackEventType(15);
			options.enableTrackAppCrash().enableLog(false);
			SensorsDataAPI.startWithConfigOptions(GlobalApplication.getContext(), options);
			// These screens and the tab host view type are excluded from automatic tracking.
			SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(MainActivity.class); //神策分析
			SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(WebActivity.class);
			SensorsDataAPI.sharedInstance().ignoreViewType(MyFragmentTabHost.class);
			try {
				JSONObject properties = new JSONObject();
				// The platform_type property is registered as a super property, so it is attached
				// to every event sent afterwards.
				properties.put("platform_type", "android");
				SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void registerTimeAnchor(final String eventName) {
		if (TextUtils.isEmpty(eventName))
			return;
		// Registering again discards the old start time, so only the latest start counts.
		if (mAnchors.containsKey(eventName)) {
			mAnchors.remove(eventName);
		}

		TimeAnchor anchor = TimeAnchor.createAnchor(eventName);
		anchor.start = System.currentTimeMillis();
		mAnchors.put(eventName, anchor);
	}

	public static void unregisterTimeAnchor(final String eventName) {
		if (TextUtils.isEmpty(eventName))
			return;
		// The handler must exist before posting; this starts the worker thread on first use.
		checkUmengEventWorkState();
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// Removing the anchor means that a second unregister for the same name finds
				// nothing and posts no event.
				final TimeAnchor anchor = mAnchors.remove(eventName);
				if (anchor == null)
					return;
				anchor.end = System.currentTimeMillis();

				// The duration is truncated to whole seconds and reported as seconds under a
				// minute and as whole minutes otherwise. For example, 45000 ms gives "45s", and
				// 125000 ms gives 125 s and then "2m".
				long duration = (anchor.end - anchor.start) / 1000;
				String time;
				if (duration < 60) {
					time = String.valueOf(duration) + "s";
				} else {
					time = String.valueOf(duration / 60) + "m";
				}

				Map<String, String> pm = new HashMap<String, String>();
				pm.put("time", time);
				// This runs on the worker thread, so post calls realPostEvent directly instead of
				// queueing again.
				post(anchor.event, pm);
			}
		};
		mHandler.post(run);
	}

	public static void post(String eventName) {
		post(eventName, null);
	}

	/***
	 * 统计事件提交发送
	 *
	 * @param eventName
	 *            事件ID
	 * @param values
	 *            事件详情信息
	 */
	public static void post(final String eventName, final Map<String, String> values) {
		// Called before the empty-name check, so even an ignored call starts the worker thread.
		checkUmengEventWorkState();

		if (TextUtils.isEmpty(eventName))
			return;

		// Events already on the worker thread are sent synchronously. Events from any other thread
		// are queued, which keeps SDK calls off the caller's thread.
		if (Thread.currentThread().equals(mHandlerThread)) {
			realPostEvent(eventName, values);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					realPostEvent(eventName, values);
				}
			});
		}
	}

	/**
	 * 以人员ID登录神策，无人员ID时登出
	 */
	public static void onProfileSignIn() {
		// Logs in with the cached person ID. A blank ID logs out instead, so the SDK never keeps a
		// stale user.
		if (StringUtil.isNotBlank(ResourceUtils.getResourceString(SHEN_CE_URL, "string"))) {
			String pid = DJCacheUtil.readPersonID();
			if (StringUtil.isNotBlank(pid)) {
				SensorsDataAPI.sharedInstance().login(pid);
			}else {
				onProfileSignOff();
			}
		}
	}

	public static void onProfileSignOff() {
		if (StringUtil.isNotBlank(ResourceUtils.getResourceString(SHEN_CE_URL, "string"))) {
			SensorsDataAPI.sharedInstance().logout();
		}
	}

	public static void profileSet() {
		if (StringUtil.isNotBlank(ResourceUtils.getResourceString(SHEN_CE_URL, "string"))) {
			try {
				String accessToken = DJCacheUtil.readToken();
				// Without a cached token nothing is sent, so profile fields are set only for a
				// signed-in session.
				if (StringUtil.isBlank(accessToken)) {
					return;
				}
				String pid = DJCacheUtil.readPersonID();
				JSONObject jo = new JSONObject();
				jo.put("personID", pid);
				jo.put("appVersion", PhoneUtil.getAppVersion(GlobalApplication
						.getContext()));
				SensorsDataAPI.sharedInstance().profileSet(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	public static void trackAppInstall() {
		SensorsDataAPI.sharedInstance().trackAppInstall();
	}

	public static void trackViewAppClick(View view) {
		SensorsDataAPI.sharedInstance().trackViewAppClick(view);
	}


	public static void trackActivity(Activity activity, String title) {
		try {
			// Any exception from building or tracking is only printed, and no screen event is
			// sent.
			JSONObject properties = AopUtil.buildTitleAndScreenName(activity);
			properties.put("$title", title);
			SensorsDataAPI.sharedInstance().trackViewScreen(SensorsDataUtils.getScreenUrl(activity), properties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void trackFragment(Fragment fragment, String title) {
		JSONObject properties = new JSONObject();
		// The screen name defaults to the fragment's class name and becomes
		// "ActivityName|FragmentName" when the host activity can be found.
		String fragmentName = fragment.getClass().getCanonicalName();
		try {
			properties.put("$title", title);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Activity activity = null;
				try {
					// getActivity is looked up by reflection. Any failure leaves activity null,
					// and the fragment name alone is then used.
					Method getActivityMethod = fragment.getClass().getMethod("getActivity");
					if (getActivityMethod != null) {
						activity = (Activity) getActivityMethod.invoke(fragment);
					}
				} catch (Exception e) {

				}

				if (activity != null) {
					String activityName = activity.getClass().getCanonicalName();
					fragmentName = String.format(TimeUtils.SDK_LOCALE, "%s|%s", activityName, fragmentName);

				}
			}
			properties.put("$screen_name", fragmentName);

			// Fragments implementing ScreenAutoTracker contribute extra properties, which are
			// merged with the ones built here.
			if (fragment instanceof ScreenAutoTracker) {
				ScreenAutoTracker screenAutoTracker = (ScreenAutoTracker) fragment;
				JSONObject otherProperties = screenAutoTracker.getTrackProperties();
				if (otherProperties != null) {
					JSONUtils.mergeJSONObject(otherProperties, properties);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after an exception above, so a screen event is still sent with whatever
		// properties were collected.
		SensorsDataAPI.sharedInstance().trackViewScreen(SensorsDataUtils.getScreenUrl(fragment), properties);
	}

	private static void realPostEvent(final String eventName,
			final Map<String, String> values) {
		if (TextUtils.isEmpty(eventName))
			return;

		if (values == null) {
			SensorsDataAPI.sharedInstance().track(eventName);
		} else {
			JSONObject jo = new JSONObject();
			// A pair that JSONObject rejects is printed and skipped, and the event is still sent
			// with the remaining pairs.
			for (Map.Entry<String, String> se : values.entrySet()) {
				try {
					jo.put(se.getKey(), se.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			SensorsDataAPI.sharedInstance().track(eventName, jo);
		}
	}

	private static Handler mHandler;
	/**
	 * Open anchors keyed by event name. It is written from the caller thread in registerTimeAnchor
	 * and read on the worker thread, hence the concurrent map.
	 */
	private static Map<String, TimeAnchor> mAnchors = new ConcurrentHashMap<>();

	private static class TimeAnchor {
		public String event;
		public long start;
		public long end;

		public static TimeAnchor createAnchor(String eventName) {
			TimeAnchor anchor = new TimeAnchor();
			anchor.event = eventName;
			return anchor;
		}

		@Override
		public String toString() {
			return "TimeAnchor{" + "event='" + event + '\'' + ", start=" + start
					+ ", end=" + end + '}';
		}
	}

	private static synchronized void checkUmengEventWorkState() {
		// HandlerThread.getLooper returns null until the thread is started. The synchronized lock
		// ensures only one caller starts it, and after start getLooper waits for the looper to be
		// ready.
		if (mHandlerThread.getLooper() == null) {
			mHandlerThread.start();
			mHandler = new Handler(mHandlerThread.getLooper());
		}
	}
}
