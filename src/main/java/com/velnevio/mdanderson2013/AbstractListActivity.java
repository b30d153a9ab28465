/*
 * Base class for searchable list screens. Each data load goes through SearchTask: the subclass's
 * getData runs on a background thread, and setAdapter runs on the UI thread. Loads are started on
 * resume, on each change to the search text and on each toggle of the bookmark filter. The last
 * search text and the list's scroll state are kept between loads, so a rebuilt list returns to the
 * same position. Subclasses choose the banner, database, search box and bookmark filter through
 * abstract flags. Time spent on screen is recorded when the screen pauses.
 */
package com.velnevio.mdanderson2013;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.thread.TimeSaverThread;
import com.velnevio.mdanderson2013.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

public abstract class AbstractListActivity extends ListActivity {
	public final String TAG = this.getClass().getSimpleName();
	/**
	 * Bundle key under which the ListView's scroll state is saved and read back.
	 */
	private static String SAVED_LIST_STATE = "savedListState";

	private EditText filterText = null;
	boolean isBookmarkFiltered = false;
	DatabaseHelper helper = null;
	/**
	 * Obtained on every screen, whatever hasImageLoader returns, because the banner, the bookmark
	 * icon and PauseOnScrollListener all use it.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	ImageView bookmark = null;
	/**
	 * The last text typed in the search box; it is reused when the screen resumes and when the
	 * bookmark filter is toggled.
	 */
	CharSequence savedFilteredText = null;
	SearchTask searchTask = null;
	
	/**
	 * A one-time restore point: SearchTask applies it after the next successful load and then sets
	 * it back to null.
	 */
	Parcelable savedListState = null;
	long timeStarted;
	
	public abstract boolean hasImageLoader();
	public abstract boolean hasBanner();
	public abstract boolean hasDatabase();
	public abstract boolean hasSearch();
	public abstract boolean hasBookmarkFilter();
	public abstract List getData(CharSequence filteredText);
	public abstract void setAdapter(List myData);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass that returns false must still supply views with the loading and list ids,
		// because SearchTask changes their visibility without a null check.
		if (isDefaultContentView()) {
			setContentView(R.layout.default_search);
		}
		if (hasDatabase()) {
			helper = DatabaseHelper.getHelper(this);
		}
		if (hasBookmarkFilter()) {
			bookmark = (ImageView) findViewById(R.id.bookmark_filter);
		} else {
			// The view is looked up in both branches; when the filter is turned off it is only
			// hidden, and only if the layout has it.
			bookmark = (ImageView) findViewById(R.id.bookmark_filter);
			if (bookmark != null) {
				bookmark.setVisibility(View.GONE);
			}
		}
		
