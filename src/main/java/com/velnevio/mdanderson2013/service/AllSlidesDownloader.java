/*
 * Walks every PresentationData row and, for each slide number from 1 to getSlidesCount(), asks the
 * shared ImageLoader to fetch that slide image into the disc cache when it is not there yet.
 * Requests are only queued, and the loader downloads them on its own threads after this method may
 * have returned. KeepView is shared with AllPostersDownloader.
 */
package com.velnevio.mdanderson2013.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.sql.SQLException;

/**
 * Queues every presentation's slides that are not yet cached for the image loader's disc cache,
 * as PresentationData.downloadSlides() does, when slides are accessible.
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
		// When slides are not accessible, the method returns before the database is opened.
		if (!ESUtils.areSlidesAccessible()) {
			return;
		}
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		ImageLoader il = ImageLoader.getInstance();
		// cacheOnDisc sends each loaded image to the disc cache, which is where the findInCache
		// check looks on later runs.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc().build();
		try {
			for (PresentationData pd : helper.getPresentationDataDao().queryForAll()) {
				// Slide numbers start at 1, and the number's text is passed as the URL identifier.
				// A count of 0 queues nothing for that presentation.
				for (int i = 1; i <= pd.getSlidesCount(); i++) {
					if (DiscCacheUtil.findInCache(pd.getFilenameURL(""+i), il.getDiscCache()) == null) {
						il.loadImage(pd.getFilenameURL(""+i), options, new KeepView());
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		helper.close();
	}

	/**
	 * The image loader holds the fake view of loadImage weakly and drops the request once that
	 * view is garbage collected; this listener keeps it until the request ends.
	 */
	public static class KeepView extends SimpleImageLoadingListener {
		/**
		 * Set when loading starts and never cleared, so the view stays reachable for as long as
		 * the loader holds this listener.
		 */
		View view = null;

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			this.view = view;
		}
	}
}
