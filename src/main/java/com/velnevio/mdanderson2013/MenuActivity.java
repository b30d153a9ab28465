/*
 * Builds one of several list menus for an event app, picked by the integer passed under the
 * "menuId" intent extra, and turns a tapped row into the next screen, a background service or a QR
 * scan. getData fills the shared menu list, either with fixed strings and labels from the event
 * configuration or with distinct values read through ORMLite DAOs. For the date and session menus,
 * a parallel extraMenu list holds the value to pass on for each row at the same index.
 * onListItemClick matches the tapped text against the same strings getData added, so the labels in
 * both places must stay in step. Several rows reopen this activity with another menu id, which
 * forms a drill-down, and QR results come back through onActivityResult.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.BoothAdapter;
import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.dataset.GCMessage;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.SessionData;
import com.velnevio.mdanderson2013.service.AllSlidesDownloader;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Supplies the menu rows and the tap handling to the list screen in AbstractListActivity, and
 * turns the feature hooks below on or off.
 */
public class MenuActivity extends AbstractListActivity {
	
	/**
	 * Menu ids passed under MENU_ID. Each value selects a branch in both getData and
	 * onListItemClick, so the values must stay distinct. An id with no case in getData, such as
	 * EXHIBITOR_COMPANY_MENU or the default 0, leaves the list empty.
	 */
	public static final int POSTERS_MENU = 3;
	public static final int COURSES_MENU = 10;
	public static final int AUDIO_MENU = 16;
	public static final int PRESENTATIONS_MENU = 4;
	public static final int LICENSES_MENU = 15;
	public static final int ITINERARY_MENU = 2;
	public static final int PEOPLE_MENU = 1;
	public static final int EXHIBITOR_BROWSE_MENU = 5;
	public static final int SOCIAL_MENU = 14;
	public static final int POSTER_DATE_SEARCH_MENU = 12;
	public static final int PRESENTATION_DATE_SEARCH_MENU = 13;
	public static final int POSTER_TRACK_NAME_MENU = 11;
	public static final int TRACK_NAME_MENU = 9;
	public static final int POSTER_SESSION_NAME_MENU = 18;
	public static final int GC_MESSAGES_MENU = 17;
	public static final int PRESENTATION_SESSION_NAME_MENU = 19;
	public static final int EXHIBITOR_CATEGORY_MENU = 6;
	public static final int EXHIBITOR_COMPANY_MENU = 7;
	public static final int EXHIBITOR_BOOTH_NUMBER_MENU = 8;
	/**
	 * Rebuilt from the menu list every time setAdapter runs.
	 */
	private ArrayAdapter array_adapter = null;
	/**
	 * Intent extra key that carries the menu id, both into this activity and into the child
	 * MenuActivity intents it starts.
	 */
	public static final String MENU_ID = "menuId";
	/**
	 * Read once in onCreate and fixed for the life of the activity. Every switch below branches on
	 * it.
	 */
	private int menu_id = 0;
	
	/**
	 * Fixed row texts. onListItemClick compares the tapped row with equals, so each text is also
	 * the key that selects the action. The default branch compares against literal copies of the
	 * SEARCH_BY_DOWNLOADED and SEARCH_BOOKMARKED texts, so changing either text means changing
	 * both places.
	 */
	private final String BROWSE_SPEAKERS = "Browse Speakers";
	private final String ATTENDEES = "Browse Attendees";
	private final String BROWSER_POSTER_PRESENTERS = "Browse Poster Presenters";
	private final String BROWSE_APP_USERS = "Browse App Users";
	
	private final String HAPPENING_NOW = "Happening Now";
	
	private final String SEARCH_BY_TITLE = "Search By Title";
	private final String QR_SCAN_POSTER = "QR Scan Poster";
	
	private final String SEARCH_BOOKMARKED = "Search Bookmarked";
	private final String SEARCH_BY_AUTHOR = "Search By Author";
	
	private final String SEARCH_BY_DOWNLOADED = "Search By Downloaded";
	
	private final String BROWSE_PRESENTERS = "Browse Presenters";
	
	private final String PRESENTATION_THUMBNAILS = "Presentation Thumbnails";
	private final String PRESENTATIONS_WITH_NOTES = "Presentations With Notes";
	private final String DOWNLOADED_PRESENTATIONS = "Downloaded Presentations";
	private final String QR_SCAN_PRESENTATION = "QR Scan Presentation";

	private final String BROWSE_BY_SESSION = "Browse by Session";
	
	private final String BROWSE_BY_CATEGORY = "Browse By Category";
	private final String BROWSE_BY_COMPANY = "Browse By Company";
	private final String BROWSE_BY_BOOTH_NUMBER = "Browse By Booth Number";
	
	/**
	 * Rows currently shown. A row's list position is its index here, and the parallel lists below
	 * rely on that.
	 */
	private ArrayList<String> menu = new ArrayList<String>();
	
	/**
	 * Used only by the GC messages menu, where entry i is the id of the message shown in menu row
	 * i.
	 */
	private ArrayList<Long> message_ids = new ArrayList<Long>();
	
