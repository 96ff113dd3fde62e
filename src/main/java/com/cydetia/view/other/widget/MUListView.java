package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.wcy.R;

/**
 * A ListView that loads more at its end: while load-more is on, a footer shows "查看更多", and
 * reaching the last row (or tapping the footer) calls onLoadMore once. The footer then reads
 * "正在加载…" until stopLoadMore or setPullLoadEnable, which the owner calls when the page has
 * arrived. A scroll listener set on it is called as well.
 */
public class MUListView extends ListView {

	public interface IXListViewListener {
		void onLoadMore();
	}

	private IXListViewListener mListener;

	private OnScrollListener mScrollListener;

	private final TextView mFooter;

	private final LinearLayout mFooterBox;

	private boolean mFooterAdded;

	private boolean mEnablePullLoad;

	private boolean mLoading;

	public MUListView(Context context) {
		this(context, null);
	}

	public MUListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
		mFooter.setPadding(0, padding, 0, padding);
		mFooter.setVisibility(View.GONE);
		mFooterBox = new LinearLayout(context);
		mFooterBox.addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					startLoadMore();
				}
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/** The load-more footer goes after the owner's own footers. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterBox, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Turns load-more on or off; either way a load in progress counts as done. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mLoading = false;
		mFooter.setText(R.string.mulistview_load_more);
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText(R.string.mulistview_load_more);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading || mListener == null) {
			return;
		}
		mLoading = true;
		mFooter.setText(R.string.mulistview_loading);
		mListener.onLoadMore();
	}
}
