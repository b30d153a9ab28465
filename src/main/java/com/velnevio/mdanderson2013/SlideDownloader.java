/*
 * Makes sure every slide of a presentation is in the image loader's disc cache before opening
 * SlideShowActivity. It first counts the cached slides to seed the progress counter and text. It
 * then requests each missing slide, and each completion either advances the counter and shows that
 * bitmap or, once the counter equals the slide count, opens the slideshow and finishes. If no
 * slide was missing, the slideshow opens at once. Back and onDestroy set cancelled so later
 * completions do nothing, and any load failure shows a toast and finishes.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.service.AllSlidesDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;

public class SlideDownloader extends AbstractActivity {
	
	ImageView thumbnail = null;
	PresentationData pd = null;
	TextView retrieving_thumbnails = null;
	/**
	 * Starts at 1 and is reset by calcSlideCount; each completion before the last raises it by
	 * one.
	 */
	int slideCounter = 1;
	/**
	 * Volatile so a value written by the lifecycle methods is seen by the loader callbacks
	 * whichever thread runs them.
	 */
	volatile boolean cancelled = false;
	DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Keeps the screen on while slides download.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.thumbnail_download_popup);
		
		pd = getIntent().getParcelableExtra("presentationData");
		thumbnail = (ImageView)findViewById(R.id.thumbnail);
		retrieving_thumbnails = (TextView)findViewById(R.id.retrieving_thumbnails);
		
		// Needs pd and retrieving_thumbnails assigned first, since it reads the slide count and
		// sets the text.
		calcSlideCount();
		
		options = new DisplayImageOptions.Builder()
			.cacheOnDisc()
			.resetViewBeforeLoading()
			.showImageForEmptyUri(R.drawable.noslides)
			.build();
		
		// Slide 1's thumbnail is shown while the full slides load.
		imageLoader.displayImage(pd.getThumbnailURL("1"), thumbnail, options);
		
		// The count arrives as a string; a non-numeric value throws NumberFormatException here.
		int total = Integer.parseInt(pd.getPresentationSlidesCount());
		
		File f = null;
		boolean requested = false;
		// Walks from the last slide down to 1 and issues one load request per uncached slide.
		for(int i = total; i > 0; i--){
			f = DiscCacheUtil.findInCache(pd.getFilenameURL(""+i), imageLoader.getDiscCache());
			if(f == null){
				requested = true;
				
				imageLoader.loadImage(pd.getFilenameURL(""+i), options, new AllSlidesDownloader.KeepView(){

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						runOnUiThread(new Runnable(){
							@Override
							public void run(){
								Toast.makeText(SlideDownloader.this, "Presentation was unable to be downloaded.", Toast.LENGTH_LONG).show();
							}
						});
						// Any failed slide ends the screen; the toast is posted to the UI thread
						// so it can be shown from the callback.
						SlideDownloader.this.finish();
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						

						if(!getCancelled()){
							
							// Example: with 4 slides and 2 cached, the counter starts at 3. The
							// first completion shows its bitmap and moves the counter to 4, and
							// the second completion matches 4 and opens the slideshow.
							if(slideCounter == Integer.parseInt(pd.getPresentationSlidesCount())){
								Intent slideShow = new Intent(SlideDownloader.this, SlideShowActivity.class);
								slideShow.putExtra("presentationData", pd);
								SlideDownloader.this.startActivity(slideShow);
								SlideDownloader.this.finish();
							}else{
								thumbnail.setImageBitmap(loadedImage);
					    		// Pre-increment, so the text shows the new counter value.
					    		retrieving_thumbnails.setText("Downloading slide " + ++slideCounter +"/" + SlideDownloader.this.pd.getPresentationSlidesCount());
							}
						}
						
					}
				});
			}
		}
		// With every slide already cached no completion will come, so the slideshow opens now.
		if(!requested){
			Intent slideShow = new Intent(SlideDownloader.this, SlideShowActivity.class);
			slideShow.putExtra("presentationData", pd);
			startActivity(slideShow);
			finish();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Clears the flag when the screen comes back, so later completions are handled again.
		cancelled = false;
	}
	
	@Override
	public void onBackPressed(){

		// Stops the thumbnail display before leaving; the flag is set after the superclass back
		// handling.
		imageLoader.cancelDisplayTask(thumbnail);
		
		super.onBackPressed();
		
		cancelled = true;
		
	}
	
	@Override 
	protected void onDestroy(){
		super.onDestroy();
		
		cancelled = true;
	}
	
	private boolean getCancelled(){
		return cancelled;
	}

	/**
	 * Sets the counter to one more than the number of slides already cached, so the completions of
	 * the missing ones bring it to the slide count (slides 2 and 4 of 4 cached: it starts at 3). If
	 * every slide is cached, the counter and text stay as they were.
	 */
	private void calcSlideCount(){
		int cached = 0;
		for(int i = 1; i <= Integer.parseInt(pd.getPresentationSlidesCount()); i++){
			if(DiscCacheUtil.findInCache(pd.getFilenameURL(""+i), imageLoader.getDiscCache()) != null){
				cached++;
			}
		}
		if(cached < Integer.parseInt(pd.getPresentationSlidesCount())){
			slideCounter = cached + 1;
			retrieving_thumbnails.setText("Downloading slide " + slideCounter +"/" + pd.getPresentationSlidesCount());
		}
	}
	
	@Override
	public boolean hasBanner(){
		return false;
	}
	
	@Override
	public boolean hasImageLoader() {
		// Must be true, since onCreate and the cache checks use imageLoader and its disc cache.
		return true;
	}
	@Override
	public boolean hasDatabase() {
		return false;
	}
}