	// Values associated with the current menu's items (dates, session names or session IDs)
	private ArrayList<String> extraMenu = null;
	
	// Event configuration
	ConfigInfo ci = null;

	/**
	 * Posts toasts from the data loaders, so they appear on the thread that created the handler in
	 * onCreate.
	 */
	Handler mHandler = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Must exist before any getData path posts a toast through it.
		mHandler = new Handler();

		// When the extra is missing, the id is 0, which matches no menu.
		menu_id = getIntent().getIntExtra(MENU_ID, 0);
		
		EventScribeApplication es = (EventScribeApplication) getApplication();
		ci = es.getConfigInfoInstance();
		
		// Warns the user that the category list may be incomplete while the "exhibitorsDownloaded"
		// flag in the "CurrentUser" preferences is still false.
		if (menu_id == EXHIBITOR_CATEGORY_MENU) {
			if(!getSharedPreferences("CurrentUser", 0).getBoolean("exhibitorsDownloaded", false)) 
				Toast.makeText(this, "Event Information is still being downloaded.  Please be patient.", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onResume() {
		// A fresh extraMenu is made before super.onResume, so values from an earlier fill are
		// dropped. getData clears menu but never extraMenu, and the loaders that append to
		// extraMenu depend on this reset to keep its indexes lined up with menu.
		extraMenu = new ArrayList<String>();
		super.onResume();
	}
	
	/**
	 * Shows a header only for the people and itinerary menus. For any other id the title view is
	 * left untouched.
	 */
	private final void setTitle() {
		TextView title = (TextView) findViewById(R.id.title);

		switch (menu_id) {
			case PEOPLE_MENU :
				title.setText("People");
				title.setVisibility(View.VISIBLE);
				break;
				
			case ITINERARY_MENU :
				title.setText(ci.getLabelPresentationSection());
				title.setVisibility(View.VISIBLE);
				break;
		}

	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Intent intent = null;
		// Set only for the download-all-slides and update-data rows, so that their intents go to
		// startService instead of startActivity.
		boolean isService = false;
		switch (menu_id) {
			case PEOPLE_MENU :
				if (BROWSE_SPEAKERS.equals(menu.get(position))) {

					intent = new Intent(MenuActivity.this,
							BrowseSpeakers.class);
				}

				else if (BROWSER_POSTER_PRESENTERS.equals(menu.get(position))) {

					intent = new Intent(MenuActivity.this,
							BrowsePosterSpeakers.class);

				}
				else if (ATTENDEES.equals(menu.get(position))) {

					intent = new Intent(MenuActivity.this,
							AttendeeSearchActivity.class);

				}
				else if (BROWSE_APP_USERS.equals(menu.get(position))) {

					intent = new Intent(MenuActivity.this,
							AppUserSearchActivity.class);

				}
				break;

			case ITINERARY_MENU :
				// These labels come from the event configuration, so they must be the same values
				// getData added for ITINERARY_MENU.
				if (ci.getLabelPresentationSection().equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, MenuActivity.class);
					intent.putExtra(MENU_ID, PRESENTATIONS_MENU);
				}
				else if (ci.getLabelScheduleAtAGlance().equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, PresentationSearchActivity.class);
					intent.putExtra("searchOption", PresentationSearchActivity.AT_A_GLANCE);
				}
				else if (ci.getLabelMyPlan().equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, PresentationSearchActivity.class);
					intent.putExtra("searchOption", PresentationSearchActivity.MY_PLAN);
				}
				else if (HAPPENING_NOW.equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, PresentationSearchActivity.class);
					intent.putExtra("searchOption", PresentationSearchActivity.HAPPENING_NOW);
				}
				else if (menu.get(position).equals(getString(R.string.download_all_slides))) {
					intent = new Intent(getApplicationContext(), AllSlidesDownloader.class);
					isService = true;
				}
				else if (menu.get(position).equals(getString(R.string.update_data))) {
					intent = new Intent(MenuActivity.this, RetrieveEventInfo.class);
					isService = true;
					// The toast is shown before the service starts, because the update runs
					// without any screen of its own.
					Toast.makeText(MenuActivity.this, "Event Data is being updated in the background.", Toast.LENGTH_LONG).show();
				}
				break;
				
			case POSTERS_MENU :

