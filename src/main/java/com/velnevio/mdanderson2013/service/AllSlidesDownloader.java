package com.velnevio.mdanderson2013.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;

import java.sql.SQLException;

/**
 * Queues every presentation's slides for the image loader's disc cache. Slides already cached
 * are skipped by PresentationData.downloadSlides().
 */
public class AllSlidesDownloader extends IntentService {

	public AllSlidesDownloader() {
		super("AllSlidesDownloader");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		try {
			for (PresentationData pd : helper.getPresentationDataDao().queryForAll()) {
				if (pd.bmpExists()) {
					pd.downloadSlides();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		helper.close();
	}
}
