package com.cydetia.mobile.android.base.cache;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;

import com.cydetia.mobile.framework.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Application base: keeps the open activities (BaseActivity adds and removes itself), the time the
 * last page stopped, and the status bar look every page applies.
 */
public class BaseApplication extends Application {

    /** Set in onCreate; DJUtil.application() returns it. */
    public static BaseApplication mApplication;

    public static int statusBarColor = Color.TRANSPARENT;

    /** Dark status bar icons and text when true. */
    public static boolean isStatusBarFontColorBlack = false;

    protected LinkedList<Activity> aList = new LinkedList<Activity>();

    private long pageStopTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }

    public void addActivity(Activity activity) {
        if (!aList.contains(activity)) {
            aList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        aList.remove(activity);
    }

    public boolean isEmptyActivityList() {
        return aList.isEmpty();
    }

    /**
     * Finishes every open activity; the process keeps running.
     */
    public void exitApp() {
        for (Activity activity : new ArrayList<Activity>(aList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        aList.clear();
    }

    /**
     * When the last page stopped, in ms; 0 when a page has started since.
     */
    public long getPageStopTime() {
        return pageStopTime;
    }

    public void setPageStopTime(long pageStopTime) {
        this.pageStopTime = pageStopTime;
    }

    /**
     * Whether tablets run in landscape (the bool resource support_pad).
     */
    public boolean isSupportPad() {
        return getResources().getBoolean(R.bool.support_pad);
    }
}