				if (menu.get(position).equals(ci.getLabelPosterTitle())) {
					intent = new Intent(
							MenuActivity.this,
							PosterSearchActivity.class);
					intent.putExtra("searchOption", PosterSearchActivity.POSTER_SEARCH_BY_TITLE);
				}
				else if (menu.get(position).equals(ci.getLabelBrowseByPosterDay())) {
					intent = new Intent(
							MenuActivity.this,
							MenuActivity.class);
					intent.putExtra(MENU_ID, POSTER_DATE_SEARCH_MENU);
				}
				else if (menu.get(position).equals(ci.getLabelBrowseByPosterNumber())) {
					intent = new Intent(
							MenuActivity.this,
							PosterSearchActivity.class);
					intent.putExtra("searchOption", PosterSearchActivity.POSTER_SEARCH_BY_NUMBER);
				}
				else if (menu.get(position).equals(ci.getLabelBrowseByPosterSession())) {
					intent = new Intent(
							MenuActivity.this,
							MenuActivity.class);
					intent.putExtra(MENU_ID, POSTER_SESSION_NAME_MENU);
				}
				else if (menu.get(position).equals(ci.getLabelPosterTrack())) {
					intent = new Intent(
							MenuActivity.this,
							MenuActivity.class);
					intent.putExtra(MENU_ID, POSTER_TRACK_NAME_MENU);
				}
				else if ( BROWSE_PRESENTERS.equals( menu.get(position) ) ) {
					intent = new Intent( MenuActivity.this, com.velnevio.mdanderson2013.PosterSearchActivity.class );
					intent.putExtra( "searchOption", PosterSearchActivity.POSTER_BROWSE_PRESENTERS);
				}
				else if (menu.get(position).equals(ci.getLabelPosterBookmarked())) {
					intent = new Intent(MenuActivity.this, PosterSearchActivity.class);
					intent.putExtra("searchOption", PosterSearchActivity.POSTER_SEARCH_BOOKMARKED);
				}
				else if (menu.get(position).equals(ci.getLabelPosterDwonloaded())) {
					intent = new Intent(MenuActivity.this, PosterSearchActivity.class);
					intent.putExtra("searchOption", PosterSearchActivity.POSTER_SEARCH_DOWNLOADED);
				}
				
				else if (QR_SCAN_POSTER.equals(menu.get(position))) {
					// Starts the scanner through a custom intent action with request code 0. The
					// scan result comes back in onActivityResult, and the tail of this method
					// skips QR rows so nothing else is started.
					Intent qr_intent = new Intent( "com.google.zxing.client.android.eventscribe.SCAN" );
					qr_intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
					startActivityForResult(qr_intent, 0);						
				}	
				break;
			
