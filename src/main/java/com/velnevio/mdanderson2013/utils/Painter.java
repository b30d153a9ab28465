package com.velnevio.mdanderson2013.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velnevio.mdanderson2013.dataset.Coords;

import java.util.List;

public class Painter {
	
	/**
	 * Get paint for drawing highlights
	 * @return the highlight paint
	 */
	public static Paint getHighlightPaint(int quality){
		Paint highlightPaint = new Paint();
		// Alpha 60 of 255 keeps highlights a translucent yellow over the slide.
		highlightPaint.setARGB(60, 255, 255, 0);
		highlightPaint.setStyle(Paint.Style.FILL);
		// Stroke widths scale with the quality value passed in.
		highlightPaint.setStrokeWidth(3 * quality);
		return highlightPaint;
	}
	
	/**
	 * Get paint for drawing
	 * @return the draw paint
	 */
	public static Paint getDrawPaint(int quality){
		Paint drawPaint = new Paint();
		drawPaint.setColor(Color.RED);
		drawPaint.setStyle(Paint.Style.FILL);
		drawPaint.setStrokeWidth(6 * quality);
		return drawPaint;
	}
	
	/**
	 * Draw Coords on provided canvas
	 * @param canvas to draw on
	 * @param coords list of coordinates
	 */
	public static void drawCoords(Canvas canvas, List<Coords> coords, int quality){
		
		float downx;
    	float downy;
    	float upx;
    	float upy;
		Paint highlightPaint = getHighlightPaint(quality);
		Paint drawPaint = getDrawPaint(quality);
		for (Coords c : coords) {
			// Coordinates stored at another quality are rescaled by two. High to normal halves
			// them and every other mismatch doubles them, e.g. a high-quality x of 400 draws at
			// 200 on a normal canvas.
			if(quality == c.quality){
				downx = c.downx;
				downy = c.downy;
				upx = c.upx;
				upy = c.upy;
			}
			else{
				if(c.quality == Coords.HIGH_QUALITY && quality == Coords.NORMAL_QUALITY){
					downx = c.downx/2;
					downy = c.downy/2;
					upx = c.upx/2;
					upy = c.upy/2;
				}
				else{
					downx = 2*c.downx;
					downy = 2*c.downy;
					upx = 2*c.upx;
					upy = 2*c.upy;
				}
			}			
			if (c.isHighlight) {
				RectF rectF = new RectF(downx, downy, upx, upy);
				// The corner radius of 15 is not scaled with quality.
				canvas.drawRoundRect(rectF, 15, 15, highlightPaint);
			}
			else {
				canvas.drawLine(downx, downy, upx, upy, drawPaint);
			}
		}
		
	}
	
	/**
	 * Map the touch point of a motion event into image coordinates
	 * @param view image view being touched
	 * @param event motion event
	 */
	public static float[] getPointerCoords(ImageView view, MotionEvent event){
		// This uses the pointer that triggered the event, which matters for multi-touch.
		int index = event.getActionIndex();
		float[] coords = new float[] { event.getX(index), event.getY(index) };
		Matrix matrix = new Matrix();
		// Inverting the image matrix maps a view point into bitmap coordinates, and the view's
		// scroll offset is then added.
		view.getImageMatrix().invert(matrix);
		matrix.postTranslate(view.getScrollX(), view.getScrollY());
		matrix.mapPoints(coords);
		return coords;
	}
}
