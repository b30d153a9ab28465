/*
 * Uploads the user's local changes to a remote planner server: edited slide images go through
 * Uploader, and booth and presentation bookmark states go as query-string requests through
 * Downloader. The extras on each request choose which kinds of data to send and whether to send
 * one record by id or every record still flagged "0". The database helper opened in onCreate is
 * shared by all three sync methods and closed in onDestroy. A record's flag becomes "1" only after
 * the server call reports success, so failed records are picked up by a later request.
 */
package com.velnevio.mdanderson2013.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.Uploader;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class AutoSyncService extends IntentService {
	
	/**
	 * Opened once per service instance in onCreate, used by every sync method on the worker thread
	 * and closed in onDestroy.
	 */
	DatabaseHelper helper = null;
	/**
	 * Milliseconds, kept across requests. It is doubled before each offline wait and reset to 3000
	 * as soon as a connection is found.
	 */
	private int time_delay = 3000;
	
	/**
	 * Extra key whose value picks what to sync. A value other than the four below matches no
	 * branch in syncData, so nothing is sent.
	 */
	public static final String SYNC_WHAT = "syncWhat";
	public static final int SYNC_ALL = 0;
	public static final int SYNC_BOOTH = 1;
	public static final int SYNC_PRESENATION = 2;
	public static final int SYNC_SLIDES = 3;
	
	/**
	 * Extra key for a single record id. EMPTY_SYNC_ID means every unsynced record instead.
	 */
	public static final String SYNC_ID = "syncID";
	public static final int EMPTY_SYNC_ID = -1;

	public AutoSyncService() {
		super("AutoSyncService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		helper = DatabaseHelper.getHelper(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(helper!=null) {
			helper.close();
		}
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic. So,
	 * if this code takes a long time, it will hold up other requests to the
	 * same IntentService, but it will not hold up anything else.
	 * When all requests have been handled, the IntentService stops itself,
	 * so you should not call {@link #stopSelf}.
	 *
	 * @param intent The value passed to {@link
	 *               android.content.Context#startService(Intent)}.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		int syncVal = SYNC_ALL;
		int syncID = EMPTY_SYNC_ID;
		// A null intent falls back to the defaults, which sync every unsynced slide, booth and
		// presentation.
		if (intent != null) {
			syncVal = intent.getIntExtra(SYNC_WHAT, SYNC_ALL);
			syncID = intent.getIntExtra(SYNC_ID, EMPTY_SYNC_ID);
		}
		syncData(syncVal, syncID);
	}
	
	private void syncData(final int syncVal, final int syncID) {
		if (Constants.isInternetReady(this)) {
			time_delay = 3000;
			// Each sync method catches its own errors, so a database failure in one kind still
			// lets the next kind run. The slide method catches only SQLException; the other two
			// catch any Exception.
			if(syncVal==SYNC_ALL) {
				syncSlideData(syncID);
				syncBoothData(syncID);
				syncPresentationData(syncID);
			} else if(syncVal==SYNC_BOOTH) {
				syncBoothData(syncID);
			} else if(syncVal==SYNC_PRESENATION) {
				syncPresentationData(syncID);
			} else if(syncVal==SYNC_SLIDES) {
				syncSlideData(syncID);
			}
		} else {
			// no connection yet: retry later, doubling the wait each time; the wait is on the
			// service's worker, so the service and its helper stay until the sync has run
			try {
				// The doubling happens before the sleep, so the waits run 6000, 12000, 24000 ms
				// and so on.
				Thread.sleep(time_delay *= 2);
				syncData(syncVal, syncID);
			} catch (Exception e) {
			}
		}		
	}

	
	private void syncSlideData(int slideID) {
		Dao<SlideData, Integer> slideDao;
		try {
			slideDao = helper.getSlideDataDao();
			QueryBuilder<SlideData, Integer> qb = slideDao.queryBuilder();
			// With no id, every slide whose synced column is "0" is sent. With an id, that one row
			// is sent whatever its flag.
			if(slideID==EMPTY_SYNC_ID) {
				qb.where().eq("synced", "0");
			} else {
				qb.where().eq("id", slideID);
			}
			List<SlideData> unsyncedSlides = slideDao.query(qb.prepare());
			
			SharedPreferences prefs = getSharedPreferences("CurrentUser", 0);
			for (SlideData sd : unsyncedSlides) {
				// Every queried slide is written back. Success stores "1"; failure stores "0", so
				// the slide is still selected by the next sync.
				if(Uploader.postFile(helper, ImageLoader.getInstance(), prefs.getString("AccountKey", ""), sd)) {
					sd.setSynced("1");					
				} else {
					sd.setSynced("0");
				}
				slideDao.update(sd);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void syncBoothData(int boothID) {
		
			try {
				
				SharedPreferences prefs = getSharedPreferences("CurrentUser", 0);
				
				Dao<BoothData, String> boothDao = helper.getBoothDataDao();
				QueryBuilder<BoothData, String> queryBuilder = boothDao.queryBuilder();
				// Booth rows use a "synched" column, not the slides' "synced".
				queryBuilder.where().eq("synched", "0");
				List<BoothData> booth_list = boothDao.query(queryBuilder.prepare());
				
				
				
				for (final BoothData bd : booth_list) {
					
					// The request carries the account key, event id, account id, booth id,
					// bookmark state and the current time in Unix seconds; a missing preference is
					// sent as "Unknown". The row is marked "1" only when checkMclippert returns
					// true; otherwise it stays "0" and is sent again next time.
					if(Downloader.checkMclippert(String.format("https://www.planner-sync.example/app/planner/FavPushEx.asp?accountKey=%s&eventID=%s&accountID=%s&boothID=%s&isScheduled=%s&date=%s",
														prefs.getString("AccountKey", "Unknown"),
														prefs.getString("EventId", "Unknown"),
														prefs.getString("AccountId", "Unknown"),
														bd.getBoothID(), bd.getBookmarked(), (System.currentTimeMillis() / 1000)))
							) {
							bd.setSynched("1");
							boothDao.update(bd);
					}
				}
			} catch (Exception e) {
			}
	}
	
private void syncPresentationData(int presentationID) {
		
			try {
				
				SharedPreferences prefs = getSharedPreferences("CurrentUser", 0);
				
				Dao<PresentationData, String> presentationDao = helper.getPresentationDataDao();
				QueryBuilder<PresentationData, String> queryBuilder = presentationDao.queryBuilder();
				// Same choice as for slides, but a single presentation is looked up by its
				// presentationID column.
				if(presentationID==EMPTY_SYNC_ID) {
					queryBuilder.where().eq("synched", "0");
				} else {
					queryBuilder.where().eq("presentationID", presentationID);					
				}
				List<PresentationData> presentation_list = presentationDao.query(queryBuilder.prepare());
				
				for (final PresentationData pd : presentation_list) {
					
					// Same request as for booths, sent to the FavPush endpoint with the
					// presentation id. Only a true result marks the row synced.
					if(Downloader.checkMclippert(String.format("https://www.planner-sync.example/app/planner/FavPush.asp?accountKey=%s&eventID=%s&accountID=%s&presentationID=%s&isScheduled=%s&date=%s",
														prefs.getString("AccountKey", "Unknown"),
														prefs.getString("EventId", "Unknown"),
														prefs.getString("AccountId", "Unknown"),
														pd.getPresentationID(), pd.getBookmarked(), (System.currentTimeMillis() / 1000)))
							)	{
							pd.setSynched("1");
							presentationDao.update(pd);
					}
				}
			} catch (Exception e) {
			}
	}
}
