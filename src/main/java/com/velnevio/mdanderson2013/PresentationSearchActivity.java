/*
 * Shows presentations from the local ORMLite database, choosing the query from the intent's
 * searchOption extra. getData fills presentationData and sets the display fields (showBookmarks,
 * showIcons, clickEnabled, showAuthors, header, display_option). setAdapter builds the adapter
 * from those fields, so it depends on getData having run first. Some modes group presentations
 * into session rows through setPresentationDataForSession. Tapping a session row, which has no
 * presentation ID, reopens this activity filtered to that session. Tapping any other row opens the
 * presentation display, and swiping a row offers to delete its downloaded files.
 */
package com.velnevio.mdanderson2013;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.PresentationAdapter;
import com.velnevio.mdanderson2013.adapters.PresentationAdapterHeaders;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.SessionData;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.db.PresentationManager;
import com.velnevio.mdanderson2013.listeners.SwipeDetector;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class PresentationSearchActivity extends AbstractListActivity {

	/**
	 * SEARCH_OPTION is the intent extra key holding one of the option constants below. When
	 * IS_AUDIO_EXTRA is true, most queries keep only rows whose mp3Segments is "1".
	 */
	public static final String	SEARCH_OPTION				= "searchOption";
	public static final String	IS_AUDIO_EXTRA				= "isAudio";

	/**
	 * These are the values for the searchOption extra. getData's switch treats any other value
	 * like DEFAULT.
	 */
	public static final int		DEFAULT						= 0;
	public static final int		SEARCH_BOOKMARKED			= 1;
	public static final int		SEARCH_DOWNLOADED			= 2;
	public static final int		AT_A_GLANCE					= 3;
	public static final int		MY_PLAN						= 4;
	public static final int		HAPPENING_NOW				= 5;
	public static final int		PRESENTATIONS_WITH_NOTES	= 6;
	public static final int		SEARCH_TRACKS				= 7;
	public static final int		SEARCH_BY_PRESENTER			= 8;
	public static final int		SEARCH_BY_SESSION			= 9;
	public static final int		SEARCH_BY_DATE				= 10;
	public static final int		SEARCH_BY_COURSE			= 11;
	public static final int		SEARCH_BY_PRESENTATION_NUMBER	= 12;

	private boolean				isAudio						= false;

	ListAdapter					adapter						= null;
	List<PresentationData>		presentationData			= null;
	boolean						showBookmarks				= true;
	int							searchOption				= DEFAULT;
	/**
	 * This header style is passed to PresentationAdapterHeaders. A value of -1 makes setAdapter
	 * use the plain PresentationAdapter instead.
	 */
	int							header						= PresentationAdapterHeaders.DATE_HEADER;
	Dao<PresentationData, String>	presentationDao				= null;
	boolean						showIcons					= true;
	boolean						clickEnabled				= true;
	boolean						showAuthors					= true;
	/**
	 * date and courseName are read from the intent in getData, and setPresentationDataForSession
	 * uses them to narrow each session's query.
	 */
	String						date						= null;
	String						courseName					= null;
	int							display_option				= PresentationAdapter.DEFAULT;

	PresentationManager			presentationManager			= null;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read once here. Every later getData call reuses them, including calls
		// made with new search text.
		searchOption = getIntent().getIntExtra(SEARCH_OPTION, DEFAULT);
		isAudio = getIntent().getBooleanExtra(IS_AUDIO_EXTRA, false);
		presentationManager = new PresentationManager(helper);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		PresentationData mypd = (PresentationData) adapter.getItem(position);

		Intent intent;

		// Session rows built by setPresentationDataForSession have no presentation ID. A tap on
		// one starts this activity again in SEARCH_BY_SESSION mode for that session; the
		// "searchOption" literal matches SEARCH_OPTION.
		if (mypd.getPresentationID() == null) {
			intent = new Intent(this, PresentationSearchActivity.class);
			intent.putExtra("sessionID", mypd.getSessionID());
			intent.putExtra("searchOption", SEARCH_BY_SESSION);
		} else {
			intent = new Intent(this, PresentationDisplayActivity.class);
			intent.putExtra("presentationData", mypd);	
		}
		
		startActivity(intent);
	}

	/**
	 * Returns a new list in the input order, leaving the input untouched. A presentation is kept
	 * when its slide count is not the string "0" and slidesDownloaded reports its slides are
	 * present. Because of the && order, slidesDownloaded is skipped for rows whose count is "0".
	 */
	private List<PresentationData> getDownloadedPresentations(
			List<PresentationData> mPresentationData) {
		List<PresentationData> presentations = new ArrayList<PresentationData>();
		for ( int i = 0; i < mPresentationData.size(); i++ ) {
			PresentationData pd = mPresentationData.get(i);
			if (!"0".equals(pd.getPresentationSlidesCount())
					&& pd.slidesDownloaded(imageLoader))
				presentations.add(pd);
		}
		return presentations;
	}


	@Override
	public boolean hasImageLoader(){return true;}
	@Override
	public boolean hasBanner(){ return true; }
	@Override
	public boolean hasDatabase() { return true;	}
	@Override
	public boolean hasBookmarkFilter(){ return true; }
	@Override
	public boolean hasSearch(){ return true; }

	@Override
	public List getData(CharSequence filteredText) {
		// The extras are read again on every call, so date and courseName are set before any
		// grouped query below uses them.
		date = getIntent().getStringExtra("date");
		String sessionID = getIntent().getStringExtra("sessionID");
		courseName = getIntent().getStringExtra("courseName");

		try {

			presentationDao = helper.getPresentationDataDao();
			QueryBuilder<PresentationData, String> builder = presentationDao.queryBuilder();

			// This flag is reset on each call because only the downloaded mode turns bookmarks
			// off.
			showBookmarks = true;

			Where<PresentationData, String> where = builder.where();

			builder.orderByRaw("presentationTimeStartUNIX, presentationTitle COLLATE NOCASE");
			// With search text, the title match '%text%' is bound through a SelectArg instead of
			// being pasted into the SQL. Without search text, the non-null presentationID test
			// gives every and() below a term to join onto.
			if (filteredText != null) {
				where.like("presentationTitle", new SelectArg("%" + filteredText.toString()
						+ "%"));
			} else {
				where.isNotNull("presentationID");
			}
			
			if (isAudio) {
				where.and().eq("mp3Segments", "1");
			}

			// Most cases add and() terms to the shared clause built above. DEFAULT and
			// SEARCH_BY_PRESENTATION_NUMBER clear the builder and start again. The presenter case
			// hands the whole query to presentationManager, and the course case uses the session
			// grouping instead.
			switch (searchOption) {
			case SEARCH_DOWNLOADED:
				// starts a fresh where clause, dropping the filters set above
				presentationData = presentationDao.query(builder.where().eq("scheduleCode", "P").prepare());
				presentationData = getDownloadedPresentations(presentationData);
				showBookmarks = false;
				break;
			case HAPPENING_NOW:
				// Takes epoch seconds minus the default zone's daylight-saving amount, whether or
				// not DST is in effect right now. For example, a saving of 3,600,000 ms moves the
				// time 3,600 s earlier, and a zone without DST subtracts 0. Rows match when they
				// started before this time and end after it.
				long secondsTime = (System.currentTimeMillis() - TimeZone.getDefault().getDSTSavings()) / 1000;
				where.and().lt("presentationTimeStartUNIX", secondsTime)
				.and().gt("presentationTimeEndUNIX", secondsTime);
				
				// isBookmarkFiltered comes from the base list activity; when set, only bookmarked
				// rows are kept.
				if (isBookmarkFiltered) {
					where.and().eq("bookmarked", "1");
				}
				presentationData = presentationDao.query(builder.prepare());
				break;
			case SEARCH_TRACKS:
				where.and().eq("trackName", getIntent().getStringExtra("trackName"));
				where.and().eq("scheduleCode", "P");
				if (isBookmarkFiltered) {
					where.and().eq("bookmarked", "1");
				}
				presentationData = presentationDao.query(builder.prepare());
			
			break;
			// This mode always limits to bookmarked rows, whatever the bookmark filter says.
			case MY_PLAN:
				where.and().eq("bookmarked", "1");
				presentationData = presentationDao.query(builder.prepare());
				break;

			case AT_A_GLANCE:
				if (isBookmarkFiltered) {
					where.and().eq("scheduleCode", "G")
							.and().eq("bookmarked", "1");
				} else {
					where.and().eq("scheduleCode", "G");
				}
				// These rows show without icons or authors, and clickEnabled=false is passed on to
				// the adapter.
				showIcons = false;
				clickEnabled = false;
				showAuthors = false;
				presentationData = presentationDao.query(builder.prepare());
				break;
			case SEARCH_BY_PRESENTER:
				presentationData = presentationManager.getPresentationDataForPresenter(getIntent().getStringExtra("presenterID"), isBookmarkFiltered, isAudio);
				break;
			case SEARCH_BY_SESSION:
				where.and().eq("sessionID", getIntent().getStringExtra("sessionID"));
				where.and().eq("scheduleCode", "P");
				if (isBookmarkFiltered) {
					where.and().eq("bookmarked", "1");
				}
				presentationData = presentationDao.query(builder.prepare());
				break;

			// Collects the presentation IDs of every slide whose notes are neither null nor empty,
			// then keeps presentations IN that list. A presentation with several annotated slides
			// appears in the list more than once, but IN still returns it once. If any step fails,
			// presentationData keeps its previous value.
			case PRESENTATIONS_WITH_NOTES:
				try {
					Dao<SlideData, Integer> slideDao = helper.getSlideDataDao();

					QueryBuilder<SlideData, Integer> slideBuilder = slideDao.queryBuilder();
					slideBuilder.where()
					.ne("notes", "")
					.and().isNotNull("notes");

					List<SlideData> sd_list = slideDao.query(slideBuilder.prepare());
					List<String> sd_ids = new ArrayList<String>();

					for (SlideData sd : sd_list) {
						sd_ids.add(sd.getPresentationID());
					}

					where.and().in("presentationID", sd_ids);
					
					if (isBookmarkFiltered)	{
						where.and().eq("bookmarked", "1");
					}			
					presentationData = presentationDao.query(builder.prepare());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SEARCH_BY_DATE:
				where.and().eq("presentationDate", date);
				where.and().eq("scheduleCode", "P");
				if (ESUtils.isTrue(EventScribeApplication.getConfigInfoInstance().getShowSessions()) && "824".equals("502")) {
					setPresentationDataForSession(filteredText);
				} else {
					// The session narrowing applies only when the intent carried a sessionID.
					if (sessionID != null) {
						where.and().eq("sessionID", sessionID);					
					}
					if (isBookmarkFiltered) {
						where.and().eq("bookmarked", "1");
					}
					presentationData = presentationDao.query(builder.prepare());
				}
				break;

			case SEARCH_BY_COURSE:
				// The shared clause built above is not used here. The grouped list is built from
				// fresh queries.
				setPresentationDataForSession(filteredText);
				break;
			
			case SEARCH_BY_PRESENTATION_NUMBER:
				// clear() drops the shared where clause and its ordering, so the schedule,
				// bookmark, audio and title filters are all added again below.
				builder.clear();
				Where<PresentationData, String> numWhere = builder.where();
				
				if (isBookmarkFiltered) {
					numWhere.eq("scheduleCode", "P")
							.and().eq("bookmarked", "1");
				} else {
					numWhere.eq("scheduleCode", "P");
				}
				if (isAudio) {
					numWhere.and().eq("mp3Segments", "1");
				}
				
				if (filteredText != null) {
					numWhere.and().like("presentationTitle", new SelectArg("%" + filteredText.toString()
							+ "%"));
				}
				// Rows with an empty presentationNumber are left out. Results are then sorted by
				// number, then by title, and header -1 selects the plain adapter with the number
				// display.
				numWhere.and().ne("presentationNumber", "");
				
				builder.orderByRaw("presentationNumber, presentationTitle COLLATE NOCASE");
				
				presentationData = presentationDao.query(builder.prepare());
				display_option = PresentationAdapter.DISPLAY_PRESENTATION_NUMBER;
				header = -1;
				break;
				
			case DEFAULT:
			default:
				// The builder is cleared as in the number mode. Results are sorted by title alone
				// under alphabetical headers.
				builder.clear();
				Where<PresentationData, String> all_where = builder.where();

				if (isBookmarkFiltered) {
					all_where.eq("scheduleCode", "P")
							.and().eq("bookmarked", "1");
				} else {
					all_where.eq("scheduleCode", "P");
				}
				if (isAudio) {
					all_where.and().eq("mp3Segments", "1");
				}
				
				if (filteredText != null) {
					all_where.and().like("presentationTitle", new SelectArg("%" + filteredText.toString()
							+ "%"));
				}
				
				builder.orderByRaw("presentationTitle COLLATE NOCASE");
				
				presentationData = presentationDao.query(builder.prepare());
				header = PresentationAdapterHeaders.ALPHA_HEADER;
				break;
			}
			
			// The same list is also kept in presentationData, which setAdapter reads. A
			// SQLException lands below and returns null. A RuntimeException from
			// setPresentationDataForSession passes through to the caller.
			return presentationData;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void setAdapter(List data) {
		// The data argument is ignored. The adapter is built from presentationData and the flags
		// that getData set.
		if (header != -1) {
			adapter = new PresentationAdapterHeaders(this,
					R.layout.presentation_search_list, presentationData, presentationDao,
					imageLoader, showBookmarks, showIcons, header, clickEnabled, showAuthors, display_option);
		} else {
			adapter = new PresentationAdapter(this,
					R.layout.presentation_search_list, presentationData, presentationDao,
					imageLoader, showBookmarks, showIcons, clickEnabled, showAuthors, display_option);
		}
		
		setListAdapter(adapter);
		
		final ListView lv = getListView();
		// The swipe detector listens to touches and records whether the last gesture was a swipe.
		// Installing a custom item-click listener replaces ListActivity's default routing, so taps
		// call onListItemClick directly below.
		final SwipeDetector swipeDetector = new SwipeDetector();
		lv.setOnTouchListener(swipeDetector);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// a swipe offers to delete the item's downloaded files, a tap opens it
				if(swipeDetector.swipeDetected()){
					final PresentationData mypd = (PresentationData) adapter.getItem(position);

					// Only rows with downloaded files get the dialog. The dialog can't be
					// cancelled, so a button must be picked. "Yes" deletes the files and blanks
					// that row's file-size text in place.
					if (mypd.hasDownloadedFiles()) {					
						AlertDialog dialog = new AlertDialog.Builder(PresentationSearchActivity.this).create();
						dialog.setTitle(getString(R.string.delete_content_confirmation));
						dialog.setCancelable(false);

						dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int buttonId) {
								mypd.deleteDownloads();
								((TextView) view.findViewById(R.id.filesize)).setText("");
							}
						});

						dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int buttonId) {
							}
						});

						dialog.setIcon(android.R.drawable.ic_dialog_alert);
						dialog.show();
					}

				} else {
					onListItemClick(lv, view, position, id);
				}
			}
		});

		// Warns the user while the "eiDownloaded" flag in the "CurrentUser" preferences is not yet
		// true.
		if (!getSharedPreferences("CurrentUser", 0).getBoolean("eiDownloaded", false)) {
			Toast.makeText(this, "Event Information is still being downloaded.  Please be patient.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches the sessions whose name matches the search text, or all non-null names when there is
	 * no text, ordered by start, end, number and name. For each session it queries that session's
	 * presentations under the same bookmark, title, date, course and audio filters. With more than
	 * one match, it adds a single session row instead; with exactly one, the presentation itself;
	 * with none, nothing. The search text must therefore match both the session name and the
	 * presentation title.
	 */
	private void setPresentationDataForSession(CharSequence filteredText) {
		try {
			

			QueryBuilder<PresentationData, String> builder = presentationDao.queryBuilder();
			
			builder.where();
			
			Dao<SessionData, String> sessionDao = helper.getSessionDataDao();
			QueryBuilder<SessionData, String> sessionBuilder = sessionDao
					.queryBuilder();
			Where<SessionData, String> sessionWhere = sessionBuilder.where();
			if (filteredText != null) {
				sessionWhere.like("sessionName", new SelectArg("%" + filteredText.toString() + "%"));
			} else {
				sessionWhere.like("sessionName", "%%");
			}
			sessionWhere.and().isNotNull("sessionName");
			sessionBuilder
					.orderByRaw("sessionTimeStartUnixTime, sessionTimeEndUnixTime, sessionNumber, sessionName COLLATE NOCASE");

			List<SessionData> sessionList = sessionDao.query(sessionBuilder
					.prepare());

			presentationData = new ArrayList<PresentationData>();

			for (SessionData mysd : sessionList) {
				// The builder is cleared for each session so that one session's terms don't build
				// up into the next.
				builder.clear();
				Where<PresentationData, String> all_where = builder.where();

				if (isBookmarkFiltered) {
					all_where.eq("scheduleCode", "P")
							.and().eq("bookmarked", "1");
				} else {
					all_where.eq("scheduleCode", "P");
				}
				if (filteredText != null)
					all_where.and().like("presentationTitle", new SelectArg("%" + filteredText.toString()
						+ "%"));
				all_where.and().eq("sessionID", mysd.getSessionID());
				
				if (date != null && !date.equals("")) all_where.and().eq("presentationDate", date);
				if (!ESUtils.isFalse(courseName)) all_where.and().eq("courseName", courseName);
				if (isAudio) all_where.and().eq("mp3Segments", "1");
				
				builder.orderByRaw("presentationTimeStartUNIX, presentationTitle COLLATE NOCASE");
				
				List<PresentationData> myData = presentationDao
						.query(builder.prepare());

				if (myData.size() > 1) {
					PresentationData sessionPD = new PresentationData();
					// A session number of "12" gives the title "(12) Name". A null, empty or "0"
					// number gives the name alone. The row's date comes from the session's first
					// presentation.
					if (mysd.getSessionNumber() != null
							&& !mysd.getSessionNumber().equals("") && !mysd.getSessionNumber().equals("0")) {
						sessionPD.setPresentationTitle("("
								+ mysd.getSessionNumber() + ") "
								+ mysd.getSessionName());
					} else {
						sessionPD.setPresentationTitle(mysd.getSessionName());
					}
					sessionPD.setSessionID(mysd.getSessionID());
					sessionPD.setSessionName(mysd.getSessionName());
					sessionPD.setPresentationTimeStart(mysd
							.getSessionTimeStart());
					sessionPD.setPresentationDate(myData.get(0)
							.getPresentationDate());
					presentationData.add(sessionPD);
				} else {
					presentationData.addAll(myData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown unchecked, so unlike the SQL errors in getData, it reaches
			// getData's caller.
			throw new RuntimeException("Error accessing database");
		}
	}
}
