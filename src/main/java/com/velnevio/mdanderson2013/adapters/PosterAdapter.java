/*
 * Shows PosterData rows with the title text parsed as HTML, an optional thumbnail and an optional
 * bookmark star. Tapping the star flips the poster's bookmark and saves it through the DAO. It
 * then reports the new state to a remote service on a background thread and records whether that
 * call succeeded. The showStar, showIcon and showPosterImage flags, fixed at construction, decide
 * which views a row shows. getView reuses a PosterItem holder cached as the row's tag. getCount
 * and getItem read the adapter's own copy of the list.
 */
package com.velnevio.mdanderson2013.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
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
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends ArrayAdapter<PosterData> {
	
	Context context;
	List<PosterData> items = null;
	ImageLoader imageLoader = null;
	Dao<PosterData, String> posterDao = null;
	boolean showStar = false;
	boolean showAuthors = false;
	boolean showIcon = false;
	int resourceId = 0;
	DisplayImageOptions options;
	boolean showPosterImage = false;

	public PosterAdapter(Context context, int textViewResourceId, 
			List<PosterData> items, Dao<PosterData, String> posterDao, ImageLoader imageLoader, boolean showStar, boolean showIcon, boolean clickEnabled, boolean showAuthors, boolean showPosterImage) {
		super(context, textViewResourceId);
		resourceId = textViewResourceId;
		this.context = context;
		this.imageLoader = imageLoader;
		// Copying means later changes to the caller's list do not change these rows.
		this.items = new ArrayList<PosterData>(items);
		this.posterDao = posterDao;
		this.showStar = showStar;
		this.showAuthors = showAuthors;
		this.showIcon = showIcon;
		// Thumbnails are cached on disk, and the recycled ImageView is cleared before each load so
		// an old poster does not flash.
		options = new DisplayImageOptions.Builder().cacheOnDisc().resetViewBeforeLoading().build();
		this.showPosterImage = showPosterImage;
	}
	
	private static class PosterItem {
		public ImageView icon;
		public TextView title;
		public ProgressBar progressBar;
		public TextView subhead;
		public ImageView bookmarked;
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final PosterItem di;
		final ImageView icon;
		final TextView title;
		final ProgressBar progBar;
		final ImageView bookmarked;
		final TextView subhead;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(resourceId, parent, false);
			icon = (ImageView) v.findViewById(R.id.list_icon);
			title = (TextView) v.findViewById(R.id.list_content);
			progBar = (ProgressBar) v.findViewById(R.id.progressBar);
			bookmarked = (ImageView)  v.findViewById(R.id.bookmarked);
			subhead = (TextView) v.findViewById(R.id.list_subhead);
			
			// These visibilities are set only when a row is first inflated; since the flags never
			// change per adapter, recycled rows keep them.
			if(!showStar) {
				bookmarked.setVisibility(View.GONE);
			}

			if(!showIcon) {
				icon.setVisibility(View.GONE);
			}
			
			di = new PosterItem();
			di.title = title;
			di.icon = icon;
			di.progressBar = progBar;
			di.bookmarked = bookmarked;
			di.subhead = subhead;

			v.setTag(di);

		} else {
			di = (PosterItem) v.getTag();
			icon = di.icon;
			title = di.title;
			progBar = di.progressBar;
			bookmarked = di.bookmarked;
			subhead = di.subhead;
		}

		PosterData pd =  items.get(position);
		
		// The spinner is hidden at the start of each bind, and FadeInListener receives it only
		// when a thumbnail load starts.
		progBar.setVisibility(View.GONE);
		
		if(!showPosterImage) {
        	icon.setVisibility(View.GONE);
		} else {
			// A posterExists value of "0" skips the network load, and INVISIBLE keeps the icon's
			// space so titles line up with rows that have a thumbnail.
			if("0".equals(pd.getPosterExists())) {
				progBar.setVisibility(View.GONE);
				icon.setVisibility(View.INVISIBLE);
			} else {
				// The thumbnail size string from resources is passed to getThumbnailURL to build
				// the address loaded into the icon.
				imageLoader.displayImage(pd.getThumbnailURL(context.getResources().getString(R.string.thumbnail_poster_size)), icon, options, new FadeInListener(progBar));
			}
		}
        
        // When stars are shown, the listener is rebound on each bind to this row's poster, and the
        // star image follows its bookmark flag.
        if(showStar) {
        	bookmarked.setOnClickListener(new BookmarkListener(pd));
			if(ESUtils.isTrue(pd.getBookmarked())) {
				imageLoader.displayImage("drawable://2130837567", bookmarked);
			} else {
				imageLoader.displayImage("drawable://2130837566", bookmarked);
			}
        } else {
        	bookmarked.setVisibility(View.GONE);
        }
        
        // The poster's toString output is parsed as HTML, so any markup in it is rendered as
        // styled text.
        title.setText(Html.fromHtml(pd.toString()));

		return v;

	}
	
	private class BookmarkListener implements View.OnClickListener {
		PosterData pd = null;

		public BookmarkListener(PosterData pd){
			this.pd = pd;
		}
		
		@Override
		public void onClick(View v) {

	    	 // The order of steps is: flip the image, flip the model, write it with the DAO, then
	    	 // start the server report, which reads the already flipped value.
	    	 if(ESUtils.isTrue(pd.getBookmarked())) {
				imageLoader.displayImage("drawable://2130837566",(ImageView) v);
	    		 pd.toggleBookmark(false);
	    	 } else {
				imageLoader.displayImage("drawable://2130837567",(ImageView) v);
	    		 pd.toggleBookmark(true);
	    	 }
	    	 
	    	 try {
				posterDao.update(pd);
			} catch (SQLException e) {
				e.printStackTrace();
			}
	    	 
	    	 // The server call runs off the UI thread, because Android throws
	    	 // NetworkOnMainThreadException for network work on the main thread.
	    	 Thread t = new Thread(){
	    		 public void run(){
	    			 savePresentationData();
	    		 }
	    	 };
	    	 
	    	 t.start();

			
		}
				
		@SuppressLint("ParserError")
		private void savePresentationData(){
			
			// Account and event IDs come from the "CurrentUser" preferences, and any missing key
			// is sent as "Unknown".
			SharedPreferences prefs = context.getSharedPreferences(
					"CurrentUser", Context.MODE_PRIVATE);
			String posterBookmark = pd.getBookmarked();
			// The query string carries the event, client, account and poster IDs, the account key
			// and the bookmark value read after the toggle.
			String post = String.format("https://www.eventapp.example/app/posters/PosterNotesPushWIthImage.asp?EventID=%s&ClientID=%s&AccountID=%s&posterid=%s&AccountKey=%s&posterBookmark=%s",
					prefs.getString("EventId", "Unknown"),
					prefs.getString("ClientId", "Unknown"),
					prefs.getString("AccountId", "Unknown"),
					pd.getPosterID(),
					prefs.getString("AccountKey", "Unknown"),
					posterBookmark 
			);
			
			// Sync with the server
			boolean synced = Downloader.checkMclippert(post);
			// If the synced failed we need to check again later
			if(!synced) { pd.setSynced("0"); }
						
			// This second DAO write runs on the background thread and stores the synced flag; on
			// success the flag is left as toggleBookmark set it.
			try {
					posterDao.update(pd);
			} catch (SQLException e) {
					e.printStackTrace();
	        } 
			
		}
		
	}
	
	@Override
	public int getCount() {
		// Returns 0 when items is null.
		return items != null ? items.size() : 0;
	}

	@Override
	public PosterData getItem(int position){
		return items.get(position);
	}

}
