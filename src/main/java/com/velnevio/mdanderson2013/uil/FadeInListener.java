/*
 * Keeps ImageLoadListener's completion handling and then fades the image in over 500 ms. On
 * failure it does not call the parent: it hides the progress bar and makes the view visible
 * itself.
 */
package com.velnevio.mdanderson2013.uil;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Like ImageLoadListener (the progress bar shows while the image loads), but the loaded image
 * fades in, and a failed load also hides the progress bar and shows the view again.
 */
public class FadeInListener extends ImageLoadListener {

	public FadeInListener() {
		
	}
	
	public FadeInListener(ProgressBar progBar) {
		super(progBar);
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		// The cast requires the loaded view to be an ImageView, and the fade starts only after the
		// parent's handling has finished.
		FadeInBitmapDisplayer.animate((ImageView) view, 500);
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// progBar can be null, so it is checked before it is hidden.
		if (progBar != null) {
			progBar.setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
	}
}
