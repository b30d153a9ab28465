/*
 * Lists poster presenters as "Last, First", optionally with a photo loaded by file name from a
 * remote photo directory. The constructor copies the list, and getCount and getItem read that
 * copy. getView reuses a ViewHolder cached as the row's tag and, when showPic is set, either
 * blanks the icon or starts an image load with FadeInListener.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.uil.FadeInListener;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PosterPresenterAdapter extends ArrayAdapter<PosterData> {

	Context context;
	List<PosterData> items = null;
	ImageLoader imageLoader = null;
	boolean showPic = false;
	DisplayImageOptions options;
	int resource;

	public PosterPresenterAdapter(Context context, int textViewResourceId,
			List<PosterData> obj, ImageLoader imageLoader, boolean showPic) {
		super(context, textViewResourceId);
		this.context = context;
		this.items = new ArrayList<PosterData>(obj);
		this.imageLoader = imageLoader;
		this.showPic = showPic;
		options = new DisplayImageOptions.Builder().cacheOnDisc().resetViewBeforeLoading().build();
		this.resource = textViewResourceId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
        TextView title;
        ImageView icon;
        ProgressBar progBar;

		if (v == null) {
		    LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    v = vi.inflate(resource, parent, false);
		    
		    ViewHolder vh = new ViewHolder();

		    title = (TextView) v.findViewById(R.id.list_content);
		    icon = (ImageView) v.findViewById(R.id.list_icon);
		    progBar = (ProgressBar) v.findViewById(R.id.progressBar);
		    
		    vh.title = title;
		    vh.icon = icon;
		    vh.progressBar = progBar;
		    
		    v.setTag(vh);
		    
		} else {
		    
		    ViewHolder vh = (ViewHolder) v.getTag();
		    
		    icon = vh.icon;
		    title = vh.title;
		    progBar = vh.progressBar;
		    
		}
		
		// This runs on every bind, so with showPic off the icon and spinner are hidden even on
		// recycled rows.
		if(!showPic) {
			icon.setVisibility(View.GONE);
			progBar.setVisibility(View.GONE);
		}

		PosterData o = items.get(position);
		// A null entry leaves the row's views as they were from any earlier bind.
		if (o != null) {
			
			title.setText(o.getPosterPresenterLastname() + ", " + o.getPosterPresenterFirstName());

			// When ESUtils.isFalse flags the photo file name, nothing is loaded, and the blank
			// icon keeps its space.
			if (showPic && ESUtils.isFalse(o.getPresenterPhotoFileName())) {
				icon.setVisibility(View.INVISIBLE);
				progBar.setVisibility(View.GONE);
			} else if (showPic) {
				// The file name is appended to the photo directory address, and FadeInListener
				// receives this row's spinner.
				imageLoader.displayImage("http://www.speakerportal.example/Uploads/speakers/photos/" + o.getPresenterPhotoFileName(), icon, options, new FadeInListener(progBar));
			}

		}
		
		return v;
		
	}
	
	@Override
	public int getCount() { 
		return (items != null) ? items.size() : 0;
	}

	@Override
	public PosterData getItem(int position){
		return items.get(position);
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public ImageView icon;
		public TextView title;
		public ProgressBar progressBar;		
	}

}
