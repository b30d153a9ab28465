/*
 * Scales and fades each ViewPager page by its distance from the centre, from full size and opacity
 * at 0 down to MIN_SCALE and MIN_ALPHA at ±1, and hides pages beyond that.
 */
package com.velnevio.mdanderson2013.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * While pages are swiped, each page shrinks and fades as it moves away from the centre and grows
 * back as it comes in.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		// position is -1 for the page just left of the screen, 0 for the page on it, 1 for the next
		if (position < -1 || position > 1) {
			page.setAlpha(0);
			return;
		}
		// At position 0.5, closeness is 0.5, scale 0.925 and alpha 0.75, and a 400-pixel page
		// shifts by -7.5 pixels.
		float closeness = 1 - Math.abs(position);
		float scale = MIN_SCALE + (1 - MIN_SCALE) * closeness;
		page.setScaleX(scale);
		page.setScaleY(scale);
		// move the shrunk page back towards the centre so no gap opens between pages
		page.setTranslationX(-position * page.getWidth() * (1 - scale) / 2);
		page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * closeness);
	}
}
