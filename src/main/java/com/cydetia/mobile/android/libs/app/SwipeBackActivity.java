package com.cydetia.mobile.android.libs.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cydetia.mobile.android.libs.SwipeBackLayout;

/**
 * An activity that a swipe from the left edge closes. The layout exists once onCreate has run and
 * wraps the window's content after onPostCreate.
 */
public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }
}
