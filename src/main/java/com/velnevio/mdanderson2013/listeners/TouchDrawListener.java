package com.velnevio.mdanderson2013.listeners;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velnevio.mdanderson2013.dataset.Coords;
import com.velnevio.mdanderson2013.utils.Painter;

import java.util.LinkedList;

/**
 * TouchDrawListener listens for touch events and draws
 * in response to those touch events.
 * 
 *
 */
public class TouchDrawListener implements View.OnTouchListener {
	//These floats will hold some of the variables we use to save coordinates
	float 	downx = 0, downy = 0, 
			upx = 0, upy = 0;

	//times of the down and up events
	long 	downTime = 0, upTime = 0; 
	
	//where the coords are returned from Painter.getPointerCoords()
	float[] returnedXY = new float[]{0, 0};
	
	// The object holding our canvas		
	Canvas canvas = null;

	//Used to hold the last passed in coords 
	//and will hold the new last coord after this listener is done
	LinkedList<Coords> coords = null;
	
	Paint drawPaint = null;
	
	//Used to update the quality value in the coords
	int slideQuality = 1;

	public TouchDrawListener(Canvas cvs, LinkedList<Coords> crds, Paint p, int qual) {
		canvas = cvs;
		coords = crds;
		drawPaint = p;
		slideQuality = qual;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		//this holds the event action we are passing to the switch
		int action = event.getAction();

		//switch determines what we will do for each action exactly
		//This method draws on the given Canvas and invalidates
		//the View after each drawn line.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The cast requires v to be an ImageView. Any other view throws ClassCastException.
			returnedXY = Painter.getPointerCoords((ImageView) v, event);
			downx = returnedXY[0];
			downy = returnedXY[1];
			
			break;
			
		case MotionEvent.ACTION_UP:
			returnedXY = Painter.getPointerCoords((ImageView) v, event);
			upx = returnedXY[0];
			upy = returnedXY[1];
			// With no moves, this draws from the down point. After moves, it draws from the last
			// move point.
			canvas.drawLine(downx, downy, upx, upy, drawPaint);
			v.invalidate();
			
			// Segments go onto the front of coords, newest first. Only the up segment passes true
			// as the second flag.
			coords.push(new Coords(downx, downy, upx, upy, false, true, slideQuality));
			
			break;
			
		case MotionEvent.ACTION_MOVE:
			returnedXY = Painter.getPointerCoords((ImageView) v, event);
			upx = returnedXY[0];
			upy = returnedXY[1];
			canvas.drawLine(downx, downy, upx, upy, drawPaint);
			v.invalidate();
			
			coords.push(new Coords(downx, downy, upx, upy, false, false, slideQuality));

			// The next move starts where this one ended, so a drag becomes a chain of segments.
			// For example, down (10,10), move (15,12), move (20,14) draws 10,10→15,12 and then
			// 15,12→20,14.
			downx = upx;
			downy = upy;
			
			break;
		}
		// Returning true for every event, including unhandled actions, keeps this view receiving
		// the rest of the gesture.
		return true;
	}
}
