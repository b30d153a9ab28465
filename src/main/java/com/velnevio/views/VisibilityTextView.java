/*
 * TextView whose setters pick visibility from a string's emptiness: null or empty input hides the
 * view and leaves its current text untouched, while any other input sets the text and makes it
 * visible.
 */
package com.velnevio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class VisibilityTextView extends TextView {

	public VisibilityTextView(Context context) {
		super(context);
	}

	public VisibilityTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VisibilityTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Null or empty text hides the view but keeps its old text; other text is set and shown.
	 */
	public void setInvisibleText(CharSequence text) {
		if (text == null || "".equals(text)) {
			setVisibility(View.INVISIBLE);
		} else {
			super.setText(text);
			setVisibility(View.VISIBLE);
		}
	}
	
	public void setGoneText(CharSequence text) {
		if (text == null || "".equals(text)) {
			// GONE also releases the view's layout space, unlike the INVISIBLE used by
			// setInvisibleText.
			setVisibility(View.GONE);
		} else {
			super.setText(text);
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only testVal decides visibility, so a null or empty text is still set and shown whenever
	 * testVal is non-empty.
	 */
	public void setGoneText(CharSequence text, CharSequence testVal) {
		if (testVal == null || "".equals(testVal)) {
			setVisibility(View.GONE);
		} else {
			super.setText(text);
			setVisibility(View.VISIBLE);
		}
	}
}
