/*
 * Shows one poster's full-size image full screen, with the screen kept on, and lets the user
 * toggle its bookmark. The image comes from the disc cache and is shown as an img tag in a
 * zoomable WebView. Each bookmark tap saves to the database immediately and sets stateChanged. On
 * pause, if the bookmark changed, a background thread sends the bookmark to the server and marks
 * the poster unsynced if that fails. On resume, pd is reloaded from the database and the view is
 * redrawn.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import java.sql.SQLException;

public class PosterShowActivity extends AbstractActivity {


	PosterData pd = null;

	TextView title = null;
	
	Dao<PosterData, String> posterDao = null;
	
	/**
	 * Set by a bookmark tap and cleared by updateSlide on each resume. It decides whether onPause
	 * pushes to the server.
	 */
	boolean stateChanged = false;
	private WebView poster = null;
	private ImageView bookmark = null;
	private ImageView bookmarkToggle = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    Intent intent = getIntent();
	    setContentView(R.layout.poster_show_new);
	    pd = intent.getParcelableExtra("posterData");
	    posterDao = helper.getPosterDataDao();
	  
		poster = (WebView) findViewById(R.id.poster);
		poster.getSettings().setAllowFileAccess(true);
		poster.getSettings().setBuiltInZoomControls(true);
		poster.getSettings().setSupportZoom(true);
		poster.getSettings().setUseWideViewPort(true);
		poster.getSettings().setLoadWithOverviewMode(true);

		bookmark = (ImageView) findViewById(R.id.bookmark);
		bookmarkToggle = (ImageView)findViewById(R.id.bookmark_toggle);
		title = (TextView) findViewById(R.id.txt_title);
		setOnClickListeners();	 
	}
	
	@Override
    protected void onResume() {
	    super.onResume();
		try {
		 	  // Reloads pd from the database so the bookmark state matches the stored row before
		 	  // the view is drawn.
		 	  posterDao.refresh(pd);
		   } catch (SQLException e) {
		 	   e.printStackTrace();
		    }
	   
		 updateSlide();
	}
    
	
    @Override
    protected void onPause() {
	    // The push runs on its own thread so onPause does not wait for the network request.
	    if(stateChanged == true) {
			Thread t = new Thread() {
		 		public void run() {
				savePresentationData();
		 		}
		 	};
		 	t.start();
		}
	   try {
	 	   posterDao.update(pd);
	    } catch (SQLException e) {
	 	   e.printStackTrace();
	    }
		super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The activity is about to be destroyed.
        super.onDestroy();   
        ImageView clear = (ImageView) findViewById(R.id.bookmark);
        Constants.clearImage(clear);    
        
        clear = (ImageView) findViewById(R.id.bookmark_toggle);
        Constants.clearImage(clear);    
      
    } 
    
    private void savePresentationData() {
		SharedPreferences settings = getSharedPreferences("CurrentUser", 0);
		// Event, client and account ids and the account key come from "CurrentUser", each
		// "Unknown" if missing. They are followed by the poster id and its bookmark value.
		String URL = "https://www.eventhost.example/app/posters/PosterNotesPushWIthImage.asp?EventID=" +
				settings.getString("EventId","Unknown")+ 
				"&ClientID=" + 
				settings.getString("ClientId","Unknown") + 
				"&AccountID=" + 
				settings.getString("AccountId","Unknown") + 
				"&posterid=" +
				pd.getPosterID() + 
				"&AccountKey=" +
				settings.getString("AccountKey","Unknown") + 
				"&posterBookmark=" + 
				pd.getBookmarked();	
			// When the push check returns false, synced is set to "0". The record is saved either
			// way.
			if (!Downloader.checkMclippert(URL)) {
				pd.setSynced("0");
			} 
				try {
					posterDao.update(pd);
				} catch (SQLException e) {
					e.printStackTrace();
				} 
			
	}
    
	
	public void updateSlide() {
		stateChanged = false;
		// This expects the full-size poster to be in the cache. PosterDisplayActivity starts this
		// screen only after finding that cache file.
		String path = DiscCacheUtil.findInCache(pd.getFilenameURL(getResources().getString(R.string.poster_size)), imageLoader.getDiscCache()).getAbsolutePath();
		String html = "<html><head></head><body><img src=\"file://" + path + "\" ></body></html>";
		poster.loadDataWithBaseURL("", html, "text/html", "utf-8","");
		
		if (ESUtils.isTrue(pd.getBookmarked())) {
			bookmark.setVisibility(View.VISIBLE);
		} else {
			bookmark.setVisibility(View.INVISIBLE);
		}
	}
	

	protected void setOnClickListeners() {
		bookmarkToggle.setOnClickListener(posterBookmarkListener);
	}
	
	
	private View.OnClickListener posterBookmarkListener = new View.OnClickListener() {
		public void onClick(View v) {
			stateChanged = true;
			// Flips the stored bookmark, mirrors it in the overlay icon and saves it at once. The
			// server push is left for onPause.
			if (ESUtils.isTrue(pd.getBookmarked())) {
				pd.toggleBookmark(false);
				bookmark.setVisibility(View.INVISIBLE);
			} else {
				pd.toggleBookmark(true);
				bookmark.setVisibility(View.VISIBLE);
			}
			try {
				posterDao.update(pd);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean hasImageLoader() {
		return true;
	}

	@Override
	public boolean hasBanner() {
		return false;
	}

	@Override
	public boolean hasDatabase() {
		return true;
	}
}
