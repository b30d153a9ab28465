/*
 * Shows the details of one poster received under the intent extra "posterData": its title,
 * presenter, an HTML abstract in a WebView and a thumbnail drawn by the image loader. When the
 * poster has no short share link yet, onCreate starts a BitlyTask. Its result comes back through
 * the handler from getShareHandler, which stores the link on pd and writes it to the database.
 * Tapping the download view checks poster access, makes sure the full-size image is in the disc
 * cache (downloading it behind a progress dialog if needed), then opens PosterShowActivity. The
 * share hooks build email, Facebook and tweet text from pd and that link.
 */
package com.velnevio.mdanderson2013;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.service.ManualSyncService;
import com.velnevio.mdanderson2013.uil.FadeInListener;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PosterDisplayActivity extends AbstractActivity {

	/**
	 * The poster being shown; every method below reads it, and the share handler also writes the
	 * short link into it.
	 */
	PosterData pd = null;
	TextView download_view_txt = null;
	ImageView poster_thumbnail;
	TextView slide_count = null;
	ImageView downloadSlides;
	Thread t;
	
	boolean slidesDownloaded = false;
	int slideCounter = 0;
	RelativeLayout header = null;
	TextView sync_button = null;
	ArrayList<SlideData> unsyncedSlides = null;
	ProgressDialog dl_poster_pd = null;
	
	String mPresenters = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
	    super.onCreate(savedInstanceState);
		 setContentView(R.layout.poster_display);
		
		pd = getIntent().getParcelableExtra("posterData");
		// The caller must put a PosterData under "posterData", since every line below reads pd.
		if (ESUtils.isFalse(pd.getBitly())) {
			setBitly();
		}
		poster_thumbnail = (ImageView) findViewById(R.id.poster_thumbnail);
		download_view_txt = (TextView) findViewById(R.id.view_txt);

		TextView title = (TextView) findViewById(R.id.title);
		
		// When a poster number is set, getTitle is shown; otherwise getPosterTitle is used. Both
		// are parsed as HTML.
		if (!ESUtils.isFalse(pd.getPosterNumber())) {
			title.setText(Html.fromHtml(pd.getTitle()));
		} else {
			title.setText(Html.fromHtml(pd.getPosterTitle()));
		}

		if (ESUtils.isFalse(pd.getPosterPresenterName())) {
			// With no presenter name, both the label and the name take no layout space.
			findViewById(R.id.primary_presenter).setVisibility(View.GONE);
			findViewById(R.id.primary_presenter_name).setVisibility(View.GONE);
		} else {
			TextView primary_presenter = (TextView) findViewById(R.id.primary_presenter_name);
			primary_presenter.setText(pd.getPosterPresenterName());
		}

		WebView poster_abstract = (WebView) findViewById(R.id.poster_abstract);
		// Only a non-null, non-empty abstract is rendered; otherwise the WebView is hidden with
		// GONE.
		if (pd.getPosterAbstract() != null && !pd.getPosterAbstract().equals("")) {
			// The islarge boolean resource picks 24 instead of 14 for both the normal and
			// fixed-width default font sizes.
			if (getResources().getBoolean(R.bool.islarge)) {
				poster_abstract.getSettings().setDefaultFixedFontSize(24);
				poster_abstract.getSettings().setDefaultFontSize(24);
			} else {
				poster_abstract.getSettings().setDefaultFixedFontSize(14);
				poster_abstract.getSettings().setDefaultFontSize(14);
			}
			
			// Zero margin and padding, a transparent body and white text let the abstract blend
			// into the screen's own background.
			String summary = "<body style=\"background-color:transparent;margin:0;padding:0;\"><div style=\"color:white;\">" + pd.getPosterAbstract() + "</div></body>";
			 // A null MIME type makes WebView treat the data as text/html.
			 poster_abstract.loadDataWithBaseURL(null, summary , null, "utf-8", null);
			 if (Build.VERSION.SDK_INT >= 11) {
				 // software layer (via reflection for older APIs) so the transparent background is drawn
				 try {
			        Method method = View.class.getMethod("setLayerType", new Class[] {
			                Integer.TYPE, Paint.class});
			        method.invoke(poster_abstract, new Object[] {
			                Integer.valueOf(1), new Paint()
			        });
				 } catch (Exception e) {
					 
				 }
			    }
			 // An ARGB value of all zeros is fully transparent, so the layout shows through behind
			 // the page.
			 poster_abstract.setBackgroundColor(0x00000000);
			} else {
				poster_abstract.setVisibility(View.GONE);
			}
			
		
		
			
		downloadSlides = (ImageView) findViewById(R.id.downloader_viewer);

		
		// Loaded images are cached on disc, the view is cleared before each load, and an empty URI
		// shows the noslides drawable.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.resetViewBeforeLoading()
		.showImageForEmptyUri(R.drawable.noslides)
			.build();
		
		// Only posters with a bitmap get a thumbnail URL and a working download button; the others
		// hide the button and its label and show a fixed drawable resource.
		if (pd.bmpExists()) {
			ProgressBar progBar = (ProgressBar) findViewById(R.id.progressBar);
			imageLoader.displayImage(pd.getThumbnailURL(getResources().getString(R.string.thumbnail_poster_size)), poster_thumbnail, options, new FadeInListener(progBar));
			downloadSlides.setOnClickListener(viewPoster);

		} else {
			ProgressBar progBar = (ProgressBar) findViewById(R.id.progressBar);
			downloadSlides.setVisibility(View.GONE);
			download_view_txt.setVisibility(View.GONE);
			imageLoader.displayImage("drawable://2130837602",
					poster_thumbnail, options, new FadeInListener(progBar));	
		}
	}
	
	private View.OnClickListener viewPoster = new View.OnClickListener() {
		public void onClick(View v) {
			if (ESUtils.hasPosterAccess()) {
				// The cache lookup is keyed by the full-size poster URL, built with the
				// poster_size string, not by the thumbnail URL.
				File f = DiscCacheUtil.findInCache(pd.getFilenameURL(getResources().getString(R.string.poster_size)), imageLoader.getDiscCache());
				if (f == null) {
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc()
						.build();
					// The dialog is kept in a field so that either loader callback below can
					// dismiss it.
					dl_poster_pd = ProgressDialog.show(PosterDisplayActivity.this, "", getString(R.string.downloading_poster));
					imageLoader.loadImage(pd.getFilenameURL(getResources().getString(R.string.poster_size)), options,new SimpleImageLoadingListener() {
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							dl_poster_pd.dismiss();
							showPosterShow();
						}

						// A failed download still calls showPosterShow, which finds nothing in the
						// cache and shows the "poster unavailable" toast.
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							dl_poster_pd.dismiss();
							showPosterShow();
						}
					});
					
				} else {
					showPosterShow();
				}
			} else {
				Toast.makeText(PosterDisplayActivity.this, "Basic Access does not have access to posters." , Toast.LENGTH_LONG).show();
			}
		}
	};

	private View.OnClickListener syncListener = new View.OnClickListener() {
		public void onClick(View v) {
			startService(new Intent(PosterDisplayActivity.this, ManualSyncService.class));
		}
	};

	/**
	 * Checks the disc cache again rather than trusting the caller, so it works for both the cached
	 * path and the after-download path.
	 */
	private void showPosterShow() {

			File f = DiscCacheUtil.findInCache(pd.getFilenameURL(getResources().getString(R.string.poster_size)), imageLoader.getDiscCache());
			if (f == null ) {
				// runOnUiThread shows the toast on the UI thread, whichever thread called this
				// method.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(PosterDisplayActivity.this, getString(R.string.poster_unavailable), Toast.LENGTH_LONG).show();
					}
				});
			} else {
                // The same pd is passed on, and PosterShowActivity loads the full-size image from
                // the cache entry found above.
                Intent intent = new Intent(this, PosterShowActivity.class);
                intent.putExtra("posterData", pd);
                startActivity(intent);
			}
	
	}
    

    @Override 
	public boolean hasImageLoader() {
		return true;
	}

	@Override
	public boolean hasBanner() {
		return true;
	}

	@Override
	public boolean hasDatabase() {
		return true;
	}

	@Override
	public void setBitly() {
			// Account, event and client ids come from the "CurrentUser" preferences, with "" when
			// one is missing. Three more "" arguments come before the poster id.
			SharedPreferences settings = getSharedPreferences("CurrentUser", 0);
			bitlyTask = new BitlyTask();
			bitlyTask.execute(Constants.getEventScribeShareUrl(settings.getString("AccountId", ""),  
				settings.getString("EventId", ""),
				settings.getString("ClientId", ""),
				"",
				"",
				"",
				pd.getPosterID()));
	}

	@Override
	protected Handler getShareHandler() {
		// The BitlyTask result arrives as msg.obj. It is stored on pd and saved through the DAO
		// before it is checked, so an empty result is saved too. Only then is the failure toast
		// shown.
		return new Handler() { 
            @Override 
            public void handleMessage(Message msg) {
            	String mBitly = (String) msg.obj;
            	pd.setBitly(mBitly);
        		try {
        			Dao<PosterData, String> posterDao = helper.getPosterDataDao();
        			posterDao.update(pd);
        		} catch (Exception e) {
        			
        		}
	           
            	if (ESUtils.isFalse(mBitly)) {
	        		Toast.makeText(PosterDisplayActivity.this, "Could not retrieve bitly URL", Toast.LENGTH_LONG).show();
	        		}
            } 
		};
	}
	
	@Override
	protected String getBitly() {
		return pd.getBitly();
	}

	@Override
	protected File getShareFile() {
		// Shares the cached thumbnail. This is null when the thumbnail has not been cached yet.
		return DiscCacheUtil.findInCache(pd.getThumbnailURL(getResources().getString(R.string.thumbnail_poster_size)), imageLoader.getDiscCache());
	}

	@Override
	protected String getEmailExtra() {
		// The short link appears twice, as the href and as the visible text. It reads "null" in
		// the HTML if no link was ever set.
		return "<body><p><b><center>" + pd.getTitle() + "</center></b></p><p><i>" + pd.getPosterPresenterName() + "</i></p><p><a href=\"" + pd.getBitly() + "\">" + pd.getBitly() + "</a></p></body>";

	}
	
	@Override
	protected String getFacebookExtra() {
		// The text is the configured poster text plus the link when one exists, always ending in a
		// space. For example, text "See" and link "L" give "See L ".
		EventScribeApplication app = (EventScribeApplication) getApplication();
		String text = EventScribeApplication.getConfigInfoInstance().getTwitterTextPoster();
		String extra = "";
		if (!ESUtils.isFalse(getBitly())) {
			extra = text + " " + getBitly() + " ";
		} else {
			extra = text + " ";
		}
		return extra;
	}


	
	@Override
	protected String getTweetExtra() {
		// Same as the Facebook text, with the configured hashtag and "#eventScribe" appended. For
		// example, "See L #tag #eventScribe ".
		EventScribeApplication app = (EventScribeApplication) getApplication();
		String hashtag = EventScribeApplication.getConfigInfoInstance().getTwitterHashtag();
		app = (EventScribeApplication) getApplication();
		String text = EventScribeApplication.getConfigInfoInstance().getTwitterTextPoster();
		String extra = "";
	
		if (!ESUtils.isFalse(getBitly())) {
			extra = text + " " + getBitly() + " " + hashtag + " #eventScribe ";
		} else {
			extra =  text + " " + hashtag + " #eventScribe ";
		} 
		return extra;
	}
	


}
