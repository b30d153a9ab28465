/*
 * When the network is ready, reads all TimeSaver rows and sends each one as a separate URL-encoded
 * form POST. Each form holds the account, event and client ids from the CurrentUser preferences
 * plus the row's two values. One DefaultHttpClient carries every request, and a row is deleted
 * right after its own response returns 200.
 */
package com.velnevio.mdanderson2013.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.velnevio.mdanderson2013.dataset.TimeSaver;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.utils.Constants;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts each stored TimeSaver row (screen name and time shown) to Constants.STATS_PUSH. A row is
 * deleted once the server has accepted it; rows that fail stay for the next run.
 */
public class Analytics extends IntentService {

	public Analytics() {
		super("Analytics");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Offline, no row is read or touched, so every row waits for a later start.
		if (!Constants.isInternetReady(this)) {
			return;
		}
		// Mode 0 is private mode; any id missing from the preferences is sent as an empty string.
		SharedPreferences prefs = getSharedPreferences("CurrentUser", 0);
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		try {
			Dao<TimeSaver, Integer> timeDao = helper.getTimeSaverDao();
			// Sharing one client lets it reuse the connection, which works only if each response
			// body is consumed before the next request.
			DefaultHttpClient client = new DefaultHttpClient();
			for (TimeSaver ts : timeDao.queryForAll()) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("accountID", prefs.getString("AccountId", "")));
				nameValuePairs.add(new BasicNameValuePair("eventID", prefs.getString("EventId", "")));
				nameValuePairs.add(new BasicNameValuePair("clientID", prefs.getString("ClientId", "")));
				nameValuePairs.add(new BasicNameValuePair("activityName", ts.getActivityName()));
				// The long is sent as its decimal text, so 4500 becomes "4500".
				nameValuePairs.add(new BasicNameValuePair("elapsedTime", "" + ts.getElapsedTime()));

				HttpPost httppost = new HttpPost(Constants.STATS_PUSH);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = client.execute(httppost);
				// Reading the body releases the connection for the next row.
				EntityUtils.consume(response.getEntity());
				// Any other status, such as 500, leaves the row in place to be sent again on a
				// later run.
				if (response.getStatusLine().getStatusCode() == 200) {
					timeDao.delete(ts);
				}
			}
		} catch (Exception e) {
			// The first failure, from the network or the database, ends the loop, so later rows
			// wait for the next run while rows already deleted stay deleted.
			Constants.handleException(e);
		}
		// Every exception is caught above, so the helper is closed on both the success and the
		// failure path.
		helper.close();
	}
}
