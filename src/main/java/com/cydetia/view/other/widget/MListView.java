/*
 * A press is remembered only when it starts with the first row visible, and the refresh is decided
 * on release from the vertical distance alone. A hidden TextView added as the list's first header
 * shows the refreshing text. mRefreshing blocks a second refresh until stopRefresh clears it,
 * hides the header and stamps the time that the next refresh shows. Load-more comes from the
 * scroll listener set in the constructor.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.wcy.R;

/**
 * A ListView that refreshes when pulled down from its top (a drag of 60dp or more, released) and
 * loads more when scrolled to its end, each while enabled. The header reads "正在刷新…" (with the
 * last refresh time when that is shown) until stopRefresh.
 */
public class MListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;

	private final TextView mHeader;

	private boolean mPullRefresh = true;

	private boolean mPullLoad;

	private boolean mRefreshing;

	private boolean mTimeVisible = true;

	private CharSequence mLastTime;

	private float mDownY = -1;

	public MListView(Context context) {
		this(context, null);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		int padding = dp(12);
		mHeader.setPadding(0, padding, 0, padding);
		mHeader.setVisibility(View.GONE);
		// Not selectable, so taps on it do nothing; it still counts as position 0 in the list's
		// item positions.
		addHeaderView(mHeader, null, false);
		// A ListView keeps one scroll listener, so a later setOnScrollListener call replaces this
		// one and load-more stops.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// onScroll fires on every scroll step while the last row shows, so onLoadMore can
				// arrive repeatedly; the listener has to ignore calls while a load is running.
				if (mPullLoad && mListener != null && total > 0 && first + visible >= total) {
					mListener.onLoadMore();
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
	}

	/** Whether the header shows when the list was last refreshed. */
	public void setRefreshTimeVisiable(boolean visible) {
		mTimeVisible = visible;
	}

	public void stopRefresh() {
		mRefreshing = false;
		// Taken when a refresh ends, so the next refresh shows when the previous one finished.
		mLastTime = DateFormat.format("MM-dd HH:mm", System.currentTimeMillis());
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// -1 marks a press begun with the list scrolled away from the top; such a drag
				// never refreshes.
				mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				// At density 2, dp(60) is 120px: a press at y=100 released at y=230 (130px)
				// refreshes, while a release at y=200 does not.
				if (mDownY >= 0 && ev.getY() - mDownY >= dp(60) && mPullRefresh && !mRefreshing && mListener != null) {
					mRefreshing = true;
					String text = getContext().getString(R.string.mlistview_refreshing);
					if (mTimeVisible && mLastTime != null) {
						text += "\n" + getContext().getString(R.string.mlistview_last_time, mLastTime);
					}
					mHeader.setText(text);
					mHeader.setVisibility(View.VISIBLE);
					mListener.onRefresh();
				}
				mDownY = -1;
				break;
		}
		// Always passed on, so normal scrolling and clicks still work during a pull.
		return super.onTouchEvent(ev);
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