		if (savedInstanceState != null &&
				savedInstanceState.getParcelable(SAVED_LIST_STATE) != null) {
			savedListState = savedInstanceState.getParcelable(SAVED_LIST_STATE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (hasBanner()) {
			setConferenceBanner();
		}
		timeStarted = SystemClock.elapsedRealtime();
		// The list is reloaded on every resume with the saved text, so changes made on another
		// screen show up when the user returns.
		setData(savedFilteredText);
		
		if (hasSearch()) {
			filterText = (EditText) findViewById(R.id.search_box);
			// Under hasSearch the layout must contain the search box, because the listener is
			// added without a null check.
			filterText.addTextChangedListener(filterTextWatcher);
		} else {
			filterText = (EditText) findViewById(R.id.search_box);
			if(filterText != null) {
				filterText.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Thread t = new Thread(
				new TimeSaverThread(
						this.getClass().getSimpleName(), timeStarted,
						SystemClock.elapsedRealtime(), this));
		t.start();
		
		// The scroll position is captured at pause, so the reload in onResume can put the list
		// back where it was.
		savedListState = this.getListView().onSaveInstanceState();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hasBanner()) {
			Constants.clearImage((ImageView) findViewById(R.id.banner));
		}
		if (hasDatabase()) {
			helper.close();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The scroll state saved here is read back in onCreate or in onRestoreInstanceState after
		// the activity is recreated.
		outState.putParcelable(SAVED_LIST_STATE, getListView().onSaveInstanceState());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getParcelable(SAVED_LIST_STATE) != null) {
			savedListState = savedInstanceState.getParcelable(SAVED_LIST_STATE);
		}
	}
	
	
	/**
	 * This TextWatcher is used to listen to user input on EditText.
	 * <p/>
	 * When changes are detected, the data should change with it.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			savedFilteredText = s;
			// Each keystroke starts a new load. For example, typing "a" then "b" starts a task for
			// "a", then cancels it and starts one for "ab".
			setData(s);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Getter for {@link #isBookmarkFiltered}.
	 * <p/>
	 * Used to determine if the bookmark filter is currently active or not.
	 */
	public boolean isBookmarkFiltered() {
		return isBookmarkFiltered;
	}
	
	private void setConferenceBanner() {
		Constants.setConferenceBanner((ImageView) findViewById(R.id.banner), 
											 getResources().getConfiguration().orientation,
											 getResources(),
											 this.getPackageName(),
											 imageLoader);
		((ImageView)findViewById(R.id.banner)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AbstractListActivity.this, HomeActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Method to toggle the Bookmark Filter.
	 * <p/>
	 * This allows the user to view only those items that they've bookmarked.
	 */
	public void toggleBookmarkFilter(View v) {
		
		if (!isBookmarkFiltered) {
			// The icon changes to match the new filter state before the flag is flipped. getData
			// reads the flag on the next load.
			imageLoader.displayImage("drawable://2130837567",
									 bookmark);
			isBookmarkFiltered = true;
		} else {
			imageLoader.displayImage("drawable://2130837566",
									 bookmark);
			isBookmarkFiltered = false;
		}
		
		setData(savedFilteredText);
	}
	
	/**
	 * Sets the data of the adapter for the current list.
	 * @param filteredText
	 */
	public void setData(CharSequence filteredText) {
		// The previous task is cancelled, so a result for older text cannot replace a newer one. A
		// cancelled AsyncTask does not call onPostExecute.
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
		
		// An AsyncTask can run only once, so a new instance is needed for each load.
		searchTask = new SearchTask();
		searchTask.execute(filteredText);
    }
	
	/**
	 * Subclasses use this method to determine whether they
	 * use the default search XML or use their own,
	 * 
	 * @return false if the view is overridden by the subclass; true otherwise
	 */
	public boolean isDefaultContentView() {
		return true;
	}
	
	protected ConfigInfo getCI() {
		EventScribeApplication app = (EventScribeApplication) this.getApplication();
		return app.getConfigInfoInstance();
		
	}
	
	/**
	 * SearchTask performs custom search for the content
	 * 
	 * <p/>
	 * doInBackground(): fetchs and returns a custom filtered content.
	 * <br/>onPostExecute(): updates the view property of the activity.
	 */
	class SearchTask extends AsyncTask<CharSequence,Void,List> {
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the load, showing the spinner in place of the list.
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
        	findViewById(android.R.id.list).setVisibility(View.GONE);
		}

        @Override
        protected List doInBackground(CharSequence... params) {
        	List myList = null;
        	// A task cancelled before it starts skips the query and returns null.
        	if (!isCancelled()) {
	            myList = getData(params[0]);
        	}
            return myList;
            
        }
        
        @Override
        protected void onPostExecute(List result) {
        	if (!isCancelled()) {
	            if (result != null) {
	            	setAdapter(result);
	            	// The image loader pauses while the list scrolls or is flung, and resumes when
	            	// scrolling stops.
	            	getListView().setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
	            }
	            
	            // The saved state is applied once and then cleared, so later reloads such as new
	            // search text keep the current position.
	            if (savedListState != null) {
	            	getListView().onRestoreInstanceState(savedListState);
	            	savedListState = null;
	            }
	            
	            findViewById(R.id.loading).setVisibility(View.GONE);
	        	findViewById(android.R.id.list).setVisibility(View.VISIBLE);
        	}
        }
	}
}
