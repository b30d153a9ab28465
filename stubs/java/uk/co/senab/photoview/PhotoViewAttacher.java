/*
 * A stand-in for uk.co.senab.photoview.PhotoViewAttacher (Chris Banes' PhotoView), which can't be
 * had here with the members this app calls (setDrawListener, setPannable, setDoubleTappable).
 * It makes an ImageView zoomable through its image matrix: pinch to zoom, drag to pan a zoomed
 * image, double-tap to zoom in and back out. While a draw listener is set, touches go to it
 * instead, with the image held where it is.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 4f;

	private ImageView imageView;
	private ScaleType scaleType = ScaleType.FIT_CENTER;
	private View.OnTouchListener drawListener = null;
	private boolean pannable = true;
	private boolean doubleTappable = true;

	// baseMatrix fits the drawable into the view, suppMatrix adds the zoom and pan
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private int viewWidth, viewHeight;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				zoom(target / scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!pannable || scaleDetector.isInProgress()) {
					return false;
				}
				suppMatrix.postTranslate(-distanceX, -distanceY);
				// at the side of the image the drag goes on to the parent, e.g. to page a ViewPager
				if (!checkAndApply()) {
					ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (!doubleTappable) {
					return false;
				}
				float scale = getScale();
				// Only two steps here, mid and min; PhotoView's double tap goes through its middle
				// scale, then its maximum, before going back to the minimum.
				zoom((scale < MID_SCALE ? MID_SCALE : MIN_SCALE) / scale, e.getX(), e.getY());
				return true;
			}
		});
		update();
	}

	public void setScaleType(ScaleType scaleType) {
		// MATRIX is dropped silently here, while PhotoView's setScaleType throws
		// IllegalArgumentException for it.
		if (scaleType != ScaleType.MATRIX) {
			this.scaleType = scaleType;
			update();
		}
	}

	/**
	 * While a listener is set, touches on the image go to it and the image neither zooms nor pans;
	 * null gives the touches back to zooming and panning.
	 */
	public void setDrawListener(View.OnTouchListener drawListener) {
		this.drawListener = drawListener;
	}

	public void setPannable(boolean pannable) {
		this.pannable = pannable;
	}

	public void setDoubleTappable(boolean doubleTappable) {
		this.doubleTappable = doubleTappable;
	}

	/** Detaches from the ImageView; call it when the view is thrown away. */
	public void cleanup() {
		if (imageView != null) {
			imageView.setOnTouchListener(null);
			imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			imageView = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (drawListener != null) {
			return drawListener.onTouch(v, event);
		}
		// a zoomed image or a pinch keeps the touches from the parent until a drag reaches a side
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getScale() > MIN_SCALE
				|| event.getPointerCount() > 1) {
			ViewParent parent = v.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		if (imageView != null && (imageView.getWidth() != viewWidth || imageView.getHeight() != viewHeight)) {
			update();
		}
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float focusX, float focusY) {
		suppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndApply();
	}

	// fits the drawable into the view by the scale type and drops any zoom and pan
	private void update() {
		Drawable d = imageView == null ? null : imageView.getDrawable();
		viewWidth = imageView == null ? 0 : imageView.getWidth();
		viewHeight = imageView == null ? 0 : imageView.getHeight();
		if (d == null || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// CENTER, CENTER_CROP and CENTER_INSIDE all get a centred fit in this stub, while
		// PhotoView lays out each of these in its own way.
		Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
		if (scaleType == ScaleType.FIT_START) {
			fit = Matrix.ScaleToFit.START;
		} else if (scaleType == ScaleType.FIT_END) {
			fit = Matrix.ScaleToFit.END;
		} else if (scaleType == ScaleType.FIT_XY) {
			fit = Matrix.ScaleToFit.FILL;
		}
		baseMatrix.setRectToRect(src, dst, fit);
		suppMatrix.reset();
		checkAndApply();
	}

	/**
	 * Keeps the image on the view (an image smaller than the view sits where the scale type puts
	 * it, a larger one leaves no gap at its sides) and shows it. Returns false when a horizontal
	 * pan had to be held back at a side.
	 */
	private boolean checkAndApply() {
		if (imageView == null || imageView.getDrawable() == null) {
			return true;
		}
		Drawable d = imageView.getDrawable();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(displayRect);

		float dx = correction(displayRect.left, displayRect.right, viewWidth);
		float dy = correction(displayRect.top, displayRect.bottom, viewHeight);
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		imageView.setImageMatrix(drawMatrix);
		return dx == 0 && displayRect.width() > viewWidth;
	}

	private float correction(float start, float end, int size) {
		if (end - start <= size) {
			if (scaleType == ScaleType.FIT_START) {
				return -start;
			} else if (scaleType == ScaleType.FIT_END) {
				return size - end;
			}
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}
