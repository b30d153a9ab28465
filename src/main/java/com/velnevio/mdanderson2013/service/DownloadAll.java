/*
 * Fills the image loader's disc cache ahead of time with the images the app shows from its
 * database: app user photos, presentation and poster thumbnails, presenter photos, exhibitor
 * logos, the exhibitor map and maps. Each section queries its table, builds the image URL and asks
 * the loader only for URLs not yet found in the disc cache. The listeners are empty, so the cached
 * file is the only result. Feature flags in the application's config decide which sections run.
 * The helper, loader and options are set at the start of each request, and the request blocks
 * while offline.
 */
package com.velnevio.mdanderson2013.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;

import com.velnevio.mdanderson2013.EventScribeApplication;
import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.AppUser;
import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.dataset.MapData;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.interfaces.Show;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.sql.SQLException;
import java.util.List;

public class DownloadAll extends IntentService {

	/**
	 * Set per request in onHandleIntent. All the download methods read these three fields, so none
	 * of them may run before it.
	 */
	DatabaseHelper helper = null;
	ImageLoader imageLoader = null;
	DisplayImageOptions options = null;

	public DownloadAll() {
		super("DownloadAll");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		helper.close();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		helper = DatabaseHelper.getHelper(this);
		imageLoader = ImageLoader.getInstance();
		// Disc caching keeps the fetched file for later screens, and ImageScaleType.NONE keeps the
		// image at its full size.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc().imageScaleType(ImageScaleType.NONE).build();
		downloadAll();
	}

