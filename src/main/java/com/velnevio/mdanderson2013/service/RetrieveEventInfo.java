/*
 * Runs on the IntentService worker thread. Each start first chooses main or backup URLs, then
 * either fetches the single part an extra names or runs the full sequence. The full sequence
 * fetches the config first, because its has* flags decide which later parts run. The Downloader
 * static methods do the fetching and report success; this class only orders them and turns
 * successes into preference flags. Constants.BACKUP_IN_USE is static, so the server choice made
 * here carries over to later starts until a start changes it.
 */
package com.velnevio.mdanderson2013.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.velnevio.mdanderson2013.EventScribeApplication;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.dataset.MessageData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.SharedPrefs;

/**
 * Downloads the event's data into the database: the config info first, then the event
 * (schedule, presenters, presentations) and, as the config's has* flags say, posters, attendees,
 * exhibitors, app users and messages. Each successful part sets its "...Downloaded" flag in the
 * "CurrentUser" preferences, which the screens read. The boolean extras "configInfoOnly",
 * "messagesOnly" and "appUsersOnly" limit a run to that one part.
 */
public class RetrieveEventInfo extends IntentService {

	public RetrieveEventInfo() {
		super("RetrieveEventInfo");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The main server is tried first; when only the backup answers, the backup URLs are used.
		if (Constants.isInternetReady(this)) {
			// The URLs are reset only when the backup ones were in use, so a normal start with the
			// main server reachable leaves them unchanged.
			if (Constants.BACKUP_IN_USE) {
				Constants.resetURLs();
				Constants.BACKUP_IN_USE = false;
			}
		} else if (Downloader.checkBackupInternet()) {
			Constants.setBackupURLs();
			Constants.BACKUP_IN_USE = true;
		} else {
			// With neither server reachable, nothing is downloaded and no flag changes.
			return;
		}

		SharedPreferences prefs = getSharedPreferences(SharedPrefs.CURRENT_USER, MODE_PRIVATE);

		// A null intent counts as having no extras and runs the full sequence. messagesOnly is
		// checked first, so when both extras are set only messages are fetched.
		if (intent != null && intent.getBooleanExtra("messagesOnly", false)) {
			downloadMessages(prefs);
			return;
		}
		if (intent != null && intent.getBooleanExtra("appUsersOnly", false)) {
			downloadAppUsers(prefs);
			return;
		}

		// The handler publishes the new config through EventScribeApplication. If this download
		// fails, the stored config still tells which parts the event has.
		Downloader.downloadConfigInfo(prefs, this, true);
		ConfigInfo ci = EventScribeApplication.getConfigInfoInstance();
		// A null config, with neither a fresh download nor a stored one, ends the run here;
		// configInfoOnly also ends it, after the config has been refreshed.
		if (ci == null || (intent != null && intent.getBooleanExtra("configInfoOnly", false))) {
			return;
		}

		boolean eventDownloaded;
		if (Constants.BACKUP_IN_USE) {
			eventDownloaded = Downloader.downloadEventBackup(prefs, this);
		} else {
			// The turbo download is tried only when downloadEvent returns false, and success from
			// either counts.
			eventDownloaded = Downloader.downloadEvent(prefs, this, true)
					|| Downloader.downloadEventTurbo(prefs, this);
		}
		if (eventDownloaded) {
			// The time stamp and eiDownloaded are written only on success, so a failed run keeps
			// the values from the last good one.
			Constants.setLastEventInfoDownloadTime(System.currentTimeMillis());
			setDownloaded(prefs, "eiDownloaded");
		}

		if (ESUtils.isTrue(ci.getHasPosters()) && Downloader.downloadPosterInfo(prefs, this)) {
			setDownloaded(prefs, "postersDownloaded");
		}
		if (ESUtils.isTrue(ci.getHasAttendees()) && Downloader.downloadAttendeeInfo(prefs, this)) {
			setDownloaded(prefs, "attendeesDownloaded");
		}
		if (ESUtils.isTrue(ci.getHasExhibitors()) && Downloader.downloadExhibitorData(prefs, this, true)) {
			setDownloaded(prefs, "exhibitorsDownloaded");
		}
		// App users and messages both depend on the hasAppUsers flag, and messages are fetched
		// after the users.
		if (ESUtils.isTrue(ci.getHasAppUsers())) {
			downloadAppUsers(prefs);
			downloadMessages(prefs);
		}

		// After the first event download, the images (thumbnails, photos, logos, maps) are
		// fetched once in the background.
		if (eventDownloaded && !prefs.getBoolean(SharedPrefs.ALL_DOWNLOADED_BEFORE, false)) {
			// The flag is set as soon as DownloadAll is started, not when it finishes, so no later
			// run ever starts it again.
			startService(new Intent(this, DownloadAll.class));
			setDownloaded(prefs, SharedPrefs.ALL_DOWNLOADED_BEFORE);
		}
	}

	private void downloadAppUsers(SharedPreferences prefs) {
		if (Downloader.downloadAppUser(prefs, this)) {
			setDownloaded(prefs, SharedPrefs.APP_USER_DOWNLOADED);
		}
	}

	/**
	 * Asks only for messages newer than the highest stored message id ("0" when none is stored).
	 */
	private void downloadMessages(SharedPreferences prefs) {
		// Starts at 0, so an empty message table asks for messages after "0".
		int maxID = 0;
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		try {
			for (MessageData md : helper.getMessageDataDao().queryForAll()) {
				// Ids are compared as numbers, not as text: stored ids "3", "12" and "7" give 12,
				// where text order would pick "7".
				maxID = Math.max(maxID, Integer.parseInt(md.getId()));
			}
		} catch (Exception e) {
			// A non-numeric id ends the scan early, keeping the highest id seen so far, and the
			// request is still sent.
			e.printStackTrace();
		}
		helper.close();
		Downloader.downloadMessages(prefs, this, "" + maxID);
	}

	private void setDownloaded(SharedPreferences prefs, String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, true);
		// commit writes synchronously, which is acceptable on this worker thread and means the
		// flag is already stored when the next step runs.
		editor.commit();
	}
}
