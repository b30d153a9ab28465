/*
 * Uploads every slide still flagged unsynced when the user asks, then shows a toast with the
 * outcome. Each slide's edited image is read from a PNG in the app's files directory named from
 * the slide's ids. A FileUploader run on the worker thread sends it, and the slide is marked "1"
 * only if the upload reports it was sent. Toasts are posted through a Handler so they appear on
 * the main thread.
 */
package com.velnevio.mdanderson2013.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.FileUploader;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ManualSyncService extends IntentService {

	Handler mHandler = null;
	Dao<SlideData, Integer> slideDao = null;
	DatabaseHelper helper = null;

	public ManualSyncService() {
		super("ManualSyncService");
		// The system constructs services on the main thread, so this Handler posts to the main
		// looper and its toasts can show.
		mHandler = new Handler();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (helper != null) {
			helper.close();
		}
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * Only one Intent is processed at a time, but the processing happens on a
	 * worker thread that runs independently from other application logic. So,
	 * if this code takes a long time, it will hold up other requests to the
	 * same IntentService, but it will not hold up anything else. When all
	 * requests have been handled, the IntentService stops itself, so you should
	 * not call {@link #stopSelf}.
	 * 
	 * @param intent
	 *            The value passed to
	 *            {@link android.content.Context#startService(Intent)}.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (Constants.isInternetReady(this)) {
			// The helper is opened only when online, so onDestroy must allow it to be null.
			helper = DatabaseHelper.getHelper(this);
			try {
				slideDao = helper.getSlideDataDao();
				QueryBuilder<SlideData, Integer> qb = slideDao.queryBuilder();
				qb.where().eq("synced", "0");
				List<SlideData> unsyncedSlides = slideDao.query(qb.prepare());
				SharedPreferences prefs = getSharedPreferences("CurrentUser", 0);
				boolean allSent = true;
				for (SlideData sd : unsyncedSlides) {
					// For event 12, client 3, presentation 45 and slide 7 the file is
					// "12-3-45-007-MOD.PNG", because %03d pads the slide number to three digits.
					// The trailing "PNG" argument has no format specifier, so it is ignored.
					FileUploader uploader = new FileUploader(
							prefs.getString("AccountKey", ""), sd,getFilesDir()
									+ "/" + String.format("%s-%s-%s-%03d-MOD.PNG",
											sd.getEventID(),
											sd.getClientID(),
											sd.getPresentationID(),
											new Integer(sd.getSlideNum()), "PNG"));
					// The upload runs here, on the service's worker, and only a slide that the
					// server took is marked synced; the others wait for the next sync.
					uploader.run();
					if (uploader.sent) {
						sd.setSynced("1");
						slideDao.update(sd);
					} else {
						allSent = false;
					}
				}
				// An empty list leaves allSent true, so the success message shows. Any failed
				// slide shows the not-ready message instead, and a database error shows no message
				// at all.
				final int result = allSent ? R.string.sync_success : R.string.internet_not_ready;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ManualSyncService.this,
										ManualSyncService.this
												.getString(result),
										Toast.LENGTH_LONG).show();
					}
				});
			} catch (SQLException ex) {

			}
		} else {
			// When offline, nothing is queried and only the not-ready message is shown.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ManualSyncService.this,
									ManualSyncService.this
											.getString(R.string.internet_not_ready),
									Toast.LENGTH_LONG).show();
				}
			});
		}
	}


}
