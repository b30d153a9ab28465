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
		if(prefs.getString("lastName", "").equals("")) {
			String names = Downloader.downloadNames(accountId);
			if(names!=null&&names.length()>0) {
				String[] toks = names.split(";");
				if(toks.length>=2) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("firstName", toks[0].trim());
					editor.putString("lastName", toks[1].trim());
					editor.commit();
				} else {
					postDelay();
				}
			} else {
				postDelay();
			}
		}
	}

	private void postDelay() {
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getNames();
			}
		}, 5000);
	}

}