			case PRESENTATIONS_MENU :
				if (ci.getLabelSearchByDay().equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, MenuActivity.class);
					intent.putExtra(MENU_ID, PRESENTATION_DATE_SEARCH_MENU);
				}
				else if (menu.get(position).equals(ci.getLabelSearchByCourse())) {
					intent = new Intent(MenuActivity.this, MenuActivity.class);
					intent.putExtra(MENU_ID, COURSES_MENU);
				}
				else if (SEARCH_BY_TITLE.equals(menu.get(position))
						|| ci.getLabelPresentationTitles().equals(menu.get(position))) {

					intent = new Intent(MenuActivity.this, PresentationSearchActivity.class);
				}
				else if (ci.getLabelBrowseByPresentationNumber().equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this,
							PresentationSearchActivity.class);
					intent.putExtra("searchOption", PresentationSearchActivity.SEARCH_BY_PRESENTATION_NUMBER);
				}
				else if (ci.getLabelSearchBySpeaker().equals(menu.get(position)) || SEARCH_BY_AUTHOR.equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, PresenterSearchActivity.class);
				} else if (ci.getLabelSearchByTrack().equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, MenuActivity.class);
					intent.putExtra(MENU_ID, TRACK_NAME_MENU);
				} else if (PRESENTATION_THUMBNAILS.equals(menu.get(position))) {
					intent = new Intent( MenuActivity.this, ThumbnailSearchActivity.class);
				} else if ( PRESENTATIONS_WITH_NOTES.equals(menu.get(position)) ) {
					intent = new Intent(MenuActivity.this, PresentationSearchActivity.class);
					intent.putExtra("presentationsWithNotes", true);
					intent.putExtra("searchOption", PresentationSearchActivity.PRESENTATIONS_WITH_NOTES);
				} else if ( DOWNLOADED_PRESENTATIONS.equals(menu.get(position)) ) {
					intent = new Intent(MenuActivity.this, PresentationSearchActivity.class);
					intent.putExtra("searchOption", PresentationSearchActivity.SEARCH_DOWNLOADED);
				} else if (BROWSE_BY_SESSION.equals(menu.get(position))) {
					intent = new Intent( this, MenuActivity.class );
					intent.putExtra(MENU_ID, PRESENTATION_SESSION_NAME_MENU);
				} else if (QR_SCAN_PRESENTATION.equals(menu.get(position))) {
					Intent qr_intent = new Intent( "com.google.zxing.client.android.eventscribe.SCAN" );
					qr_intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
					startActivityForResult(qr_intent, 0);						
				}
				
				// Carries the audio flag down the drill-down. AUDIO_MENU opens PRESENTATIONS_MENU
				// with isAudio true, and each child screen opened from there inherits it. Opened
				// from ITINERARY_MENU, the flag defaults to false.
				if (intent != null) {
					intent.putExtra("isAudio", getIntent().getBooleanExtra("isAudio", false));
				}
				
				break;
				
			case LICENSES_MENU :
				intent = new Intent(MenuActivity.this, LicenseActivity.class);
				// The row text itself is the license name the next screen receives.
				intent.putExtra("LICENSE_NAME", menu.get(position));
				break;
				
			case SOCIAL_MENU:
				if (ci.getLabelFacebook().equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, WebviewActivity.class);
					intent.putExtra("webview_url", ci.getFacebookURL());
				}
				else if (ci.getLabelTwitter().equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, WebviewActivity.class);
					intent.putExtra("webview_url", getCI().getTwitterURL());
				}
				else if (ci.getLabelPhoto().equals(menu.get(position))) {
				}
				break;
				
			case COURSES_MENU:
				// The tapped course name is passed as the filter, because the rows are the
				// distinct course names loaded by get_course_name_menu.
				intent = new Intent( this, PresentationSearchActivity.class );
				intent.putExtra("searchOption", PresentationSearchActivity.SEARCH_BY_COURSE);
				intent.putExtra("courseName", menu.get(position));
				break;
				
			case POSTER_TRACK_NAME_MENU :
				intent = new Intent(MenuActivity.this, PosterSearchActivity.class);
				intent.putExtra("posterTrack", menu.get(position));
				intent.putExtra("searchOption", PosterSearchActivity.POSTER_SEARCH_BY_TRACK);
				break;
				
			case POSTER_DATE_SEARCH_MENU :
				intent = new Intent( this, PosterSearchActivity.class );
				// Passes the raw date string stored in extraMenu at the same position, for example
				// the "M/dd/yyyy" value from the database, rather than the reformatted text shown
				// in the row.
				intent.putExtra("date", extraMenu.get(position));
				intent.putExtra("searchOption", PosterSearchActivity.POSTER_BROWSE_BY_DAY);
				intent.putExtra("posters", true);
				break;
				
			case PRESENTATION_DATE_SEARCH_MENU :
				intent = new Intent( this, PresentationSearchActivity.class );
				intent.putExtra("date", extraMenu.get(position));
				intent.putExtra("searchOption", PresentationSearchActivity.SEARCH_BY_DATE);
				break;
			
			case TRACK_NAME_MENU :
				intent = new Intent(MenuActivity.this, PresentationSearchActivity.class);
				intent.putExtra("trackName", menu.get(position));
				intent.putExtra("searchOption", PresentationSearchActivity.SEARCH_TRACKS);
				break;
				
			case POSTER_SESSION_NAME_MENU :
				intent = new Intent(this, PosterSearchActivity.class);
				// The "All Posters" value in extraMenu sends MENU_ID 2 instead of a session
				// filter, and in that case no searchOption is set.
				if (extraMenu.get(position).equals("All Posters")) {
					intent.putExtra(MENU_ID, 2);
				} else {
					intent.putExtra("posterSession", extraMenu.get(position));
					intent.putExtra("searchOption", PosterSearchActivity.POSTER_BROWSE_BY_SESSION);
				}
				break;
				
			case GC_MESSAGES_MENU:
				intent = new Intent(this, GCMessageView.class);
				// Looks up the message id by row position in the parallel message_ids list.
				intent.putExtra(GCMessageView.MESSAGE_ID, message_ids.get(position));
				break;
			
			case PRESENTATION_SESSION_NAME_MENU :
				intent = new Intent(this, PresentationSearchActivity.class);
				// The row shows a session name, but the search receives the session ID stored at
				// the same index in extraMenu.
				intent.putExtra("sessionID", extraMenu.get(position));
				intent.putExtra("searchOption", PresentationSearchActivity.SEARCH_BY_SESSION);
				break;
			
			case EXHIBITOR_CATEGORY_MENU:
				intent = new Intent( this, BoothSearchActivity.class );
				intent.putExtra("isExhibitor", true);
				intent.putExtra("category", menu.get(position));
				break;
			
			case EXHIBITOR_BROWSE_MENU:
				if (BROWSE_BY_CATEGORY.equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, MenuActivity.class);
					intent.putExtra(MENU_ID, EXHIBITOR_CATEGORY_MENU);
				} else if (BROWSE_BY_COMPANY.equals(menu.get(position))) {
					intent = new Intent( this, BoothSearchActivity.class );
					intent.putExtra("isExhibitor", true);
					// Company and booth-number rows open the same booth search and differ only in
					// the ordering constant they pass.
					intent.putExtra("ordering", BoothAdapter.EXHIBITOR_NAMES_ORD);
				} else if (BROWSE_BY_BOOTH_NUMBER.equals(menu.get(position))) {
					intent = new Intent( this, BoothSearchActivity.class );
					intent.putExtra("isExhibitor", true);
					intent.putExtra("ordering", BoothAdapter.BOOTH_NUMBERS_ORD);
				}
				break;
				
			case AUDIO_MENU:
				if (ci.getLabelPresentationSection().equals(menu.get(position))) {
					intent = new Intent(this, MenuActivity.class);
					intent.putExtra(MENU_ID, PRESENTATIONS_MENU);
					intent.putExtra("isAudio", true);
				}

				break;
				
			// Reached only for menu ids without a case above. It still handles the QR rows and the
			// downloaded and bookmarked search rows by their text.
			default:
				if (QR_SCAN_POSTER.equals(menu.get(position)) || QR_SCAN_PRESENTATION.equals(menu.get(position))) {
					Intent qr_intent = new Intent( "com.google.zxing.client.android.eventscribe.SCAN" );
					qr_intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
					startActivityForResult(qr_intent, 0);	

				} else if ("Search By Downloaded".equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, PresentationSearchActivity.class);
					intent.putExtra("searchOption", PresentationSearchActivity.SEARCH_DOWNLOADED);
				} else if ("Search Bookmarked".equals(menu.get(position))) {
					intent = new Intent(MenuActivity.this, PresentationSearchActivity.class);
					intent.putExtra("searchOption", PresentationSearchActivity.SEARCH_BOOKMARKED);			
				} 
				break;
				
		}
		// QR rows already started the scanner inside the switch, so they are kept out of the
		// normal start path.
		if (!(QR_SCAN_POSTER.equals(menu.get(position)) || QR_SCAN_PRESENTATION.equals(menu.get(position)))) {
			if (isService) {
				startService(intent);
			} else {
				// Every screen opened from the posters menu gets the posters flag, whichever row
				// was tapped.
				if (menu_id == POSTERS_MENU) {
					intent.putExtra("posters", true);
				}
				startActivity(intent);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		if (resultCode == RESULT_OK) { 
			try {
				String contents = intent.getStringExtra("SCAN_RESULT"); 
				String scannedID = contents.substring(contents.indexOf("=") + 1);
				PosterData poster = getPosterfromQR(scannedID);
				if (poster == null) {
					PresentationData presentationData = getPresentationFromQR(scannedID);
					if(presentationData == null) {
						Toast.makeText(MenuActivity.this,
								getString(R.string.qr_scan_unknown_poster_id),
								Toast.LENGTH_LONG).show();
					} else {
						Intent mIntent = new Intent(this, PresentationDisplayActivity.class);
						mIntent.putExtra("presentationData", presentationData);
						startActivity(mIntent);
					}					
				} else {
					Intent mIntent = new Intent(this, PosterDisplayActivity.class);
					mIntent.putExtra("posters", true);
					mIntent.putExtra("posterData", poster);
					startActivity(mIntent);	
				}
			} catch(Exception e) {
				Toast.makeText(MenuActivity.this,
						getString(R.string.qr_scan_error),
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Returns the first poster whose posterHarvesterPID equals the scanned ID, after calling
	 * toggleBookmark(true) on it and saving it. Scanning a poster therefore also changes its
	 * stored bookmark. A SQLException is swallowed and gives null, which the caller treats as "not
	 * a poster".
	 */
	private PosterData getPosterfromQR( String posterHarvesterPID ) {
		PosterData pd = null;
		try {
			Dao<PosterData, String> posterDao = helper.getPosterDataDao();
			QueryBuilder<PosterData, String> builder = posterDao.queryBuilder();
			builder.where().eq("posterHarvesterPID", posterHarvesterPID );
			pd = posterDao.queryForFirst(builder.prepare());
			if (pd != null) {
				pd.toggleBookmark(true);
				posterDao.update( pd );
			}
		} catch (SQLException e) {

		}
		return pd;
	}
	
	/**
	 * Works like getPosterfromQR but matches on harvPresID: it calls toggleBookmark(true) on the
	 * match and saves it, and returns null when there is no match or a SQLException occurs.
	 */
	private PresentationData getPresentationFromQR( String harvPresID ) {
		PresentationData pd = null;
		try {
			Dao<PresentationData, String> presentationDAo = helper.getPresentationDataDao();
			QueryBuilder<PresentationData, String> builder = presentationDAo.queryBuilder();
			builder.where().eq("harvPresID", harvPresID );
			pd = presentationDAo.queryForFirst(builder.prepare());
			if (pd != null) {
				pd.toggleBookmark(true);
				presentationDAo.update( pd );
			}
		} catch (SQLException e) {

		}
		return pd;
	}

	
	/**
	 * Builds the category rows from the distinct companyKeywords values. Each value is split on
	 * "|", trimmed, and kept only if it is non-blank and not already present. The result is sorted
	 * in natural String order, which is case-sensitive. For example, "Devices | Imaging|" yields
	 * "Devices" and "Imaging". No extraMenu is used, because the category text itself is passed
	 * on.
	 */
	private void get_exhibitor_category_menu() {
		try {
			Dao<BoothData, String> boothDao = helper.getBoothDataDao();
			QueryBuilder<BoothData, String> builder = boothDao.queryBuilder();
			builder.selectColumns("companyKeywords").distinct();
			List<BoothData> list = boothDao.query(builder.prepare());
			String[] this_array;
			ArrayList<String> cat_names = new ArrayList<String>();
			for ( BoothData bd : list ) {
				this_array = bd.getCompanyKeywords().split("\\|");
				for ( String s : this_array ) {
					// The contains check removes duplicates across booths, because one keyword can
					// appear in many distinct keyword strings.
					if (!cat_names.contains(s.trim()) && !s.trim().equals("")) {
						cat_names.add(s.trim());
					}
				}
			}
			Collections.sort(cat_names);
			for (String s : cat_names) {
				menu.add(s);
			}
		} catch (SQLException e) {}
	}
	
	/**
	 * Lists distinct track names in ascending order, only from rows with scheduleCode "P". Blank
	 * names are skipped. The untrimmed name is added, so it matches the stored value when it is
	 * passed on as trackName.
	 */
	private void get_track_name_menu() {
		try {
			Dao<PresentationData, String> presentationDao = helper.getPresentationDataDao();
			QueryBuilder<PresentationData, String> builder = presentationDao.queryBuilder();
			builder.selectColumns ("trackName").distinct();
			builder.orderBy("trackName", true);
			builder.where().eq("scheduleCode", "P");
			List<PresentationData> list = presentationDao.query(builder.prepare());
			for (PresentationData pd : list) {
				if (!pd.getTrackName().trim().equals("")) {
					menu.add(pd.getTrackName());
				}
			}
		} catch (SQLException e) {}
	}
	
	/**
	 * Lists distinct poster tracks in ascending order and skips blank ones. The row text is passed
	 * on as posterTrack.
	 */
	private void get_poster_track_name_menu() {
		try {
			Dao<PosterData, String> posterDao = helper.getPosterDataDao();
			QueryBuilder<PosterData, String> builder = posterDao.queryBuilder();
			builder.selectColumns ("posterTrack").distinct();
			builder.orderBy("posterTrack", true);
			List<PosterData> list = posterDao.query(builder.prepare());
			for (PosterData pd : list) {
				if (!pd.getPosterTrack().trim().equals("")) {
					menu.add(pd.getPosterTrack());
				}
			}
		} catch (SQLException e) {}
	}
	/**
	 * Fills menu and extraMenu together with distinct poster session names in ascending order, so
	 * that the click handler can read extraMenu at the tapped position.
	 */
	private void get_poster_session_name_menu() {
		try {
			Dao<PosterData, String> posterDao = helper.getPosterDataDao();
			QueryBuilder<PosterData, String> builder = posterDao.queryBuilder();
			builder.selectColumns ("posterSessionName").distinct();
			builder.orderBy("posterSessionName", true);
			List<PosterData> list = posterDao.query(builder.prepare());
			
			// The "All Posters" entry is only shown when the two client numbers match
				if ("824".equals("846")) {
					menu.add("All Posters");
					extraMenu.add("All Posters");
				}
			
			// Each non-blank name is appended to both lists in the same step, so that their
			// indexes stay aligned. Blank names go into neither list.
			for (PosterData pd : list) {
				if (!pd.getPosterSessionName().trim().equals("")) {
					if ("824".equals("846")) {
						menu.add(pd.getPosterSessionName());

					} else 					menu.add(pd.getPosterSessionName());
					extraMenu.add(pd.getPosterSessionName());
				}
			}
		} catch (SQLException e) {}
	}
	
	/**
	 * DISTINCT covers the (sessionID, sessionName) pair, so two sessions that share a name appear
	 * as two rows, each with its own ID in extraMenu. Rows are ordered by name.
	 */
	private void get_presentation_session_name_menu() {
		try {
			Dao<SessionData, String> sessionDao = helper.getSessionDataDao();
			QueryBuilder<SessionData, String> builder = sessionDao.queryBuilder();
			builder.selectColumns ("sessionID", "sessionName").distinct();
			builder.orderBy("sessionName", true);
			List<SessionData> list = sessionDao.query(builder.prepare());
			for (SessionData sd : list) {
				if (!sd.getSessionName().trim().equals("")) {
					if ("824".equals("846")) {
						menu.add(sd.getSessionName() + " (click to expand)");

					} else 					menu.add(sd.getSessionName());
					// Added only for non-blank names, in the same step as the row, which keeps
					// menu and extraMenu aligned.
					extraMenu.add(sd.getSessionID());
				}
			}
		} catch (SQLException e) {}
	}
	
	/**
	 * Lists distinct course names from rows with scheduleCode "P", in ascending order and without
	 * blanks. The click handler passes the row text on as courseName.
	 */
	private void get_course_name_menu() {
		try {
			Dao<PresentationData, String> presentationDao = helper.getPresentationDataDao();
			QueryBuilder<PresentationData, String> builder = presentationDao.queryBuilder();
			builder.selectColumns("courseName").distinct();
			builder.orderBy("courseName", true);
			builder.where().eq("scheduleCode", "P");
			List<PresentationData> list = presentationDao.query(builder.prepare());
			for (PresentationData pd : list) {
				if (!pd.getCourseName().trim().equals("")) {
					menu.add(pd.getCourseName());
				}
			}
		} catch (SQLException e) {}
	}
	
	/**
	 * First fills extraMenu with the raw poster dates in start-time order, then adds one display
	 * row per entry. Unlike the presentation version, there is no dedupe in Java, so the list
	 * relies entirely on the query's DISTINCT.
	 */
	private void get_poster_date_search_menu() {
		try {
			Dao<PosterData, String> posterDao = helper.getPosterDataDao();
			QueryBuilder<PosterData, String> builder = posterDao.queryBuilder();
			builder.selectColumns ("posterDate");
			builder.orderBy("posterStartTimeUNIX", true).distinct();
			List<PosterData> list = posterDao.query(builder.prepare());
			for (PosterData pd : list) {
				extraMenu.add(pd.getPosterDate());
			}
			
			// Strict parsing rejects out-of-range months or days instead of rolling them over. Any
			// string that fails to parse is shown unchanged, so row i always corresponds to
			// extraMenu entry i.
			SimpleDateFormat sdfSource = new SimpleDateFormat("M/dd/yyyy");
			sdfSource.setLenient(false);
			// Produces full weekday and month names in the device's default locale.
			SimpleDateFormat sdfDestination = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
			
			
			for (String tmp : extraMenu) {
				try {
					Date date = sdfSource.parse(tmp);
					menu.add(sdfDestination.format(date));
				} catch (ParseException e) {
					menu.add(tmp);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Selects the date together with the start time, so DISTINCT returns one row per distinct
	 * (date, start) pair. For example, three talks on one day at two different start times give
	 * two rows, and the contains check collapses them to one date. The first-seen order follows
	 * the start time.
	 */
	private void get_presentation_date_search_menu() {
		try {
			Dao<PresentationData, String> presentationDao = helper.getPresentationDataDao();
			QueryBuilder<PresentationData, String> builder = presentationDao.queryBuilder();
			builder.selectColumns ("presentationDate", "presentationTimeStartUNIX");
			builder.where().eq("scheduleCode", "P");
			builder.orderBy("presentationTimeStartUNIX", true).distinct();
			List<PresentationData> list = presentationDao.query(builder.prepare());
			for (PresentationData pd : list) {
				if (!extraMenu.contains(pd.getPresentationDate())) {
					extraMenu.add(pd.getPresentationDate());
				}
			}
			
			SimpleDateFormat sdfSource = new SimpleDateFormat("M/dd/yyyy");
			sdfSource.setLenient(false);
			SimpleDateFormat sdfDestination = new SimpleDateFormat("EEEE, MMMM dd, yyyy");
			
			
			for (String tmp : extraMenu) {
				try {
					Date date = sdfSource.parse(tmp);
					menu.add(sdfDestination.format(date));
				} catch (ParseException e) {
					menu.add(tmp);
				}
			}
			// Warns the user, through the handler, that the list may be incomplete while the
			// "eiDownloaded" preference flag is false.
			if(!getSharedPreferences("CurrentUser", 0).getBoolean("eiDownloaded", false)) 
				mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(MenuActivity.this, "Event Information is still being downloaded.  Please be patient.", Toast.LENGTH_LONG).show();
					}
				});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lists message titles newest first by timeReceived. A message without a title is skipped in
	 * both lists, so message_ids stays aligned with menu. When no message qualifies, the method
	 * posts a toast and finishes the activity.
	 */
	private void get_gc_messages_menu() {
		// Cleared here because getData clears only menu, and a stale id would shift every later
		// position.
		message_ids.clear();
		try {
			Dao<GCMessage, Integer> gcMessageDao = helper.getGCMessageDao();
			QueryBuilder<GCMessage, Integer> builder = gcMessageDao.queryBuilder();
			builder.selectColumns("id", "title");
			builder.orderBy("timeReceived", false);
			List<GCMessage> list = gcMessageDao.query(builder.prepare());
			for (GCMessage message : list) {
				if (message.getTitle() != null) {
					message_ids.add(Long.valueOf(message.getId()));
					menu.add(message.getTitle());
				}
			}
			// At this point menu holds only messages, because getData cleared it before calling
			// this method.
			if (menu.size() == 0) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MenuActivity.this, "No Messages have been received for this event.", Toast.LENGTH_LONG).show();
					}
					
				});
				this.finish();
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Feature hooks for AbstractListActivity. Search is off, and getData ignores the filter text
	 * accordingly.
	 */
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
		return false;
	}
	
	@Override
	public List getData(CharSequence filteredText) {
		menu.clear();
		switch(menu_id) {
			case PEOPLE_MENU:
				if (ESUtils.isTrue(ci.getShowSpeakerBios()) && ESUtils.isTrue(ci.getHasPresentations())) {
					menu.add(BROWSE_SPEAKERS);
				}
				if (ESUtils.isTrue(ci.getHasPosters())) {
					menu.add(BROWSER_POSTER_PRESENTERS);
				}
				if (ESUtils.isTrue(ci.getHasAppUsers())) {
					menu.add(BROWSE_APP_USERS);
				}
				if (ESUtils.isTrue(ci.getHasAttendees())) {
					menu.add(ATTENDEES);
				}
				break;
				
			case ITINERARY_MENU:
				if (ESUtils.isTrue(ci.getShowHappeningNow())) {
					menu.add(HAPPENING_NOW);
				}
				if (ESUtils.isTrue(ci.getShowAAGlance())) {
					menu.add(ci.getLabelScheduleAtAGlance());
				}
				// These four itinerary rows are always present, whatever the configuration says.
				menu.add(ci.getLabelPresentationSection());
				menu.add(ci.getLabelMyPlan());
				menu.add(getString(R.string.download_all_slides));
				menu.add(getString(R.string.update_data));
				break;
				
			case POSTERS_MENU:
				if (ESUtils.isTrue(ci.getShowBrowseByPosterDay())) {
					menu.add(ci.getLabelBrowseByPosterDay());
				}
				menu.add(ci.getLabelPosterTitle());
				if (ESUtils.isTrue(ci.getShowBrowseByPosterNumber())) {
					menu.add(ci.getLabelBrowseByPosterNumber());
				}
				if (ESUtils.isTrue(ci.getShowPosterSessions())) {
					menu.add(ci.getLabelBrowseByPosterSession());
				}
				menu.add(ci.getLabelPosterTrack());
				menu.add(BROWSE_PRESENTERS);
				if (ESUtils.isTrue(ci.getShowPosterFavs())) {
					menu.add(ci.getLabelPosterBookmarked());
				}
				if (ESUtils.isTrue(ci.getShowDownloadedPosters()) && ESUtils.isTrue(ci.getShowPosterImages())) {
					menu.add(ci.getLabelPosterDwonloaded());
				}
				// The QR row appears only if the configuration enables it and the device reports a
				// camera, so that the scanner intent is not offered on devices without one.
				if ( ESUtils.isTrue(ci.getPosterQRscanner()) && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
					menu.add(QR_SCAN_POSTER);
				}
				
				
				break;
				
			case PRESENTATIONS_MENU:
				menu.add(ci.getLabelSearchByDay());
				if (ESUtils.isTrue(ci.getShowCourses())) {
					menu.add(ci.getLabelSearchByCourse());
				}
				menu.add(ci.getLabelPresentationTitles());
				if (ESUtils.isTrue(ci.getShowBrowseByPresentationNumber())) {
					menu.add(ci.getLabelBrowseByPresentationNumber());
				}
				menu.add(ci.getLabelSearchBySpeaker());
				if (ESUtils.isTrue(ci.getShowTracks())) {
					menu.add(ci.getLabelSearchByTrack());
				}
				if (ESUtils.isTrue(ci.getShowThumbsPage())) {
					menu.add(PRESENTATION_THUMBNAILS);
				}
				menu.add(PRESENTATIONS_WITH_NOTES);
				menu.add(DOWNLOADED_PRESENTATIONS);
				if ("824".equals("459")) {
					menu.add(QR_SCAN_PRESENTATION);
				}

				break;
				
			case LICENSES_MENU:
				menu.add("SlidingMenu");
				break;
				
			case SOCIAL_MENU:
				// Each label doubles as its own on/off switch: the row is hidden when
				// ESUtils.isFalse accepts the label text.
				if (!ESUtils.isFalse(ci.getLabelTwitter())) {
					menu.add(ci.getLabelTwitter());
				}
				if (!ESUtils.isFalse(ci.getLabelFacebook())) {
					menu.add(ci.getLabelFacebook());
				}
				break;
				
			case COURSES_MENU:
				get_course_name_menu();
				break;
			
			case POSTER_TRACK_NAME_MENU:
				get_poster_track_name_menu();
				break;
				
			case TRACK_NAME_MENU:
				get_track_name_menu();
				break;
				
			case EXHIBITOR_BROWSE_MENU:
				menu.add(BROWSE_BY_CATEGORY);
				menu.add(BROWSE_BY_COMPANY);
				menu.add(BROWSE_BY_BOOTH_NUMBER);
				break;
			
			case POSTER_DATE_SEARCH_MENU:
				get_poster_date_search_menu();
				break;
			
			case PRESENTATION_DATE_SEARCH_MENU:
				get_presentation_date_search_menu();
				break;
			
			case POSTER_SESSION_NAME_MENU:
				get_poster_session_name_menu();
				break;
			
			case GC_MESSAGES_MENU:
				get_gc_messages_menu();
				break;
			
			case PRESENTATION_SESSION_NAME_MENU:
				get_presentation_session_name_menu();
				break;
			
			case EXHIBITOR_CATEGORY_MENU:
				get_exhibitor_category_menu();
				break;
			
			case AUDIO_MENU:
				menu.add(ci.getLabelPresentationSection());
				break;
		}
		return menu;
	}

	@Override
	public void setAdapter(List data) {
		array_adapter = new ArrayAdapter<String>(this, R.layout.menu_list_row, R.id.list_content,
				menu.toArray(new String[menu.size()]));
		setListAdapter(array_adapter);
	}
	
	@Override
	public boolean hasBookmarkFilter() {
		return false;
	}

}
