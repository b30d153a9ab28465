/*
 * Shows the app's main menu, a list of sections built from the event's config info, under a banner
 * that follows screen orientation. onCreate starts MenuTask. Its background step calls getMenu to
 * wait for the config and build MenuItems. Its UI-thread step passes them to setAdapter, which
 * stores them in the menu field and binds an ItemsAdapter. onListItemClick later matches the
 * clicked item's title against the fixed titles or the config's presentation label to pick the
 * next screen. The activity also posts analytics at start and again later, starts auto-sync unless
 * manual sync is set, and times each stretch from onResume to onPause.
 */
package com.velnevio.mdanderson2013;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.BoothAdapter;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.service.Analytics;
import com.velnevio.mdanderson2013.service.AutoSyncService;
import com.velnevio.mdanderson2013.thread.TimeSaverThread;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;

public class MainMenuActivity extends ListActivity {
	RelativeLayout popupView = null;
	TextView slide_count = null;
	ImageView thumbnail = null;
	ItemsAdapter item_adapter = null;
	SharedPreferences mPreferences = null;
	ArrayList<MenuItem> menu = null;
	/**
	 * Menu titles. onListItemClick dispatches by comparing a clicked item's title with these
	 * strings, so each title here and its branch there must stay in step.
	 */
	final String EVENT_INFO = "Event Info";
	final String POSTERS = "Posters";
	final String PEOPLE = "People";
	final String EXHIBITOR_DATA = "Exhibitors";
	final String NOTES = "Personal Summary";
	final String HELP = "Help";
	final String SETTINGS = "Settings";
	DatabaseHelper helper = null;
	/**
	 * These gate the matching menu branches: when one is false, the click opens LoginError with
	 * server_down_error instead of the section.
	 */
	boolean attendeeInfoLoaded = true;
	boolean boothInfoLoaded = true;
	boolean posterInfoLoaded = true;
	boolean eventInfoLoaded = true;
	boolean configInfoLoaded = false;
	ImageLoader imageLoader = ImageLoader.getInstance();
	ConfigInfo ci = null;
	String downloadMessage = "";
	DisplayImageOptions options;
	
	//Analytics Timing
	long timeStarted;
	
	/**
	 * handleMessage ignores the message's contents, so every message delivered, immediate or
	 * delayed, starts the Analytics service once.
	 */
	private Handler analyticsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent i = new Intent(MainMenuActivity.this, Analytics.class);
			startService(i);
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Private preferences, read later for manualSyncPref and eiDownloaded.
		mPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		setContentView(R.layout.main_menu);
		helper = DatabaseHelper.getHelper(MainMenuActivity.this);
		// Options for the menu icons; resetViewBeforeLoading clears a recycled row's old icon
		// before the new one loads.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.cacheInMemory().build();
		
		//Set the conference banner
		setConferenceBanner();
		
		//Menu Task
		MenuTask mt = new MenuTask();
		// Runs getMenu off the UI thread, because it may block for up to about a minute while
		// waiting for config.
		mt.execute();
		
		// Analytics post now and again after 30 minutes
		analyticsHandler.sendEmptyMessage(0);	
		analyticsHandler.sendMessageDelayed(new Message(), 1800000);
		
