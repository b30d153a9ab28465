/*
 * Wraps ViewPager's two touch entry points in the same guard. The paging switch is checked first;
 * then an IllegalArgumentException from ViewPager is logged and the event is reported as
 * unhandled. The constructors use reflection to replace ViewPager's private scroller with one that
 * doubles every settle duration.
 */
package com.velnevio.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager for zoomable pages: paging can be turned off (so a page's own touch handling gets
 * every swipe), the pointer errors that pinching inside a ViewPager throws are swallowed, and pages
 * settle at half the usual speed.
 */
public class SlowHackyViewPager extends ViewPager {

	private static final String TAG = "SlowHackyViewPager";

	/**
	 * When false, both touch methods return false, so the pager neither intercepts nor consumes
	 * touches and its pages receive them.
	 */
	private boolean pagingEnabled = true;

	public SlowHackyViewPager(Context context) {
		super(context);
		slowDown();
	}

	public SlowHackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		slowDown();
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pagingEnabled) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// pointer index out of range, after a pinch ends with one finger
			Log.w(TAG, e);
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pagingEnabled) {
			return false;
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, e);
			// This is the same guard as in onInterceptTouchEvent, applied to the events the pager
			// handles itself.
			return false;
		}
	}

	// ViewPager keeps its Scroller private, so the slower one is set in its place
	private void slowDown() {
		try {
			// The field is looked up on ViewPager, not on this class, because getDeclaredField
			// only sees fields declared by the class it is called on.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			scroller.set(this, new SlowScroller(getContext()));
		} catch (Exception e) {
			// Any reflection failure is only logged, and the pager keeps working with its own
			// scroller.
			Log.w(TAG, "pages keep the usual speed", e);
		}
	}

	private static class SlowScroller extends Scroller {

		SlowScroller(Context context) {
			// DecelerateInterpolator slows the page as it nears its resting place.
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// For example, a settle asked for 300 ms runs for 600 ms.
			super.startScroll(startX, startY, dx, dy, duration * 2);
		}
	}
}
