/*
 * Base class for the app's screens: subclasses turn on the image loader, banner and database
 * through three flags, which the lifecycle methods read. onCreate obtains the image loader and
 * database helper. onResume records a start time and shows the banner. onPause passes the time
 * spent on screen to TimeSaverThread on a new thread. onDestroy releases the banner image and the
 * helper. A share pop-up builds Twitter, Facebook and email intents from subclass hooks, and
 * BitlyTask fetches a short link and hands it to a Handler that subclasses supply.
 */
package com.velnevio.mdanderson2013;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.thread.TimeSaverThread;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public abstract class AbstractActivity extends Activity {
	public final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Set only when hasImageLoader returns true; otherwise it stays null.
	 */
	ImageLoader imageLoader = null;
	/**
	 * Non-null only when hasDatabase returns true; onDestroy closes it under the same test.
	 */
	DatabaseHelper helper = null;
	/**
	 * Milliseconds from SystemClock.elapsedRealtime at the last resume; onPause pairs it with the
	 * current reading to give the time spent on screen.
	 */
	long timeStarted;
	/**
	 * The pop-up and its inflated view are built on the first share and reused on later ones.
	 */
	PopupWindow sharePW = null;
	LinearLayout shareView = null;
	/**
	 * Kept in a field so BitlyTask.onPostExecute can dismiss the dialog that sharePopup opened.
	 */
	ProgressDialog progDialog = null;
	BitlyTask bitlyTask = null;
	

	public abstract boolean hasImageLoader();

	public abstract boolean hasBanner();

	public abstract boolean hasDatabase();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hasImageLoader()) {
			imageLoader = ImageLoader.getInstance();
		}
		if (hasDatabase()) {
			helper = DatabaseHelper.getHelper(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
		// measured span is not thrown off if the user sets the clock.
		timeStarted = SystemClock.elapsedRealtime();
		
		showBanner();

	}

	/**
	 * Shows the conference banner; tapping it returns to the home screen.
	 */
	protected void showBanner() {
		if (hasBanner()) {
			Constants.setConferenceBanner((ImageView) findViewById(R.id.banner),
					getResources().getConfiguration().orientation,
					getResources(), this.getPackageName(), imageLoader);
			((ImageView) findViewById(R.id.banner))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									AbstractActivity.this,
									HomeActivity.class);
							startActivity(intent);
						}
					});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The record is written on its own thread so that pausing does not block the UI thread;
		// the class's simple name tags the record.
		Thread t = new Thread(new TimeSaverThread(this.getClass()
				.getSimpleName(), timeStarted, SystemClock
				.elapsedRealtime(), this));
		t.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// hasBanner and hasDatabase must return the same values as in onCreate, because these
		// calls assume the banner view exists and the helper was created.
		if (hasBanner()) {
			Constants.clearImage((ImageView) findViewById(R.id.banner));
		}
		if (hasDatabase()) {
			helper.close();
		}
	}
	
	
	/**
	 * Public function to open the Share Pop-up.
	 * 
	 * @param v the view the pop-up is anchored to
	 */
	public void sharePopup(View v) {
	    if (shareView == null) {
	        shareView = (LinearLayout)getLayoutInflater().inflate(R.layout.share_popup, null);
        }
	    // The progress dialog appears while ESUtils.isFalse reports no bitly value and its fetch is
	    // running; BitlyTask.onPostExecute dismisses it.
	    if (ESUtils.isFalse(getBitly()) && bitlyTask != null && bitlyTask.getStatus() == AsyncTask.Status.RUNNING) {
	    	// Opening this dialog stops the user from sharing before the short URL arrives.
	    	progDialog = ProgressDialog.show(this, "", "Retrieving bitly URL for sharing...");
	    }
	    
	    if (sharePW == null) {
	        // initialize a pop up window type
	        sharePW = new PopupWindow(shareView);
	        sharePW.setOutsideTouchable(true);

	        sharePW.setHeight(LayoutParams.WRAP_CONTENT);
	        sharePW.setWidth(LayoutParams.WRAP_CONTENT);
	        sharePW.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_bmp));
        }
	    
	    // show the popup below the anchor view
	    sharePW.showAsDropDown(v);
	    
        // The listeners are set again on every call; each call replaces the previous listener on
        // the same view.
        shareView.findViewById(R.id.tweet).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null intent from Constants.getTwitterIntent makes showIntentChooser fall back
				// to a generic send chooser.
				showIntentChooser(getTweetExtra(), Constants.getTwitterIntent(getPackageManager(), true), "Tweet", false);
			}
		});
        
        shareView.findViewById(R.id.facebook).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing true copies the text into the title and subject as well, and leaves out
				// the share file.
				showIntentChooser(getFacebookExtra(), Constants.getFacebookIntent(getPackageManager(), true), "Facebook Share", true);
			}
		});
        shareView.findViewById(R.id.email).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_SUBJECT, getTitle());
				i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getEmailExtra()));
				i.setType("text/html");
				
				// The text is null here, so showIntentChooser keeps the HTML body already placed
				// in EXTRA_TEXT.
				showIntentChooser(null, i, "Email Share", false);
			}
		});
	}
	
	/**
	 * Dismisses the pop-up and starts a chooser. With no target intent, it builds a plain
	 * ACTION_SEND of any type that carries the text and, if there is one, the share file.
	 * Otherwise it fills in the given intent.
	 */
	private void showIntentChooser(String extraText, Intent intent, String chooserText, boolean isFacebook) {
		File file = getShareFile();
		sharePW.dismiss();
		if (intent == null) {
			Intent intent2 = new Intent(android.content.Intent.ACTION_SEND);
			intent2.setAction(android.content.Intent.ACTION_SEND);
			intent2.setType("*/*");
			intent2.putExtra(android.content.Intent.EXTRA_TEXT, extraText);
			if (file != null) {
				intent2.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
			startActivity(Intent.createChooser(intent2, chooserText));
		} else {
			// When the text is null the intent's existing EXTRA_TEXT is left as it is.
			if (extraText != null) {
				intent.putExtra(Intent.EXTRA_TEXT, extraText);
			}
			if (isFacebook) {
				intent.putExtra(Intent.EXTRA_TITLE, extraText);
				intent.putExtra(Intent.EXTRA_SUBJECT, extraText);
			} else {
				if (file != null) {
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				}
			}
			startActivity(Intent.createChooser(intent, chooserText));
		}
	}


	/**
	 * A fresh Handler is created for each call, and this default one ignores every message.
	 * BitlyTask delivers its result through this method, so a subclass must override it to receive
	 * the short URL.
	 */
	protected Handler getShareHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
	}

	public void setBitly() {
	}

	/**
	 * Subclasses must start this task with the long URL as the first argument. If execute is
	 * called with no argument, doInBackground throws ArrayIndexOutOfBoundsException.
	 */
	protected class BitlyTask extends AsyncTask<CharSequence, Void, CharSequence> {
	
	        @Override
	        protected CharSequence doInBackground(CharSequence... bitlyUrl) {
	            return Downloader.getBitly(bitlyUrl[0].toString());
	        }
	        
	        @Override
	        protected void onPostExecute(CharSequence bitly) {
	        	// onPostExecute runs on the UI thread, so the dialog can be dismissed here.
	        	if (progDialog != null && progDialog.isShowing()) {
	        		progDialog.dismiss();
	        	}
	        	
	        	Message msg = new Message();
				// A failed fetch still sends a message, with "" in place of null, so the handler
				// always receives a String.
				if (bitly != null) {
					msg.obj = bitly.toString();
				} else {
					msg.obj = "";
				}
				getShareHandler().sendMessage(msg);
	        }
	}

	protected String getBitly() {
		return null;
	}

	/**
	 * Default share hooks return null. A null file attaches nothing, and a null text adds no
	 * EXTRA_TEXT to a supplied intent.
	 */
	protected File getShareFile() {
		return null;
	}
	
	protected String getTweetExtra() {
		return null;
	}
	
	protected String getFacebookExtra() {
		return null;
	}
	
	protected String getEmailExtra() {
		return null;
	}
	
	protected ConfigInfo getCI() {
		// The cast fails with ClassCastException unless the manifest's application class is
		// EventScribeApplication.
		EventScribeApplication app = (EventScribeApplication) this.getApplication();
		return app.getConfigInfoInstance();
	}
}