		// Autosync if it needs to run
		if (!mPreferences.getBoolean("manualSyncPref", false)) {
			// Starts only when manualSyncPref is false or unset, because getBoolean falls back to
			// false.
			startService(new Intent(MainMenuActivity.this, AutoSyncService.class));
		}
	}
	
	//Analytics Timing
	@Override
	protected void onResume() {
		super.onResume();
		// elapsedRealtime is monotonic, so the span measured in onPause is not affected by
		// wall-clock changes.
		timeStarted = SystemClock.elapsedRealtime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hands the simple class name and the span from onResume to now to TimeSaverThread on a
		// new thread, keeping that work off the UI thread.
		Thread t = new Thread(new TimeSaverThread(this.getClass()
				.getSimpleName(), timeStarted, SystemClock.elapsedRealtime(),
				this));
		t.start();

	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the helper obtained in onCreate.
		helper.close();
		// Drops the analytics post still pending, which would keep this activity until it ran.
		analyticsHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onBackPressed() {
		// Stops the image loader's pending work before the activity is left.
		imageLoader.stop();
		super.onBackPressed();
	}
	
	/**
	 * Waits for the config info from EventScribeApplication and builds the
	 * menu items from it. If the config info never arrives, an error screen
	 * is shown and null is returned.
	 * @return an ArrayList of menu items, or null
	 */
	private ArrayList<MenuItem> getMenu() {
		// This local list shadows the menu field; the field is set only when setAdapter receives
		// the returned list.
		ArrayList<MenuItem> menu = new ArrayList<MenuItem>();
		
		try {
			// Polls the application for config info up to 30 times with 2000 ms waits, about 60
			// seconds at most, and breaks as soon as it appears.
			int counter = 0;
			do {
				EventScribeApplication application = (EventScribeApplication) getApplication();
				if (application.getConfigInfoInstance() != null) break;
				counter++;
				// wait needs this object's monitor. The call runs on MenuTask's background thread,
				// so the UI is not blocked.
				synchronized (this) {
					wait(2000);
				}
			} while (counter < 30);
		} catch (InterruptedException e) {
			
			// An interrupt ends polling early; the null check below still decides the outcome.
			e.printStackTrace();
		}
		
		EventScribeApplication application = (EventScribeApplication) getApplication();
		ci = application.getConfigInfoInstance();
		
		if (ci == null) {
			Intent ei = new Intent(this, LoginError.class);
			ei.putExtra("LoginMessage", getResources().getString(R.string.download_error));
			startActivity(ei);
			// Returning null makes MenuTask's onPostExecute skip setAdapter, so the menu field
			// stays null.
			menu = null;
		} else {
			
			configInfoLoaded = true;
			
			// Items are added as Event Info, presentation section, Posters, Personal Summary,
			// Exhibitors, People, Help, Settings; each optional entry appears only when its flag
			// is "1". Example: presentations "1", posters "0", exhibitors "1", attendees "0",
			// speaker bios "1" gives Event Info, the presentation label, Personal Summary,
			// Exhibitors, People, Help, Settings.
			menu.add(new MenuItem(EVENT_INFO, R.drawable.gemiconabout));
			
			// For the Program Planner
			if ("1".equals(ci.getHasPresentations())) {
				// The title is the config's own label, which onListItemClick matches to open the
				// itinerary menu.
				MenuItem planner = new MenuItem(ci.getLabelPresentationSection(), R.drawable.gemiconpresentations);
				menu.add(planner);
			}
			
			
			MenuItem notes = new MenuItem(NOTES, R.drawable.gemiconmenunotes);
			MenuItem intro = new MenuItem(HELP, R.drawable.gemiconhelp);
			MenuItem settings = new MenuItem(SETTINGS, R.drawable.gemiconsettings);
			
			if (ci.getHasPosters().equals("1")) menu.add(new MenuItem(POSTERS, R.drawable.gemiconposters));
			menu.add(notes);
			
			if (ci.getHasExhibitors().equals("1")) menu.add(new MenuItem(EXHIBITOR_DATA, R.drawable.gemiconexhibitors));
			
			// People appears when either attendees or speaker bios are enabled.
			if (ci.getHasAttendees().equals("1") || ci.getShowSpeakerBios().equals("1")) menu.add(new MenuItem(PEOPLE, R.drawable.gemiconattendees));
			
			menu.add(intro);
			menu.add(settings);
			
		}
		return menu;
	}
	
	/**
	 * Reacts to a click on a list item by validating that the data required
	 * was actually downloaded, and sending the user to the appropriate activity.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The presentation label is tested first, so if it equals a fixed title such as "Posters",
		// that item opens the itinerary menu.
		if (menu.get(position).title.equals(ci.getLabelPresentationSection())) {
			if (eventInfoLoaded)  {
				Intent pgm = new Intent(MainMenuActivity.this, MenuActivity.class);
				pgm.putExtra("menuId", MenuActivity.ITINERARY_MENU);
	    		startActivity(pgm);
			} else {
				Intent err = new Intent(MainMenuActivity.this, LoginError.class);
				err.putExtra("LoginMessage", getResources().getString(R.string.server_down_error));
				startActivity(err);
			}
		} else if (menu.get(position).title.equals(ci.getLabelPresentationSection())) {
			if (eventInfoLoaded)  {
				Intent pgm = new Intent(MainMenuActivity.this, MenuActivity.class);
				pgm.putExtra("menuId", MenuActivity.ITINERARY_MENU);
	    		startActivity(pgm);
			} else {
				Intent err = new Intent(MainMenuActivity.this, LoginError.class);
				err.putExtra("LoginMessage", getResources().getString(R.string.server_down_error));
				startActivity(err);
			}
		}
		else if (menu.get(position).title.equals(POSTERS)) {
			if(posterInfoLoaded) {
				Intent att = new Intent (MainMenuActivity.this,
						MenuActivity.class);
				att.putExtra("menuId", MenuActivity.POSTERS_MENU);
				startActivity(att);
			} else {
				Intent err = new Intent(MainMenuActivity.this, LoginError.class);
				err.putExtra("LoginMessage", getResources().getString(R.string.server_down_error));
				startActivity(err);
			}
		}
		else if (menu.get(position).title.equals(PEOPLE)) {
			if(attendeeInfoLoaded) {
				Intent att = new Intent (MainMenuActivity.this,
						MenuActivity.class);
				att.putExtra("menuId", MenuActivity.PEOPLE_MENU);
				startActivity(att);
			} else {
				Intent err = new Intent(MainMenuActivity.this, LoginError.class);
				err.putExtra("LoginMessage", getResources().getString(R.string.server_down_error));
				startActivity(err);
			}
		}
		else if (menu.get(position).title.equals(EXHIBITOR_DATA)) {
			if(boothInfoLoaded) {
				// showExCats "1" opens the category browse menu. Any other value goes straight to
				// booth search, limited to exhibitors and ordered by exhibitor name.
				if ("1".equals(ci.getShowExCats())) {
					Intent att = new Intent (MainMenuActivity.this,
							MenuActivity.class);
					att.putExtra("menuId", MenuActivity.EXHIBITOR_BROWSE_MENU);
					startActivity(att);
				} else {
					Intent att = new Intent (MainMenuActivity.this,
							BoothSearchActivity.class);
					att.putExtra("isExhibitor", true);
					att.putExtra("ordering", BoothAdapter.EXHIBITOR_NAMES_ORD);
					startActivity(att);
				}
			} else {
				Intent err = new Intent(MainMenuActivity.this, LoginError.class);
				err.putExtra("LoginMessage", getResources().getString(R.string.server_down_error));
				startActivity(err);
			}
		}
		else if (menu.get(position).title.equals(NOTES)) {
			Intent notes = new Intent (MainMenuActivity.this,
					MyNotesActivity.class);
			startActivity(notes);
		}
		else if (menu.get(position).title.equals(HELP)) {
			Intent intro = new Intent(MainMenuActivity.this,
					IntroActivity.class);
			startActivity(intro);
		} else if (menu.get(position).title.equals(SETTINGS)) {
			Intent settings = new Intent(MainMenuActivity.this,
					SettingsActivity.class);
			startActivity(settings);
		} else if (menu.get(position).title.equals(EVENT_INFO)) {
			Intent info = new Intent(MainMenuActivity.this, EventInfoActivity.class);
			startActivity(info);
		}
	}
	
	/**
	 * Stores an item in the main menu
	 * Each item has a title (the text) and a resource (the icon)
	 */
	private class MenuItem {
		String title;
		int drawable_id;
		public MenuItem(String title, int drawable_id) {
			this.title = title;
			this.drawable_id = drawable_id;
		}
	}
	
    @Override  
    public void onConfigurationChanged(Configuration newConfig)  
    {  
    	// Reloads the banner so that its image matches the new orientation.
    	setConferenceBanner();
        super.onConfigurationChanged(newConfig);  
    }
    
    private void setConferenceBanner() {
		Configuration config = getResources().getConfiguration();
    	DisplayImageOptions banner_options = new DisplayImageOptions.Builder().cacheInMemory().build();
    	ImageView banner = (ImageView) findViewById(R.id.banner);
    	// Landscape gets one banner drawable; every other orientation, including undefined, gets
    	// the other.
    	if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		imageLoader.displayImage("drawable://2130837511", banner, banner_options);
    	} else {
    		imageLoader.displayImage("drawable://2130837512", banner, banner_options);
    	}
    }
    
    /**
     * Binds MenuItems to list_text rows. Recycled rows are reused through a ViewHolder kept in
     * each row's tag, so findViewById runs once per inflated row.
     */
    class ItemsAdapter extends BaseAdapter {
    	ArrayList<MenuItem> items;
    	String uri = "drawable://";
    	
    	public ItemsAdapter(ArrayList<MenuItem> items) {
    		super();
    		this.items = items;
    	}
    	
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the MenuItem; callers must index the list to reach
			// the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.list_text, parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.list_content);
				holder.image = (ImageView) view.findViewById(R.id.list_icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.text.setText(items.get(position).title);
			imageLoader.displayImage(uri+items.get(position).drawable_id, holder.image, options);
			return view;
		}
		
		private class ViewHolder {
			public TextView text;
			public ImageView image;
		}
    }
    
    private void setAdapter(ArrayList<MenuItem> data) {
    	// Keeps the list so onListItemClick indexes the same positions the adapter shows.
    	menu = data;
		item_adapter = new ItemsAdapter(data);
		setListAdapter(item_adapter);
		((ListView) findViewById(android.R.id.list)).setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		
		// Tell the user we are downloading things in the background.
		if (!mPreferences.getBoolean("eiDownloaded", false)) Toast.makeText(this, "Event Information is being downloaded.", Toast.LENGTH_LONG).show();
    }
    
    /**
     * Shows the loading view while getMenu runs in the background, then binds the result and
     * reveals the list.
     */
    private class MenuTask extends AsyncTask<Void, Void, ArrayList<MenuItem>> {
    	@Override
		protected void onPreExecute() {
			// show the loading message
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
			findViewById(android.R.id.list).setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<MenuItem> doInBackground(Void... params) {
			ArrayList<MenuItem> myList = null;
			if (!isCancelled()) myList = getMenu();
			return myList;
		}

		@Override
		protected void onPostExecute(ArrayList<MenuItem> result) {
			if (!isCancelled()) {
				// A null result comes from getMenu's error path; the loading view is still swapped
				// for the list, which then has no adapter.
				if (result != null) setAdapter(result);
				findViewById(R.id.loading).setVisibility(View.GONE);
				findViewById(android.R.id.list).setVisibility(View.VISIBLE);
			}
		}
    }
    
}
