/*
 * Fetches the user's first and last name for the stored account id and saves them to the
 * "CurrentUser" preferences. It keeps retrying every five seconds until a last name is stored.
 */
package com.velnevio.mdanderson2013.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.velnevio.mdanderson2013.utils.Downloader;

public class GetFirstLastName extends IntentService {
	
	Handler myHandler = null;
	String accountId = null;
	SharedPreferences prefs = null;

	public GetFirstLastName() {
		super("GetFirstLastName");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		prefs = getSharedPreferences("CurrentUser", 0);
		myHandler = new Handler();
		
		accountId = getSharedPreferences("CurrentUser", 0).getString("AccountId", "");

		getNames();
		
	}
	
	private void getNames() {
		// The loop ends once a non-empty lastName is saved, whether by this method or by any other
		// writer of the same preferences.
		while(prefs.getString("lastName", "").equals("")) {
			String names = Downloader.downloadNames(accountId);
			if(names!=null&&names.length()>0) {
				// The reply is split on ";" and each part trimmed, so "Ann ; Lee" gives "Ann" and
				// "Lee". Tokens after the second are ignored, and a reply with fewer than two
				// tokens waits and tries again.
				String[] toks = names.split(";");
				if(toks.length>=2) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("firstName", toks[0].trim());
					editor.putString("lastName", toks[1].trim());
					editor.commit();
					break;
				} else {
					postDelay();
				}
			} else {
				postDelay();
			}
		}
	}

	private void postDelay() {
		// The wait is on the service's worker: a retry posted to its looper would never run, as
		// that looper quits when the service stops. The next try asks for the account stored by then.
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
		accountId = prefs.getString("AccountId", "");
	}

}
