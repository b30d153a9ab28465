/*
 * Builds the item views for a scrolling strip of presentation slides and turns a tap on a slide's
 * image into a call back into the SlideShowActivity. The item count comes from PresentationData's
 * slide count, and each position p asks that object for the image URL of slide number p+1. getView
 * either inflates list_slides or reuses a recycled view, then finds the view's ImageView and
 * ProgressBar through a SlideItem tag. It shows the spinner, starts an asynchronous ImageLoader
 * download that hands the spinner to a FadeInListener, and attaches a fresh click listener. The
 * context passed in must be a SlideShowActivity, because the click handler casts it to one.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.SlideShowActivity;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.uil.FadeInListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Adapter for displaying the 'image grid' from which a User can select the image
 * that they would like to annotate. Contains details about the images being shown
 * and how they should be displayed (fade in, etc), as well as dealing
 * with event handling.
 * @see SlideShowActivity
 */

public class SlideSelectAdapter extends ArrayAdapter {

	/**
	 * Used both to get the layout inflater and as the SlideShowActivity that receives slide
	 * selections.
	 */
	Context context = null;
	/**
	 * Supplies both the slide count and each slide's image URL.
	 */
	PresentationData pd = null;
	ImageLoader imageLoader = null;
    DisplayImageOptions options;
	/**
	 * A pixel size from the caller, used only to derive each image view's width.
	 */
	int height;
	
	/**
	 * The resource ids go to ArrayAdapter, but getView inflates R.layout.list_slides itself and no
	 * items are added, so the count comes from getCount below.
	 */
	public SlideSelectAdapter(Context context, int resource, int textViewResourceId, ImageLoader il, PresentationData pd, int height) {
		super(context, resource, textViewResourceId);
		this.context = context;
		this.pd = pd;
        // Disc caching keeps downloaded slides across loads, and resetViewBeforeLoading blanks a
        // recycled ImageView so the previous slide does not stay visible while the new one loads.
        options = new DisplayImageOptions.Builder()
        .cacheOnDisc()
        .resetViewBeforeLoading()
        .build();
        this.imageLoader = il;
        this.height = height;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ImageView imageView;
		ProgressBar progBar;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_slides, parent, false);
            
            SlideItem si = new SlideItem();
            
        	imageView = (ImageView) v.findViewById(R.id.list_slide);
        	// The width is set only when a view is first inflated, and recycled views keep it;
        	// with height 800 the width is (int)(800*.35) = 280, and the fraction is truncated.
        	imageView.getLayoutParams().width = (int) (height*.35);
        	si.icon = imageView;
        	
        	progBar = (ProgressBar)v.findViewById(R.id.progressBar);
        	si.progressBar = progBar;

            // The holder is cached so a recycled view can skip the findViewById lookups.
            v.setTag(si);
		} else {
			SlideItem si = (SlideItem) v.getTag();
			progBar = si.progressBar;
        	imageView = si.icon;
        }
		
		// Reset on every bind, because a recycled view can still hold the spinner state left by
		// its previous slide.
		progBar.setVisibility(View.VISIBLE);
		
		// Slides are numbered from 1, so position 0 asks for "1"; the empty-string concatenation
		// turns the number into the String key.
		imageLoader.displayImage(pd.getFilenameURL(""+(position+1)), imageView, options, new FadeInListener(progBar));
		
		// A new listener replaces the one from the view's previous use, so a recycled view reports
		// its current position.
		imageView.setOnClickListener(new SlideClickListener(position));
		
		return v;

		
	}

	@Override
	public int getCount() {
		// Called often by the list; a count string that is null or not numeric throws
		// NumberFormatException here.
		return Integer.parseInt(pd.getPresentationSlidesCount());
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	private static class SlideItem {
		public ImageView icon;
		public ProgressBar progressBar;
	}
	
	/**
	 * Holds the 0-based position that was bound when the listener was made.
	 */
	public class SlideClickListener implements View.OnClickListener {
		int imageNum;
		
		public SlideClickListener(int i) {
			imageNum = i;
		}
	
		/**
		 * Adds 1 so the activity gets the same 1-based slide number used to build the image URL.
		 */
		public void onClick(View v) {
			// External call to the function that deals with slide selection
			((SlideShowActivity)context).slideSelected(imageNum+1);
			
		}
	}
}
