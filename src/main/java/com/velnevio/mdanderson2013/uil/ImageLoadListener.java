/*
 * Swaps an optional progress bar with the image view while the image loader fetches a picture. The
 * bar shows and the view hides when loading starts, then the bar is removed and the view shown on
 * completion. Without a bar, only the view's visibility changes.
 */
package com.velnevio.mdanderson2013.uil;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class ImageLoadListener extends SimpleImageLoadingListener {

	ProgressBar progBar = null;

	public ImageLoadListener() {
		
	}
	
	public ImageLoadListener(ProgressBar progBar) {
		this.progBar = progBar;
	}
	
	 
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if (progBar != null) {
			progBar.setVisibility(View.VISIBLE);
		}
		// INVISIBLE rather than GONE, so the image view keeps its layout space while the load
		// runs.
		view.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (progBar != null) {
			progBar.setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
	}
	
	 
}
