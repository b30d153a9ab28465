/*
 * Lists posters from the local database according to a search mode passed in the intent extra
 * "searchOption". onCreate only reads that mode. getData then builds an ORMLite query from the
 * filter text, the bookmark filter, the mode and other intent extras. It stores the rows in
 * posterData and may choose a section header type. setAdapter reads those fields rather than its
 * argument, so it must run after getData. Tapping a row opens PosterDisplayActivity for that
 * poster.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.PosterAdapter;
import com.velnevio.mdanderson2013.adapters.PosterAdapterHeaders;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

    public class PosterSearchActivity extends AbstractListActivity {
    	/**
    	 * These are the values of the "searchOption" extra. DEFAULT and POSTER_SEARCH_BY_TITLE
    	 * have no case in getData, so they run the general query ordered by title.
    	 */
    	public static final int DEFAULT = 0;
    	public static final int POSTER_SEARCH_BY_TITLE = 1;
    	public static final int POSTER_SEARCH_BY_NUMBER = 2;
    	public static final int POSTER_SEARCH_BY_TRACK = 3;
    	public static final int POSTER_BROWSE_PRESENTERS = 4;
    	public static final int POSTER_SEARCH_BOOKMARKED = 5;
    	public static final int POSTER_SEARCH_DOWNLOADED = 6;
    	public static final int POSTER_BROWSE_BY_DAY = 7;
    	public static final int POSTER_BROWSE_BY_SESSION = 8;
    	
    	ListAdapter adapter = null;
    	List<PosterData> posterData = null;
    	ImageView bookmark = null;
    	boolean showBookmarks = true;
    	/**
    	 * A value of -1 means a plain list without headers. Only the track, presenter and (when
    	 * configured) day modes set a header type.
    	 */
    	int searchOption = DEFAULT;
    	int header = -1;
    	Dao<PosterData, String> posterDao = null;
    	boolean showIcons = true;
    	boolean clickEnabled = true;
    	boolean showAuthors = true;
    	String date = null;
    	String courseName = null;
    	
    	
    	@Override
    	public void onCreate(Bundle savedInstanceState) {
    	    super.onCreate(savedInstanceState);
    		searchOption = getIntent().getIntExtra("searchOption", DEFAULT);
        }
    	
    	@Override
    	protected void onListItemClick(ListView l, View v, int position, long id) {
    		super.onListItemClick(l, v, position, id);
    		Intent intent = new Intent(this, PosterDisplayActivity.class);
    		intent.putExtra("posterData", (PosterData) adapter.getItem(position));
    		startActivity(intent);
		}
    	/**
    	 * Keeps, in their original order, only the posters that have a bitmap and whose full-size
    	 * image counts as downloaded at the poster_size resolution.
    	 */
    	private List<PosterData> getDownloadedPosters(List<PosterData> mPosterData) {
    		List<PosterData> posters = new ArrayList<PosterData>();
    		for (PosterData pd : mPosterData) {
    		 	if (pd.bmpExists() && pd.posterDownloaded(imageLoader, getResources().getString(R.string.poster_size))) {
    		 		posters.add(pd);
    		 	}
    		}
    		return posters;
    	}
  
    	@Override
    	public List getData(CharSequence filteredText) {
    		date = getIntent().getStringExtra("date");
			String time = getIntent().getStringExtra("time");
			getIntent().getStringExtra("sessionID");
			courseName = getIntent().getStringExtra("courseName"); 
    		bookmark = (ImageView) findViewById(R.id.bookmarked);
    		String presenterName = getIntent().getStringExtra("presenterName");
    		try {  
    			posterDao = helper.getPosterDataDao();
    			QueryBuilder<PosterData, String> qb = posterDao.queryBuilder();
      		 	Where<PosterData, String> where = qb.where();
      		 	// The default ordering is the title sort key, ignoring case. Individual modes may
      		 	// replace it below.
      		 	String orderColumn = "posterTitleSorting COLLATE NOCASE";
    			// The filter text is wrapped in % for a substring LIKE and bound through
    			// SelectArg; for example "lung" becomes "%lung%". Without filter text, isNotNull
    			// on posterID gives the where clause a first term so the and() calls below have
    			// something to join.
    			if (filteredText != null) {
    				where.like("posterTitleSorting" , new SelectArg("%" + filteredText.toString() + "%"));
    			} else { 
    				where.isNotNull("posterID");
    			}	
    			// The bookmark filter from the base activity adds the same bookmarked = "1" term
    			// that POSTER_SEARCH_BOOKMARKED adds.
    			if (isBookmarkFiltered) {
    	    		where.and().eq("bookmarked", "1");
    	    	}
	    		switch (searchOption) {
	    		case POSTER_SEARCH_BY_TRACK:
	    			where.and().eq("posterTrack", new SelectArg(getIntent().getStringExtra("posterTrack")));
	    			header = PosterAdapterHeaders.TRACK_HEADER;
	    			break; 
	    		case POSTER_SEARCH_BY_NUMBER:
	    			orderColumn = "posterNumber COLLATE NOCASE";
	    			break;
	    		case POSTER_BROWSE_PRESENTERS:
	    			header = PosterAdapterHeaders.PRESENTER_NAME_HEADER;
	    			orderColumn = "posterPresenterLastname, posterPresenterFirstName, posterTitleSorting COLLATE NOCASE";
	    			break;
	    		case POSTER_SEARCH_BOOKMARKED:
	    			where.and().eq("bookmarked", "1");
	    			break;
	    		case POSTER_BROWSE_BY_DAY:
	    			where.and().eq("posterDate", new SelectArg(date));
	    			// Day browsing shows date headers only when the configuration's
	    			// show-poster-times flag is true.
	    			if (ESUtils.isTrue(getCI().getShowPosterTimes())) {
	    				header = PosterAdapterHeaders.DATE_HEADER;
	    			}
	    			break;
	    		case POSTER_BROWSE_BY_SESSION:
	    			where.and().eq("posterSessionName", new SelectArg(getIntent().getStringExtra("posterSession")));
	    			// A session is sorted by poster number when the configuration enables browsing
	    			// by number, and by title otherwise.
	    			if (ESUtils.isTrue(EventScribeApplication.getConfigInfoInstance().getShowBrowseByPosterNumber())) {
	    				orderColumn = "posterNumber COLLATE NOCASE";
	    			} else {
	    				orderColumn = "posterTitleSorting COLLATE NOCASE";
	    			}
	    			break;
	    		case POSTER_SEARCH_DOWNLOADED:
	    			
	    			// Downloaded mode returns early. It runs the query built so far without any
	    			// ordering, applies the date/time and presenter extras not at all, and filters
	    			// the rows in memory.
	    			List<PosterData> mPosterData = posterDao.query(qb.prepare());
	    			posterData = getDownloadedPosters(mPosterData);
	    			return posterData;
	    			
	    			
	    		}
	    		
     			// Date plus time, or else a presenter name, narrows the query further. Only the
     			// last branch applies orderColumn, so for example a session browse that also
     			// carries date and time extras comes back unordered.
     			if (date != null && time != null) {
     				where.and().eq("PosterDate", new SelectArg(date)).and().eq("posterStartTime", new SelectArg(time));
     				posterData = posterDao.query(qb.prepare());
     			} else if (presenterName != null) {
     				where.and().eq("posterPresenterName", new SelectArg(presenterName));
     				posterData = posterDao.query(qb.prepare());
     			} else {
     				qb.orderByRaw(orderColumn);
     				posterData = posterDao.query(qb.prepare());
     			}
     		return posterData;
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}
		// Reached only after an SQLException. posterData keeps whatever value it had before.
		return null;
    	}

    	@Override
    	public void setAdapter(List data) {
    		// The header adapter is used only when a mode above chose a header type. Both adapters
    		// also receive the configuration's show-poster-images flag.
    		if (header != -1) {
    			adapter = new PosterAdapterHeaders(this, R.layout.presentation_search_list , posterData, posterDao, imageLoader, showBookmarks, showIcons, header, clickEnabled, showAuthors, ESUtils.isTrue(EventScribeApplication.getConfigInfoInstance().getShowPosterImages()));
    		} else {
    		adapter = new PosterAdapter(this, R.layout.presentation_search_list , posterData, posterDao, imageLoader, showBookmarks, showIcons, clickEnabled, showAuthors, ESUtils.isTrue(EventScribeApplication.getConfigInfoInstance().getShowPosterImages()));
    		}
    		setListAdapter(adapter);
    		// The list is still shown while event information is loading. The toast appears
    		// whenever the "eiDownloaded" preference is not yet true.
    		SharedPreferences settings = getSharedPreferences("CurrentUser", 0);
    	    if (!settings.getBoolean("eiDownloaded",false)) {
    		Toast.makeText(PosterSearchActivity.this, "Event Information is still being downloaded.  Please be patient.", Toast.LENGTH_LONG).show();
    	    }
       	}
    
    	@Override
    	public boolean hasImageLoader() {
    		return true;
    	}

    	@Override
    	public boolean hasBanner() {
    		return true;
    	}

    	@Override
    	public boolean hasDatabase() {
    		return true;
    	}
    	
    	@Override
    	public boolean hasSearch() {
    		return true;
    	}
   
    	@Override
    	public boolean hasBookmarkFilter() {
    	return true;
    	}

    }
