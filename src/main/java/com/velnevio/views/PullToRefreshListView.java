/*
 * Follows a three-state pull from raw touch events. ACTION_DOWN records a start y only when the
 * list is at its top, and ACTION_MOVE slides the header in by changing its top padding while
 * switching between the pull and release states. ACTION_UP either enters REFRESHING and calls the
 * listener, or collapses the header. While REFRESHING, touches skip this handling and go straight
 * to ListView until onRefreshComplete resets the header, and setState keeps the text, arrow and
 * progress bar in step with mRefreshState.
 */
package com.velnevio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a header that shows when the list is pulled down at its top. Releasing it past
 * the header's height calls the OnRefreshListener; onRefreshComplete hides the header again.
 * The header is row 0 of the list.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * PULL_TO_REFRESH is both the resting state and the state during a pull that has not yet
	 * reached the threshold.
	 */
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private OnRefreshListener mOnRefreshListener;

	private LinearLayout mRefreshView;
	private TextView mRefreshViewText;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;

	private int mRefreshState = PULL_TO_REFRESH;
	/**
	 * Measured once in init, before any layout; a top padding of minus this height hides the
	 * header completely.
	 */
	private int mRefreshViewHeight;
	// y of the touch that started the pull, or -1 while no pull is going on
	private float mPullStartY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mRefreshView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mRefreshViewText = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_text);
		mRefreshViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView.findViewById(R.id.pull_to_refresh_progress);

		// UNSPECIFIED specs let the header report its natural height before it has a parent that
		// could constrain it.
		mRefreshView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mRefreshViewHeight = mRefreshView.getMeasuredHeight();

		addHeaderView(mRefreshView, null, false);
		resetHeader();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * Called when the refresh has finished: the header is hidden again.
	 */
	public void onRefreshComplete() {
		resetHeader();
	}

	/**
	 * Protected so that PullAndLoadListView can hold back loading more while a refresh is running.
	 */
	protected boolean isRefreshing() {
		return mRefreshState == REFRESHING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshState != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// a pull can only start with the list at its top (the collapsed header may not be laid out)
				mPullStartY = getFirstVisiblePosition() <= 1 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0) ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPullStartY >= 0) {
					// the header follows half of the finger's way down
					int pulled = Math.max(0, (int) ((event.getY() - mPullStartY) / 2));
					mRefreshView.setPadding(0, pulled - mRefreshViewHeight, 0, 0);
					setState(pulled >= mRefreshViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mRefreshState == RELEASE_TO_REFRESH) {
					mPullStartY = -1;
					// A padding of 0 shows the whole header during the refresh, however far the
					// finger was pulled.
					mRefreshView.setPadding(0, 0, 0, 0);
					setState(REFRESHING);
					if (mOnRefreshListener != null) {
						// Called on the UI thread inside the touch event. The listener must call
						// onRefreshComplete later, or the list stays in REFRESHING and ignores
						// every pull.
						mOnRefreshListener.onRefresh();
					}
				} else {
					resetHeader();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture, such as a parent taking over the touch, drops the pull the
				// same way a short release does.
				resetHeader();
				break;
			}
		}
		// Every event also goes on to ListView, so the list scrolls and handles taps even while a
		// pull is under way.
		return super.onTouchEvent(event);
	}

	private void resetHeader() {
		mPullStartY = -1;
		// Padding of minus the header height moves the header fully above the list's top edge.
		mRefreshView.setPadding(0, -mRefreshViewHeight, 0, 0);
		setState(PULL_TO_REFRESH);
	}

	private void setState(int state) {
		mRefreshState = state;
		// One method sets all the header views together, so they never disagree with
		// mRefreshState.
		mRefreshViewProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mRefreshViewImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// the arrow points down while pulling and up once letting go would refresh
		mRefreshViewImage.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		if (state == REFRESHING) {
			mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
		} else if (state == RELEASE_TO_REFRESH) {
			mRefreshViewText.setText(R.string.pull_to_refresh_release_label);
		} else {
			mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
		}
	}

	public interface OnRefreshListener {
		/**
		 * Called when the list should be refreshed.
		 */
		public void onRefresh();
	}
}
