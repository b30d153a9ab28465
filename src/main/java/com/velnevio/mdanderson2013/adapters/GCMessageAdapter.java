/*
 * Shows received messages as rows with a title, the time received, an unread marker and a bookmark
 * star. Each inflated row keeps a holder in its tag so recycled rows skip child lookups. Tapping
 * the star flips the message's bookmarked flag between "1" and "0", swaps the image, and saves the
 * message through the DAO. There is no remote push; saving stays local and only prints SQL errors.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.GCMessage;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GCMessageAdapter extends ArrayAdapter {

	/**
	 * The backing list; super gets no list, so getCount and getItem read from here.
	 */
	List<GCMessage> filtered = null;
	/**
	 * The id passed as textViewResourceId is also inflated as the whole row layout, so that layout
	 * must contain all four child ids used in getView.
	 */
	int layoutResourceId;
	Context context;
	ImageLoader imageLoader = null;
	DisplayImageOptions options;
	LayoutInflater vi;
	SimpleDateFormat sdf = null;
	Dao<GCMessage, Integer> gcmDao = null;
	public GCMessageAdapter(Context context, int textViewResourceId,
			List<GCMessage> list, Dao<GCMessage, Integer> dao, ImageLoader imageLoader) {
		super(context, textViewResourceId);
		this.layoutResourceId = textViewResourceId;
		this.context = context;
		// These options reset the view before loading and cache images in memory. They are used
		// only by the click listener, since getView loads the star without them.
		this.options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.cacheInMemory()
		.build();
		this.imageLoader = imageLoader;
		this.vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.filtered = list;
		this.gcmDao = dao;
		// Formats as two-digit month/day/year, then the hour on a 12-hour clock without a leading
		// zero, minutes and an AM/PM marker, using the default locale.
		sdf = new SimpleDateFormat("MM/dd/yy h:mma");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		GCMessageItem i=null;
		TextView tt=null;
		TextView message=null;
		TextView unreadIndicator = null;
		ImageView bm = null;
		GCMessage gcm = filtered.get(position);
		
		if (v == null) {
			v = vi.inflate(layoutResourceId, parent, false);
			
			unreadIndicator = (TextView) v.findViewById(R.id.unreadIndicator);
			tt = (TextView) v.findViewById(R.id.list_content);
			message = (TextView) v.findViewById(R.id.list_subhead);
			bm = (ImageView) v.findViewById(R.id.bookmarked);

			i = new GCMessageItem(tt, message, unreadIndicator, bm);
			v.setTag(i);
		} else {
			i = (GCMessageItem) v.getTag();
			unreadIndicator = i.unreadIndicator;
			tt = i.title;
			message = i.message;
			bm = i.bookmarked;

		}
		
		// Bookmark
		if (ESUtils.isTrue(gcm.getBookmarked())){
			// The mapping from state to image matches the listener's result, so a flipped row and
			// a later rebound row show the same star.
			this.imageLoader.displayImage("drawable://2130837567", bm);
		} else {
			this.imageLoader.displayImage("drawable://2130837566", bm);
		}
		// The listener is set again on each bind so that a recycled row acts on its current
		// message.
		bm.setOnClickListener(getBookmarkListener(gcm));
	
		// Title
		tt.setText(gcm.getTitle());
		
		// Time received
		message.setText(sdf.format(new Date(Long.valueOf(gcm.getTimeReceived()))));
		
		// Unread indicator
		if (ESUtils.isTrue(gcm.getViewed())){
			// INVISIBLE keeps the indicator's space, so titles stay aligned whether or not a
			// message is read.
			unreadIndicator.setVisibility(View.INVISIBLE);
		} else {
			unreadIndicator.setVisibility(View.VISIBLE);
		}

		return v;
	}

	private static class GCMessageItem {
		public TextView title;
		public TextView message;
		public TextView unreadIndicator;
		public ImageView bookmarked;
		public GCMessageItem(TextView tt, TextView snippet, TextView unreadIndicator, ImageView bm){
			this.title = tt;
			this.message = snippet;
			this.unreadIndicator = unreadIndicator;
			this.bookmarked = bm;
		}
	}
	
	@Override
	public int getCount() {
		return filtered.size();
	}
	
	@Override
	public GCMessage getItem(int position) {		
		return filtered.get(position);
	}
	
	/**
	 * Protected, so a subclass can supply its own click behaviour for the star.
	 */
	protected View.OnClickListener getBookmarkListener(GCMessage myMessage) {
		return new BookmarkListener(myMessage);
	}
	
	private class BookmarkListener implements View.OnClickListener {
		GCMessage myMessage = null;

		public BookmarkListener(GCMessage myMessage) {
			super();
			this.myMessage = myMessage;
		}

		@Override
		public void onClick(View v) {
			// Flip the boolean
			if (ESUtils.isTrue(myMessage.getBookmarked())) {
				// The image is chosen from the old state before the flip. For example, a
				// bookmarked message shows the first image and stores "0".
				imageLoader.displayImage("drawable://2130837566", (ImageView) v, options);
				myMessage.setBookmarked("0");
			} else {
				imageLoader.displayImage("drawable://2130837567", (ImageView) v, options);
				myMessage.setBookmarked("1");
			}

			// Try to save it locally
			try {
				// Saves on the UI thread; a SQLException is printed and the in-memory flag stays
				// flipped.
				gcmDao.update(myMessage);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
}