	private void downloadAll() {
		if (Constants.isInternetReady(this)) {
			// The user, poster and exhibitor sections run only when their config flag is on.
			// Presentation thumbnails, presenter photos and maps always run.
			if(appUsersActive()) {
				downloadAppUserPhotos();
			}
			downloadThumbnails(false);
			downloadPresenterPhotos();
			if (postersActive()) {
				downloadThumbnails(true);
			}
			if (exhibitorsActive()) {
				downloadExhibitorsLogos();
				// The exhibitor map URL comes from the config. It is requested without a
				// disc-cache check, so it goes to the loader on every run.
				if(getResources().getBoolean(R.bool.showExhibitorMap)) {
					imageLoader.loadImage(((EventScribeApplication)getApplication()).getConfigInfoInstance().getExMapImage(), options, new AllSlidesDownloader.KeepView() {
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}
					});
				}
			}
			downloadMaps();
		} else {
			// offline: wait here until a connection comes, then download (a call per wait would
			// grow the stack every two seconds)
			while (!Constants.isInternetReady(this)) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			downloadAll();
		}
	}

	private void downloadMaps() {
		try {
			Dao<MapData, Integer> mapDao = helper.getMapDataDao();
			QueryBuilder<MapData, Integer> queryBuilder = mapDao
					.queryBuilder();
			List<MapData> list = mapDao
					.query(queryBuilder.prepare());

			for (MapData md : list) {
				// findInCache returns null when no cached file exists for the URL, so a rerun
				// fetches only images added since the last one.
				if(DiscCacheUtil.findInCache(md.getUrl(), imageLoader.getDiscCache())==null) {
					imageLoader.loadImage(md.getUrl(), options,
							new AllSlidesDownloader.KeepView() {
								@Override
								public void onLoadingComplete(String imageUri,
										View imageAware,
										Bitmap loadedImage) {
								}
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}
							});
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	private void downloadPresenterPhotos() {
		try {
			Dao<PresenterData, String> presenterDao = helper.getPresenterDataDao();
			QueryBuilder<PresenterData,String> pb = presenterDao.queryBuilder();
			List<PresenterData> list = presenterDao.query(pb.prepare());
			for (PresenterData pd : list) {
				// Presenters whose file name ESUtils.isFalse accepts are skipped. The same full
				// URL is used for the cache check and for the load, so both use one cache key.
				if (!ESUtils.isFalse(pd.getPresenterPhotoFileName())) {
					if(DiscCacheUtil.findInCache("http://www.speaker-photos.example/Uploads/photos/" + pd.getPresenterPhotoFileName(), imageLoader.getDiscCache())==null) {
						imageLoader.loadImage("http://www.speaker-photos.example/Uploads/photos/"
								+ pd.getPresenterPhotoFileName(), options, new AllSlidesDownloader.KeepView(){
									@Override
									public void onLoadingComplete(String imageUri,
											View imageAware,
											Bitmap loadedImage) {
									}
									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									}
						});
					}
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
	private void downloadAppUserPhotos() {
		try {
			Dao<AppUser, String> appUserDao = helper.getAppUserDao();
			QueryBuilder<AppUser,String> qb  = appUserDao.queryBuilder();
			List<AppUser> list = appUserDao.query(qb.prepare());
			for (AppUser appUser : list) {
				// Users whose photo value fails ESUtils.isValid are skipped.
				if (!ESUtils.isValid(appUser.getPhoto())) {
					continue;
				}
				if(DiscCacheUtil.findInCache(appUser.getPhoto(), imageLoader.getDiscCache())==null) {
					imageLoader.loadImage(appUser.getPhoto(), options,
						new AllSlidesDownloader.KeepView() {
							@Override
							public void onLoadingComplete(String imageUri,
									View imageAware,
									Bitmap loadedImage) {
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}
						});
				}
			}
		} catch (SQLException ex) {
			
		}
	}
	
	private void downloadExhibitorsLogos() {
		try {
			Dao<BoothData, String> boothDao = helper
					.getBoothDataDao();
			QueryBuilder<BoothData, String> queryBuilder = boothDao
					.queryBuilder();
			List<BoothData> booth_list = boothDao
					.query(queryBuilder.prepare());
				for (BoothData bd : booth_list) {
					// A booth with a null or empty logo value is skipped, even though the image
					// actually requested comes from getBitmapURL.
					if (bd.getCompanyLogoRastor() == null || "".equals(bd.getCompanyLogoRastor())) {
						continue;
					}
					if(DiscCacheUtil.findInCache(bd.getBitmapURL(), imageLoader.getDiscCache())==null) {
						imageLoader.loadImage(
							bd.getBitmapURL(), options,
							new AllSlidesDownloader.KeepView() {
								@Override
								public void onLoadingComplete(String imageUri,
										View imageAware,
										Bitmap loadedImage) {
								}
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}
							});
					}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void downloadThumbnails(boolean isPosters) {
		// Posters and presentations both implement Show, so one loop serves either table once the
		// list is chosen.
		List<? extends Show> showData = null;
		if (isPosters) {
			try {
				Dao<PosterData, String> phd = helper
						.getPosterDataDao();
				QueryBuilder<PosterData, String> qb = phd.queryBuilder();
				showData = phd.query(qb.prepare());
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				Dao<PresentationData, String> phd = helper
						.getPresentationDataDao();
				QueryBuilder<PresentationData, String> qb = phd.queryBuilder();
				showData = phd.query(qb.prepare());
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		for (Show sp : showData) {
			// Only items whose bmpExists returns true get a thumbnail. Posters ask for the size in
			// thumbnail_poster_size; presentations pass an empty size.
			if (sp.bmpExists()) {
				String thumbnailUrl = null;
				if(isPosters) {
					thumbnailUrl = sp.getThumbnailURL(getResources().getString(R.string.thumbnail_poster_size));
				} else {
					thumbnailUrl = sp.getThumbnailURL("");
					
				}
				if(DiscCacheUtil.findInCache(thumbnailUrl, imageLoader.getDiscCache())==null) {
					imageLoader.loadImage(thumbnailUrl, options,
							new AllSlidesDownloader.KeepView() {
								@Override
								public void onLoadingComplete(String imageUri,
										View imageAware,
										Bitmap loadedImage) {
								}
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}

							});
				}
			}
		}
	}

	/**
	 * True only when the config exists and its poster flag passes ESUtils.isTrue; a null config
	 * turns the section off. The two methods below work the same way for exhibitors and app users.
	 */
	private boolean postersActive() {
		if(((EventScribeApplication) getApplication()).getConfigInfoInstance()!=null) {
			return ESUtils.isTrue(((EventScribeApplication) getApplication()).getConfigInfoInstance().getHasPosters()) ? true : false;
		}
		return false;
	}
	private boolean exhibitorsActive() {
		if (((EventScribeApplication) getApplication()).getConfigInfoInstance()!=null) {
			return ESUtils.isTrue(((EventScribeApplication) getApplication()).getConfigInfoInstance().getHasExhibitors()) ? true : false;
		}
		return false;
	}
	private boolean appUsersActive() {
		if (((EventScribeApplication) getApplication()).getConfigInfoInstance()!=null) {
			return ESUtils.isTrue(((EventScribeApplication) getApplication()).getConfigInfoInstance().getHasAppUsers()) ? true : false;
		}
		return false;
	}
}
