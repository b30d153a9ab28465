package com.velnevio.mdanderson2013.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;

import java.sql.SQLException;

/**
 * Queues every poster's large image for the image loader's disc cache. Posters already cached
 * are skipped by PosterData.downloadPoster().
 */
public class AllPostersDownloader extends IntentService {

	public AllPostersDownloader() {
		super("AllPostersDownloader");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		try {
			for (PosterData pd : helper.getPosterDataDao().queryForAll()) {
				if (pd.bmpExists()) {
					pd.downloadPoster();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		helper.close();
	}
}
