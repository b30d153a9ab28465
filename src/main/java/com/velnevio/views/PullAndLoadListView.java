/*
 * Adds a footer row to the pull-to-refresh list and makes this list the ListView's only real
 * scroll listener. init registers it through super.setOnScrollListener, while the overridden
 * setter only stores the caller's listener, which then receives every event passed on. onScroll
 * calls onLoadMore at most once per load, held back by mIsLoadingMore until onLoadMoreComplete
 * clears it, and never during a pull refresh.
 */
package com.velnevio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

/**
 * A PullToRefreshListView that also asks for more rows when the user scrolls to its end. The
 * footer shows a progress bar until onLoadMoreComplete; hideLoadMore hides the footer.
 */
public class PullAndLoadListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

	private OnLoadMoreListener mOnLoadMoreListener;
	// the scroll listener the list's user sets; this list stays its own listener and passes events on
	private OnScrollListener mOnScrollListener;
	/**
	 * True from the onLoadMore call until onLoadMoreComplete, so a list resting at its end does
	 * not call again on every scroll event.
	 */
	private boolean mIsLoadingMore = false;
	/**
	 * Updated in onScrollStateChanged, so onScroll can tell a user's scroll from layout passes,
	 * which also call onScroll while the state is idle.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	private View mFooterView;
	private ProgressBar mProgressBarLoadMore;

	public PullAndLoadListView(Context context) {
		super(context);
		init(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mFooterView = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		mProgressBarLoadMore = (ProgressBar) mFooterView.findViewById(R.id.load_more_progressBar);
		// The footer counts in totalItemCount but cannot be selected; the end check relies on that
		// count.
		addFooterView(mFooterView, null, false);
		// This must be super: the overridden setter below would only store this list as the
		// listener to pass events on to.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The ListView keeps this list as its listener; l only receives the events passed on.
		mOnScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// only a scroll by the user that reaches the footer loads more
		if (mOnLoadMoreListener != null && !mIsLoadingMore && !isRefreshing() && mScrollState != SCROLL_STATE_IDLE
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// For example, a header, 20 rows and the footer make totalItemCount 22; with
			// firstVisibleItem 15 and 7 items visible, 15 + 7 = 22 reaches the end, so the footer
			// is on screen and one load starts.
			mIsLoadingMore = true;
			mProgressBarLoadMore.setVisibility(View.VISIBLE);
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Called when the rows asked for have been added.
	 */
	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
		// Only the progress bar is hidden; the footer stays until hideLoadMore is called.
		mProgressBarLoadMore.setVisibility(View.GONE);
	}

	/**
	 * Hides the footer, when there is nothing more to load.
	 */
	public void hideLoadMore() {
		// Only views inside the footer are hidden, and the listener stays set, so the footer row
		// still counts in the end check and scrolling to the end can still call onLoadMore.
		mFooterView.findViewById(R.id.load_more_footer).setVisibility(View.GONE);
		mFooterView.findViewById(R.id.top_line).setVisibility(View.GONE);
	}

	public interface OnLoadMoreListener {
		/**
		 * Called when the list is scrolled to its end and more rows should be loaded.
		 */
		public void onLoadMore();
	}
}
