/*
 * Binds a list of MessageData rows to list item views, showing each message's title, sent time,
 * unread marker and bookmark star. Tapping the star flips the message's bookmark flag and saves it
 * through the ORMLite DAO. getView inflates a row once, caches its child views in a holder stored
 * as the view's tag, and refills those views on every call. getCount and getItem read the list
 * given to the constructor rather than ArrayAdapter's own storage.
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
import com.velnevio.mdanderson2013.dataset.MessageData;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends ArrayAdapter<MessageData> {
	
	/**
	 * Holds a row's child views so that a recycled row skips the findViewById lookups.
	 */
	private static class GCMessageItem {
		public TextView title;
		public TextView message;
		public ImageView bookmarked;
		public TextView unreadIndicator;
		
		public GCMessageItem(TextView title, TextView message, TextView unreadIndicator, ImageView bookmarked){
			this.title = title;
			this.message = message;
			this.unreadIndicator = unreadIndicator;
			this.bookmarked = bookmarked;
		}
	}
	
	Context context;
	int layoutResourceId;
	DisplayImageOptions options;
	LayoutInflater vi;
	/**
	 * The caller's list itself, not a copy, and it is the only source for getView, getCount and
	 * getItem.
	 */
	List<MessageData> filtered = null;
	ImageLoader imageLoader = null;
	SimpleDateFormat sdf = null;
	Dao<MessageData,String> gcmDao = null;

	public MessageAdapter(Context context, int textViewResourceId, List<MessageData> obj, Dao<MessageData,String> gcmDao, ImageLoader imageLoader) {
		// No list is passed to super, so ArrayAdapter's own storage stays empty and the overrides
		// below answer from filtered instead.
		super(context, textViewResourceId);
		this.layoutResourceId = textViewResourceId;
		this.context = context;
		this.options= new DisplayImageOptions.Builder().resetViewBeforeLoading().cacheInMemory().build();
		this.imageLoader = imageLoader;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.filtered = obj;
		this.gcmDao = gcmDao;
		// Two-digit month, day and year, then a 12-hour hour with no leading zero, minutes and an
		// AM/PM marker.
		sdf = new SimpleDateFormat("MM/dd/yy h:mma");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		GCMessageItem ti = null;
		TextView unreadIndicator;
		TextView title;
		TextView message;
		ImageView bookmarked;
		
		MessageData gcm = filtered.get(position);
		
		if (v == null) {
            v = vi.inflate(layoutResourceId, parent, false);
            unreadIndicator = (TextView) v.findViewById(R.id.unreadIndicator);
            title = (TextView) v.findViewById(R.id.list_content);
            message = (TextView) v.findViewById(R.id.list_subhead);
            bookmarked = (ImageView) v.findViewById(R.id.bookmarked);
            ti = new GCMessageItem(title, message, unreadIndicator, bookmarked);
            
            v.setTag(ti);
        } else {
            ti = (GCMessageItem) v.getTag();
            unreadIndicator = ti.unreadIndicator;
            title = ti.title;
            message = ti.message;
            bookmarked = ti.bookmarked;
        }
		
		// The star image follows the message's stored bookmark flag on every bind, so a recycled
		// row never keeps the previous message's star.
		if(ESUtils.isTrue(gcm.getBookmarked())) {
			imageLoader.displayImage("drawable://2130837567", bookmarked);
		} else {
			imageLoader.displayImage("drawable://2130837566", bookmarked);
		}
		
		// A new listener is attached on each bind so a recycled row's star acts on the message now
		// at this position.
		bookmarked.setOnClickListener(getBookmarkListener(gcm));

		
		title.setText(gcm.getTitle());
		// The timestamp is in seconds, and appending "000" as text multiplies it by 1000 to get
		// the milliseconds Date expects (1000 becomes "1000000", i.e. 1,000,000 ms). A value that
		// is not a whole number makes Long.valueOf throw NumberFormatException.
		message.setText(sdf.format(new Date(Long.valueOf(gcm.getSentUnixTimeStamp()+"000"))));
		
		// INVISIBLE rather than GONE keeps the marker's space in the layout for read messages.
		if(ESUtils.isTrue(gcm.getViewed())) {
			unreadIndicator.setVisibility(View.INVISIBLE);
		} else {
			unreadIndicator.setVisibility(View.VISIBLE);
		}
        
        return v;

	}
	
	@Override
	public int getCount() {
		
		return filtered.size();
		
	}
		
	@Override
	public MessageData getItem(int position){
		
		return filtered.get(position);
		
	}
	
    /**
     * Protected factory, so a subclass can supply a different click behaviour for the star.
     */
    protected View.OnClickListener getBookmarkListener(MessageData myMessage) {
		return new BookmarkListener(myMessage);
	}
	
	/**
	 * Inner class, so it uses the adapter's imageLoader, options and gcmDao.
	 */
	private class BookmarkListener implements View.OnClickListener {
		MessageData myMessage = null;

		public BookmarkListener(MessageData myMessage){
			this.myMessage = myMessage;
		}
		
		@Override
		public void onClick(View v) {

	    	 // The image and the in-memory flag are flipped before the DAO write, with the flag
	    	 // stored as the string "1" or "0".
	    	 if(ESUtils.isTrue(myMessage.getBookmarked())) {
	    		 imageLoader.displayImage("drawable://2130837566", (ImageView)v, options);
	    		 myMessage.setBookmarked("0");
	    	 } else {
	    		 imageLoader.displayImage("drawable://2130837567", (ImageView)v, options);
	    		 myMessage.setBookmarked("1");
	    	 }
	    	 
	    	 // If the update fails, the exception is only printed, and the flipped flag and image
	    	 // stay as they are.
	    	 try {
				gcmDao.update(myMessage);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			
		}
		
	}
	
}
