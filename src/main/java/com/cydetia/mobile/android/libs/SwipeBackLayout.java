/*
 * Reparents an activity's content so a left-edge swipe can drag it away. attachToActivity moves
 * the decor's first child inside this layout. onInterceptTouchEvent marks a gesture on ACTION_DOWN
 * within edgeSize of the left and takes it over once it moves right past the touch slop.
 * onTouchEvent then drags the content through translationX and, on release, animates it out or
 * back. The fields downX, tracking and overThreshold carry each gesture across events, and
 * listeners get state and percent updates throughout.
 */
package com.cydetia.mobile.android.libs;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content. A drag that starts at the left edge moves the content right; let go
 * past THRESHOLD of the width, it slides out and the activity finishes, else it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * A bit flag; it is tested with & against the value given to setEdgeTrackingEnabled.
     */
    public static final int EDGE_LEFT = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * Fraction of the layout width; at a width of 1080 px, the content must reach 324 px.
     */
    private static final float THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    /**
     * 20 dp rounded to pixels: at density 3, 60.5 gives 60 px.
     */
    private final int edgeSize;
    private final int touchSlop;

    private Activity activity;
    private View content;
    /**
     * Defaults to true, but edgeFlags starts at 0, so nothing is tracked until
     * setEdgeTrackingEnabled includes EDGE_LEFT.
     */
    private boolean enable = true;
    private int edgeFlags;
    private float downX;
    private boolean tracking;
    /**
     * Ensures onScrollOverThreshold fires at most once per gesture; it is reset only when the
     * settle animation ends.
     */
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Moves the window's content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // If the decor has no child, content stays null and every touch handler falls back to
        // doing nothing.
        content = decor.getChildAt(0);
        if (content == null) {
            return;
        }
        // The view must leave the decor before being added here, because a view can have only one
        // parent.
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || (edgeFlags & EDGE_LEFT) == 0 || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Set on every DOWN, so a touch away from the edge cancels any earlier tracking.
                tracking = downX <= edgeSize;
                if (tracking) {
                    for (SwipeListener l : listeners) {
                        l.onEdgeTouch(EDGE_LEFT);
                    }
                }
                // DOWN is never intercepted, so children still receive taps that start at the
                // edge.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only rightward movement beyond the slop is taken over; leftward or vertical
                // movement stays with the children.
                return tracking && ev.getX() - downX > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for every event while tracking, DOWN included, keeps the rest of the
        // gesture coming here.
        if (!tracking || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the original down point, so the content jumps to the
                // finger rather than lagging by the slop.
                drag(ev.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                release();
                break;
        }
        return true;
    }

    private float percent() {
        // Before layout the width is 0, which would otherwise divide by zero.
        return getWidth() == 0 ? 0 : content.getTranslationX() / getWidth();
    }

    private void notifyState(int state, float percent) {
        for (SwipeListener l : listeners) {
            l.onScrollStateChange(state, percent);
        }
    }

    private void drag(float dx) {
        // Clamped at 0 so dragging left of the start point never moves the content left.
        content.setTranslationX(Math.max(0, dx));
        notifyState(STATE_DRAGGING, percent());
        if (!overThreshold && percent() >= THRESHOLD) {
            overThreshold = true;
            for (SwipeListener l : listeners) {
                l.onScrollOverThreshold();
            }
        }
    }

    private void release() {
        // Decided by position alone: at a width of 1000, a release at 350 px closes and a release
        // at 250 px slides back.
        final boolean close = percent() >= THRESHOLD;
        notifyState(STATE_SETTLING, percent());
        content.animate().translationX(close ? getWidth() : 0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Cleared here so the next gesture can report crossing the threshold again.
                overThreshold = false;
                notifyState(STATE_IDLE, close ? 1f : 0f);
                if (close) {
                    activity.finish();
                    // Turns off the window exit animation, because the content has already slid
                    // off screen.
                    activity.overridePendingTransition(0, 0);
                }
            }
        }).start();
    }
}
