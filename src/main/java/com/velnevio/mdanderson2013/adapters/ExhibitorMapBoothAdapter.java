/*
 * An exhibitor-map variant of BoothAdapter whose bookmark star also updates a map page shown in a
 * WebView. A click flips the booth's bookmarked flag between "1" and "0", swaps the star image,
 * saves the booth locally, and calls toggleFavBooth in the page. It then pushes the new state to a
 * remote endpoint on a new thread and marks the booth unsynched if the push fails. imageLoader,
 * options, boothDao and context come from BoothAdapter.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.List;

public class ExhibitorMapBoothAdapter extends BoothAdapter {

	/**
	 * The page loaded in this view must define toggleFavBooth, or the call made on each click has
	 * nothing to run.
	 */
	WebView webviewer;
	
	public ExhibitorMapBoothAdapter(Context context, int textViewResourceId, List<BoothData> pList, Dao<BoothData, String> bDao,
			int ordering, boolean showBookmark, ImageLoader imageLoader, boolean showBoothNumbers, boolean HIDE_EXHIBITOR_LOGOS, WebView webviewer) {
		
		super(context, textViewResourceId, pList, bDao, ordering,
				showBookmark, imageLoader, showBoothNumbers, HIDE_EXHIBITOR_LOGOS);
		this.webviewer = webviewer;
	}
	
	
	@Override
	protected View.OnClickListener getBookmarkListener(BoothData mybd){
		return new BookmarkListener(mybd);
	}
	
	private class BookmarkListener implements View.OnClickListener {
		BoothData bd = null;

		public BookmarkListener(BoothData bd) {
			super();
			this.bd = bd;
		}

		@Override
		public void onClick(View v) {
			// Flip the boolean
			if (ESUtils.isTrue(bd.getBookmarked())) {
				imageLoader.displayImage("drawable://2130837566", (ImageView) v, options);
				bd.setBookmarked("0");
			} else {
				imageLoader.displayImage("drawable://2130837567", (ImageView) v, options);
				bd.setBookmarked("1");
			}

			// Try to save it locally
			try {
				boothDao.update(bd);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// Runs after the flip, so the page receives the new state. For example, bookmarking
			// booth 12 runs toggleFavBooth(12,1). The id is inserted unquoted.
			webviewer.loadUrl("javascript:toggleFavBooth("+bd.getBoothID()+","+bd.getBookmarked()+");");
			
			// Try to save it to the API
			Thread t = new Thread() {
				@Override
				public void run() {
					
					saveBoothData();
					
				}
			};
			t.start();
			
		}

		private void saveBoothData() {
			boolean success;
				// Runs on the worker thread. Missing preference keys are sent as "Unknown".
				SharedPreferences myPrefs = context.getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
				String aid = myPrefs.getString("AccountId", "Unknown");
				String aKey = myPrefs.getString("AccountKey", "Unknown");
				String eid = myPrefs.getString("EventId", "Unknown");
				long currentTime = System.currentTimeMillis()/1000;
				 
				String url = String.format("https://www.planner-service.example/app/planner/FavPushEx.asp?accountKey=%s&eventID=%s&accountID=%s&boothID=%s&isScheduled=%s&date=%s", aKey, eid, aid, bd.getBoothID(), bd.getBookmarked(), currentTime);
				
				// Only the boolean result is used; false marks the booth unsynched.
				success = Downloader.checkMclippert(url);
				
				if (success == false){
					// Something went horribly wrong…
					bd.setSynched("0");
				} 
					
			try {
				// Always saves again after the push so the synched flag is persisted, whatever the
				// result.
				boothDao.update(bd);
			} catch (SQLException e) {
				e.printStackTrace();
			}				
		}
	}


}
