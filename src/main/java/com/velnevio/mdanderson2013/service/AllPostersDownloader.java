/*
 * On each start, reads every PosterData row and asks the shared ImageLoader to load each poster
 * image that is missing from its disc cache. Loads are only queued here, and the loader finishes
 * them on its own threads, possibly after onHandleIntent returns. Each request gets
 * AllSlidesDownloader.KeepView as its listener.
 */
package com.velnevio.mdanderson2013.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import java.sql.SQLException;

/**
 * Queues every existing poster's large image that is not yet cached for the image loader's disc
 * cache, as PosterData.downloadPoster() does, when the user has poster access.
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
		// Without poster access, nothing is queued and the database is never opened.
		if (!ESUtils.hasPosterAccess()) {
			return;
		}
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		ImageLoader il = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc().build();
		// The poster_size string resource chooses which image URL variant is both checked in the
		// cache and requested.
		String identifier = getString(R.string.poster_size);
		try {
			for (PosterData pd : helper.getPosterDataDao().queryForAll()) {
				// Only posters whose bmpExists() is true are considered, and the cache lookup
				// keeps a later run from fetching an image again.
				if (pd.bmpExists() && DiscCacheUtil.findInCache(pd.getFilenameURL(identifier), il.getDiscCache()) == null) {
					il.loadImage(pd.getFilenameURL(identifier), options, new AllSlidesDownloader.KeepView());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Also reached after an SQLException is caught, so the helper from getHelper is closed on
		// that path as well.
		helper.close();
	}
}
