/*
 * Binds a list of Listable items to list rows, each showing a title rendered from HTML, an
 * optional subhead, an optional remote icon with a progress spinner, and an optional bookmark
 * star. Each inflated row keeps a holder object in its view tag, so child lookups run once per row
 * and recycled rows are only rebound. The show-star, show-icon, show-authors and click flags are
 * fixed at construction and applied in getView and isEnabled. A private click listener saves a
 * PresentationData through the local DAO, then reports its bookmark state to a remote endpoint on
 * a new thread and marks it unsynched if that report fails.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.interfaces.Listable;
import com.velnevio.mdanderson2013.uil.FadeInListener;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class DynamicAdapter extends ArrayAdapter {

	/**
	 * The backing list for this adapter; super is given no list, so getCount and getItem read this
	 * field instead of ArrayAdapter's own storage.
	 */
	List<Listable> items = null;
	Context context;
	/**
	 * The three bitmaps are decoded once in the constructor and shared by every row.
	 */
	Bitmap nothumbnail = null;
	Bitmap greystar = null;
	Bitmap yellowstar = null;
	Dao<PresentationData, String> presentationDao = null;
	boolean showStar = true;
	boolean showIcon = true;
	DisplayImageOptions options;
	ImageLoader imageLoader = null;
	private boolean clickEnabled = true;
	boolean showAuthors = false;
	
	LayoutInflater vi;
	
	public DynamicAdapter(Context context, int textViewResourceId, List<Listable> list,
			Dao<PresentationData, String> dao2, ImageLoader imageLoader, boolean showBookmark, boolean showIcon, boolean clickEnabled,final boolean SHOW_AUTHORS_ON_LISTS, int NOTHUMBNAIL) {
		super(context, textViewResourceId);
		this.context = context;
		// NOTHUMBNAIL is a drawable resource id; its bitmap is the placeholder for items that
		// report no icon.
		nothumbnail =BitmapFactory.decodeResource(context.getResources(), NOTHUMBNAIL);
		greystar = BitmapFactory.decodeResource(context.getResources(), R.drawable.gemiconstargray);
		yellowstar = BitmapFactory.decodeResource(context.getResources(), R.drawable.gemiconstaryellow);
		showAuthors = SHOW_AUTHORS_ON_LISTS;
		this.items = list;
		this.presentationDao = dao2;
		this.showStar = showBookmark;
		// Built with default settings only; used for icon loads and for the star images in the
		// click listener.
		options = new DisplayImageOptions.Builder()
			.build();
		this.imageLoader = imageLoader;
		this.showIcon = showIcon;
		this.vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.clickEnabled = clickEnabled;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		DynamicItem i=null;
		TextView tt=null;
		ImageView iv=null;
		ProgressBar pb = null;
		ImageView bm = null;
		TextView subhead = null;
		Listable listable = items.get(position);
		
		// A new row looks up its children once. The star and icon are hidden for good because the
		// flags never change after construction.
		if (v == null) {
			v = vi.inflate(R.layout.presentation_search_list, parent, false);
			
			iv = (ImageView) v.findViewById(R.id.list_icon);
			tt = (TextView) v.findViewById(R.id.list_content);
			pb = (ProgressBar) v.findViewById(R.id.progressBar);
			bm = (ImageView) v.findViewById(R.id.bookmarked);
			subhead = (TextView) v.findViewById(R.id.list_subhead);
			
			if (!this.showStar){
				bm.setVisibility(View.GONE);
				}
			
			if (!this.showIcon){
				iv.setVisibility(View.GONE);
				}
			
			i = new DynamicItem(tt, iv, pb, bm,subhead);
			v.setTag(i);
		} else {
			// A recycled row must have come from the inflate branch above, so its tag is always a
			// DynamicItem.
			i = (DynamicItem) v.getTag();
			iv = i.icon;
			tt = i.title;
			pb = i.progressBar;
			bm = i.bookmarked;
			subhead = i.subhead;

		}
		if (this.showStar){
			// The listener is set again on every bind, because a recycled row still carries the
			// listener of the item it showed before.
			bm.setOnClickListener(listable.getBookmarkListener());
			
			if ((listable.isBookmarked())){
				bm.setImageBitmap(yellowstar);

			} else {
				bm.setImageBitmap(greystar);

			}
			
		}
		
		
		// With icons off, the icon view is already GONE from inflation, so only the spinner needs
		// hiding.
		if (!showIcon) {
			pb.setVisibility(View.GONE);
		}	
		
		else {
		
		if (!listable.showIcon()) {
			// Items without an icon get the placeholder and no spinner. Otherwise the spinner is
			// made visible and handed to FadeInListener along with the load.
			iv.setImageBitmap(nothumbnail);
			pb.setVisibility(View.GONE);
		} else {
			pb.setVisibility(View.VISIBLE);
			imageLoader.displayImage(listable.getIconURL(), iv, options, new FadeInListener(pb));
		}
		}
		// The title is parsed as HTML, so markup in it renders as styled text.
		tt.setText(Html.fromHtml(listable.getTitle()));
		
		
		// The subhead shows only when author display is on and the text is non-null. Otherwise it
		// is set to GONE so a recycled row does not keep the previous item's text.
		if (listable.getSubhead() != null && this.showAuthors == true){
			subhead.setText(listable.getSubhead());
			subhead.setVisibility(View.VISIBLE);
		} else {
			subhead.setVisibility(View.GONE);
		}
		
		
		return v;
	}

	private static class DynamicItem {
		public ImageView icon;
		public TextView title;
		public ProgressBar progressBar;
		public ImageView bookmarked;
		public TextView subhead;
		public DynamicItem(TextView tt, ImageView iv, ProgressBar pb, ImageView bm, TextView subhead){
			title = tt;
			icon = iv;
			progressBar = pb;
			bookmarked = bm;
			this.subhead = subhead;

		}
	}
	
	@Override
	public boolean isEnabled(int position) {
		// With clicks disabled, every row is disabled; otherwise each item's isClickable decides.
		return clickEnabled ? getItem(position).isClickable() : false;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
    public int getViewTypeCount() {
		return 2;
    }

	@Override
	public Listable getItem(int position) {		
		return items.get(position);
	}
	
	/**
	 * onClick picks the star image from pd's current bookmarked value, where only "1" selects the
	 * first image, and it does not change that value itself.
	 */
	private class BookmarkListener implements View.OnClickListener {
		PresentationData pd = null;
		public BookmarkListener(PresentationData pd) {
			super();
			this.pd = pd;
		}

		@Override
		public void onClick(View v) {
			
			// Show the star for the current bookmark state
			if ("1".equals(pd.getBookmarked())) {
				imageLoader.displayImage("drawable://2130837566", (ImageView) v, options);	
			} else {
				imageLoader.displayImage("drawable://2130837567", (ImageView) v, options);
			}
			
			// Try to save it locally
			try {
				// The local save runs first on the calling thread. A SQLException is only printed,
				// so the remote push still starts.
				presentationDao.update(pd);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// Try to save it to the API
			Thread t = new Thread() {
				@Override
				public void run() {
					
					savePresentationData();

				}
			};
			t.start();
						
		}
		
		private void savePresentationData() {
			InputStream is = null;
			try {
				
				SharedPreferences myPrefs = context.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
				// Missing preference keys fall back to "Unknown", and that text is still sent in
				// the request.
				String aid = myPrefs.getString("AccountId", "Unknown");
				String aKey = myPrefs.getString("AccountKey", "Unknown");
				String eid = myPrefs.getString("EventId", "Unknown");
				// The timestamp is sent in whole seconds.
				long currentTime = System.currentTimeMillis()/1000;
				 
				String url = String.format("https://www.planner-service.example/app/planner/FavPush.asp?accountKey=%s&eventID=%s&accountID=%s&presentationID=%s&isScheduled=%s&date=%s", aKey, eid, aid, pd.getPresentationID(), pd.getBookmarked(), currentTime);
				URL u = new URL(url);
				URLConnection ucon = u.openConnection();  
				is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is, 8192);
			    ByteArrayBuffer baf = new ByteArrayBuffer(300);
			    int current = 0;
			    
			    // Reads the response one byte at a time into a buffer that grows from an initial
			    // capacity of 300.
			    while((current = bis.read()) != -1) {
			    	baf.append((byte) current);
			    }

				// The body is decoded with the platform default charset and compared exactly, so
				// any other body, even one with a trailing newline, marks the record unsynched.
				String check = new String(baf.toByteArray());
				
				if (!check.equals("Brightwater")){
					// Something went horribly wrong…
					pd.setSynched("0");
				}
			} catch (Exception e){
				// Any exception, such as a malformed URL or an I/O failure, also marks the record
				// unsynched.
				pd.setSynched("0");
			} finally {
				// Errors on close are ignored so that the save below still runs.
				try {
					if (is != null)
						is.close();
				} catch (Exception e2){
					
				}
			}
			try {
				// A second save persists the synched flag set above. It runs on the worker thread.
				presentationDao.update(pd);
			} catch (SQLException e) {
				e.printStackTrace();
			}				
		}
	}
}
