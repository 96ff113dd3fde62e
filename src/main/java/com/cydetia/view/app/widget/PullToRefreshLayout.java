package com.cydetia.view.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one content view that can be pulled down, when it shows its top, to refresh: a pull
 * farther than 60dp, let go, tells the listener, and the content stays pulled until
 * refreshFinish.
 */
public class PullToRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private final int touchSlop;
	private final float refreshDistance;
	private float downY;
	private boolean refreshing;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = 60 * getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	private View content() {
		return getChildAt(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && ev.getY() - downY > touchSlop
				&& !content().canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				content().setTranslationY(Math.max(0, (ev.getY() - downY) / 2));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (content().getTranslationY() >= refreshDistance && listener != null) {
					refreshing = true;
					content().setTranslationY(refreshDistance);
					listener.onRefresh(this);
				} else {
					content().setTranslationY(0);
				}
				break;
			default:
				break;
		}
		return true;
	}

	/** Ends the refresh: the content goes back up. */
	public void refreshFinish(int result) {
		refreshing = false;
		content().setTranslationY(0);
	}
}
