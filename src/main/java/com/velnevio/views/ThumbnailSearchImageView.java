/*
 * Makes an image view square by overriding its measured height with its measured width.
 */
package com.velnevio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for a thumbnail grid: its height follows the width the grid's column gives it, so
 * every cell is square.
 */
public class ThumbnailSearchImageView extends ImageView {

	public ThumbnailSearchImageView(Context context) {
		super(context);
	}

	public ThumbnailSearchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbnailSearchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The superclass pass runs first, so getMeasuredWidth already holds the width the parent
		// allowed. Reusing it as the height ignores the incoming height spec: a 120-pixel-wide
		// cell becomes 120 by 120.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
