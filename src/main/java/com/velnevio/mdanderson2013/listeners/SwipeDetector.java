/*
 * Records where each gesture starts on ACTION_DOWN and judges it on ACTION_UP. The flag is reset
 * at the next down, so callers must read swipeDetected() after the gesture ends and before a new
 * one begins.
 */
package com.velnevio.mdanderson2013.listeners;

import android.view.MotionEvent;
import android.view.View;

/**
 * SwipeDetector watches the touches of a view and tells whether the last
 * gesture was a sideways swipe rather than a tap. It never consumes a touch,
 * so the view still handles the gesture (e.g. a list still reports the click).
 * 
 *
 */
public class SwipeDetector implements View.OnTouchListener {
	//how far (in pixels) the finger has to move sideways for a swipe
	private static final int MIN_DISTANCE = 100;

	//where the gesture started
	private float downX = 0, downY = 0;

	//whether the last gesture was a swipe
	private boolean swiped = false;

	/**
	 * Stays false between a down and its up, and keeps the last result until the next down.
	 */
	public boolean swipeDetected() {
		return swiped;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Moves and other actions are ignored, and only the two end points count, so a finger that
		// wanders out and comes back reads as no swipe.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			swiped = false;
			break;
		case MotionEvent.ACTION_UP:
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			// a swipe goes further sideways than up or down
			swiped = Math.abs(deltaX) > MIN_DISTANCE && Math.abs(deltaX) > Math.abs(deltaY);
			break;
		}
		return false;
	}
}
