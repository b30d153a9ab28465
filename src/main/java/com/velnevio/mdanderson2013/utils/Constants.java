/*
 * Gathers app-wide static state and helpers in one class. These cover a connectivity check that
 * records its latest failed probe, handler slots shared between screens, image-view memory
 * release, heap logging and a bitmap fit test, and lookup of share intents for installed apps. It
 * also holds format-string URLs and file names that callers fill with String.format. The URL
 * getters read Config for the event and client IDs and, for the launchpad, the CUSTOMLOGIN switch.
 * Every field is static, so all callers in the process see the same internet flag, handlers and
 * download time.
 */
package com.velnevio.mdanderson2013.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.velnevio.mdanderson2013.LoginError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class Constants {


	/**
	 * Starts at 0 and changes only through the setter below.
	 */
	public static long getLastEventInfoDownloadTime() {
		return lastEventInfoDownloadTime;
	}

	public static void setLastEventInfoDownloadTime(long lastEventInfoDownloadTime) {
		Constants.lastEventInfoDownloadTime = lastEventInfoDownloadTime;
	}

	// set to true if we think we lost internet connection
	private static boolean internetDown = false;
	
	// last time we checked for internet
	private static long checkTime = 0L;
	
	// last time we downloaded an event info file
	private static long lastEventInfoDownloadTime = 0L;

	/**
	 * Asks the platform for an active, connected network first and only then probes the server
	 * through Downloader.checkInternet. A failed probe sets internetDown and stamps checkTime, and
	 * a successful one leaves internetDown false. With no usable network it returns false at once,
	 * without probing and without touching either flag.
	 */
	public static boolean isInternetReady(Context context) {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null test has to run
		// before isConnected.
		if (netInfo != null && netInfo.isConnected()) {

			// Downloader.checkInternet is called on both paths, so the flag never skips a probe;
			// it only records the outcome of the latest one.
			if (internetDown) {
				connected = Downloader.checkInternet();
				if (connected == false) {
					// we really aren't connected
					internetDown = true;
					// checkTime keeps the moment of the latest failed probe, in milliseconds since
					// the epoch.
					checkTime = System.currentTimeMillis();
				} else {
					// our last connection attempt failed but now we are
					// connected,
					// let's proceed
					internetDown = false;
				}
			} else {
				connected = Downloader.checkInternet();
				
				if (connected == false) {
					// we really aren't connected
					internetDown = true;
					checkTime = System.currentTimeMillis();
				}
			}
		} else {
			connected = false;
		}

		return connected;

	}

	/**
	 * A single process-wide slot: each setAllSlidesHandler call replaces the previous handler, and
	 * getAllSlidesHandler returns null until one is set.
	 */
	private static Handler allSlidesHandler = null;

	public static void setAllSlidesHandler(Handler handler) {
		allSlidesHandler = handler;
	}

	public static Handler getAllSlidesHandler() {
		return allSlidesHandler;
	}

	private static Handler debugHandler = null;

	/**
	 * Builds a handler that opens the LoginError screen with msg.obj passed as the "LoginMessage"
	 * extra. Senders must therefore put a String or null in obj, or the cast throws
	 * ClassCastException. new Handler() with no looper binds to the calling thread's looper, so
	 * this must run on a thread that has one, such as the main thread. The given context is kept
	 * for every later message.
	 */
	public static void setDebugHandler(final Context context) {
		debugHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Intent intent = new Intent(context, LoginError.class);
				intent.putExtra("LoginMessage", (String) msg.obj);
				context.startActivity(intent);
			}
		};
	}

	/**
	 * Returns null until setDebugHandler has been called.
	 */
	public static Handler getDebugHandler() {
		return debugHandler;
	}
	
	public static void handleException(Exception e) {
	}

	public static void setBackupURLs() {
	}

	public static void resetURLs() {
	}

	public static void setConferenceBanner(ImageView banner,
			int orientation, Resources resources, String packageName, ImageLoader imageLoader) {


		// Only ORIENTATION_LANDSCAPE takes the first branch; portrait, square and undefined all
		// fall to the second.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			imageLoader.displayImage(
					"drawable://2130837511", banner,
					new DisplayImageOptions.Builder().cacheInMemory().build());
		} else {
			imageLoader.displayImage(
					"drawable://2130837512", banner,
					new DisplayImageOptions.Builder().cacheInMemory().build());
		}

	}

	/**
	 * Releases the drawables held by the given image view
	 * 
	 * @param iv
	 */
	public static void clearImage(ImageView iv) {
		// A null view is ignored. Drawable callbacks and any children are released first, then the
		// image is cleared through both setters and the background removed.
		if (iv != null) {
			unbindDrawables(iv);
			iv.setImageBitmap(null);
			iv.setImageDrawable(null);
			iv.setBackgroundDrawable(null);
		}

	}

	/**
	 * Helper function to clear the drawable callbacks and child views of a view so its memory can be freed
	 * @param view
	 */
	public static void unbindDrawables(View view) {
		
		// Clearing the background's callback drops the drawable's reference back to this view. The
		// view itself must not be null, since getBackground is called on it directly.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
		// Any other ViewGroup is walked depth-first and then emptied.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			// Children are unbound before removeAllViews runs, because once removed they can no
			// longer be reached through getChildAt.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	// tells us if the app is using backup URLs
	public static boolean BACKUP_IN_USE = false;

	/************************************************************************
	 * URLS
	 ************************************************************************/

	public static String DOCKING_PRESENTATIONS = "http://www.meetingapp.example/app/schedules/docking7Presentations.asp?EventID=%s&ClientID=%s&AccountID=%s";
	/**
	 * This and the following docking URLs take the event ID, then the client ID. String.format
	 * inserts arguments verbatim, so any URL encoding must happen before the call.
	 */
	public static String DOCKING_PRESENTERS = "http://www.meetingapp.example/app/schedules/docking7Presenters.asp?EventID=%s&ClientID=%s";
	public static String DOCKING_SCHEDULE = "http://www.meetingapp.example/app/schedules/docking7Schedule.asp?EventID=%s&ClientID=%s";

	public static String TURBO_DOCKING4 = "http://www.meetingapp.example/app/schedules/docking4turbo.asp?EventID=%s&ClientID=%s";
	public static String BACKUP_DOCKING3 = "http://www.meetingapp.example/app/schedules/docking3.asp?EventID=%s&ClientID=%s";
	/**
	 * Both connection-check URLs have no placeholders and are requested as they stand.
	 */
	public static String CONNECTION_CHECK = "http://www.meetingapp.example/app/connectioncheck.asp";
	public static String BACKUP_CONNECTION_CHECK = "http://www.speakerhub.example/app/connectioncheck.asp";
	public static String NOTES_PUSH = "http://www.meetingapp.example/app/notes/NotesPushWIthImage.asp";
	public static String NOTES_PULL = "http://www.meetingapp.example/app/notes/NotesPull.asp";
	/**
	 * Filled with first name, last name, email, client ID and event ID in that order. The
	 * event-code variant below appends the code as a sixth value.
	 */
	public static String CREATE_ACCOUNT3 = "http://www.meetingapp.example/app/accounts/AccountCreate2013-02.asp?FirstName=%s&LastName=%s&Email=%s&ClientID=%s&EventID=%s";
	public static String EVENT_CODE_CREATE_ACCOUNT = "http://www.meetingapp.example/app/accounts/AccountCreateLimited2013-02.asp?FirstName=%s&LastName=%s&Email=%s&ClientID=%s&EventID=%s&EventCode=%s";

	
	/**
	 * Placeholder order is password, event ID, client ID, username; getLaunchPad3URL passes the
	 * account key as the password.
	 */
	private static String LAUNCHPAD3 = "https://www.meetingapp.example/app/accounts/launchpad2013-02.asp?Password=%s&eventID=%s&clientID=%s&Username=%s";

	
	/**
	 * Carries an extra leading path segment, which getLaunchPad3URL fills with Config.CLIENTID.
	 */
	private static String LAUNCHPAD3_CUSTOM = "https://www.meetingapp.example/app/accounts/%s/launchpad3.asp?Password=%s&eventID=%s&clientID=%s&Username=%s";
	
	/**
	 * Both summary URLs take the account key, event ID and client ID in that order.
	 */
	public static String LAUNCH_SUMMARY = "https://www.meetingapp.example/app/notes/summarylauncher.asp?AccountKey=%s&AccountEventID=%s&AccountClientID=%s";
	public static String EMAIL_SUMMARY = "https://www.meetingapp.example/app/notes/SummaryLauncherEmail.asp?AccountKey=%s&AccountEventID=%s&AccountClientID=%s";
	
	/**
	 * Placeholders run email then event ID, the reverse of getRetrievePasswordURL's parameters,
	 * which that method swaps back.
	 */
	private static String RETRIEVE_PASSWORD = "http://www.meetingapp.example/app/accounts/AccountQuery.asp?Email=%s&EventID=%s";
	
	private static String RETRIEVE_PASSWORD_CUSTOM = "http://www.meetingapp.example/app/accounts/%s/AccountQuery2.asp?Email=%s&EventID=%s";

	
	public static String POSTER_DOCKING = "http://www.meetingapp.example/app/posters/posterDocking2013-04.asp?EventID=%s&ClientID=%s";
	public static String ATTENDEE_DOCKING = "http://www.meetingapp.example/app/attendees/attendeeDocking2013-02.asp?EventID=%s";
	public static String EXHIBITOR_DOCKING = "http://www.meetingapp.example/app/schedules/dockingEx2013-02.asp?EventID=%s&ClientID=%s";
	/**
	 * The single %s forms the last path segment after the photos folder.
	 */
	public static String EXHIBITOR_PIC_URL = "http://www.speakerhub.example/uploads/harvester/photos/%s";
	public static String SEND_EXHIBITOR_INFO = "http://www.meetingapp.example/app/exhibitors/ExhibitorsSendMessage.asp";

	public static String STATS_PUSH = "http://www.meetingapp.example/app/stats/StatsPush.asp";
	
	/**
	 * Takes event ID, client ID and account ID in that order.
	 */
	public static String EVENT_INFO_2013 = "http://www.meetingapp.example/app/events/EventInfo2013-04.asp?EventID=%s&ClientID=%s&AccountID=%s";
	

	
	/**
	 * Example: eventID "824" and email "x" give a URL ending in
	 * AccountQuery.asp?Email=x&EventID=824.
	 */
	public static String getRetrievePasswordURL(String eventID, String email) {
		return String.format(RETRIEVE_PASSWORD, email, eventID);
	}
	
	/**
	 * Config.CUSTOMLOGIN is a compile-time constant, so only one branch is live in a build. With
	 * the shown settings, it formats LAUNCHPAD3 with the key, "824", "220" and the username.
	 */
	public static String getLaunchPad3URL(String accountKey, String username) {
		if (Config.CUSTOMLOGIN) {
			// Config.CLIENTID fills two placeholders, once as the path segment and once as the
			// clientID query value.
			return String.format(LAUNCHPAD3_CUSTOM, Config.CLIENTID, accountKey, Config.EVENTID, Config.CLIENTID, username);
		} else {
			return String.format(LAUNCHPAD3, accountKey, Config.EVENTID, Config.CLIENTID, username);
		}
		
	}
	
	public static final String POSTER_MOD_FILENAME = "%s-MOD.png";
	/**
	 * %03d zero-pads the fourth value to at least three digits, so 7 becomes 007 and 123 stays
	 * 123.
	 */
	public static final String PRESENTATION_MOD_FILENAME = "%s-%s-%s-%03d-MOD.PNG";
	
	public static final String PRESENTATION_FILENAME = "%s-%s-%s-%03d.PNG";
	public static final String PRESENTATION_FILENAME2x = "%s-%s-%s-%03d@2x.PNG";
	private static final String PRESENTATION_FILE_FORMAT = "%s-%s-%s-%03d.PNG";
	
	public static final String MP3_FILENAME = "%s-%s-%s-%s.mp3";
	
	/**
	 * Same pattern as PRESENTATION_FILENAME but with a lowercase .jpg extension.
	 */
	public static final String PRESENTATION_THUMBNAIL_FILENAME = "%s-%s-%s-%03d.jpg";
	
	/**
	 * Both poster patterns write the second value directly before "px".
	 */
	public static String POSTER_THUMBNAIL_FILENAME = "%s-%spx.png";
	public static String POSTER_FILENAME = "%s-%spx.png";
	/**
	 * Ends with a slash so a file name can be appended directly.
	 */
	public static String POSTER_DOMAIN_NAME = "http://cdn.meetingfiles.example/";
	
	public static final String PRESENTER_PHOTO_URL = "http://www.speakerhub.example/Uploads/harvester/photos/";
	public static final String SPONSOR_IMG_URL = "http://www.meetingapp.example/upload/app/sponsors/";
	
	public static final String TWITTER_WEBVIEW = "https://twitter.com/search";

	/**
	 * Filled with account key, event ID, account ID, presentation ID, scheduled flag and date; the
	 * booth version below swaps in a booth ID.
	 */
	public static final String PRESENTATION_FAVORITE_PUSH = "https://www.meetingapp.example/app/planner/FavPush.asp?accountKey=%s&eventID=%s&accountID=%s&presentationID=%s&isScheduled=%s&date=%s";
	public static final String BOOTH_FAVORITE_PUSH = "https://www.meetingapp.example/app/planner/FavPushEx.asp?accountKey=%s&eventID=%s&accountID=%s&boothID=%s&isScheduled=%s&date=%s";
	/**
	 * Unlike the planner pushes, this one is ordered event ID, client ID, account ID, poster ID,
	 * account key, then bookmark value.
	 */
	public static final String POSTER_FAVORITE_PUSH = "https://www.meetingapp.example/app/posters/PosterNotesPushWIthImage.asp?EventID=%s&ClientID=%s&AccountID=%s&posterid=%s&AccountKey=%s&posterBookmark=%s";
	public static final String FAVORITE_PULL = "https://www.meetingapp.example/app/planner/FavPull.asp?accountKey=%s&eventID=%s&accountID=%s";

	/**
	 * Logs native heap figures and Java runtime figures in MB, tagged with the caller's class
	 * name, then requests garbage collection.
	 */
	public static void logHeap(Class clazz) {
		// Dividing Double by Double keeps the fraction, so 5,767,168 bytes gives 5.50 MB.
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize())
				/ new Double((1024 * 1024));
		Double available = new Double(Debug.getNativeHeapSize())
				/ (1024.0 * 1024.0);
		Double free = new Double(Debug.getNativeHeapFreeSize())
				/ (1024.0 * 1024.0);

		// Fixing both minimum and maximum at 2 always prints two decimals, so 5.5 prints as
		// "5.50". The default instance also uses the locale's grouping and decimal separators.
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		String APP = "MeetingApp";
		Log.d(APP, "debug. =================================");
		Log.d(APP,
				"debug.heap native: allocated " + df.format(allocated)
						+ "MB of " + df.format(available) + "MB ("
						+ df.format(free) + "MB free) in ["
						+ clazz.getName() + "]");
		Log.d(APP,
				"debug.memory: allocated: "
						+ df.format(new Double(Runtime.getRuntime()
								.totalMemory() / 1048576))
						+ "MB of "
						+ df.format(new Double(Runtime.getRuntime()
								.maxMemory() / 1048576))
						+ "MB ("
						+ df.format(new Double(Runtime.getRuntime()
								.freeMemory() / 1048576)) + "MB free)");
		// System.gc only requests a collection, and the runtime may ignore either call.
		System.gc();
		System.gc();
	}

	/**
	 * Checks to see if a bitmap of the given width/height/density fits into
	 * the heap while leaving a pad of at least 4MB or 10% of the max memory
	 * 
	 * @param bmpwidth
	 * @param bmpheight
	 * @param bmpdensity
	 * @return true if the bitmap fits
	 */
	public static boolean checkBitmapFitsInMemory(long bmpwidth, long bmpheight,
			int bmpdensity) {
		// The three arguments are multiplied as longs, so 1000 × 800 × 4 gives 3,200,000.
		long reqsize = bmpwidth * bmpheight * bmpdensity;
		long allocNativeHeap = Debug.getNativeHeapAllocatedSize();

		// check if we've already allocated enough on the java heap to even
		// attempt
		long heapPad = (long) Math.max(4 * 1048576,
				Runtime.getRuntime().maxMemory() * 0.1);

		// The comparison is strict, so a total exactly equal to maxMemory returns false. With a
		// max of 67,108,864, a pad of 6,710,886 and 20,000,000 native bytes allocated, requests up
		// to 40,397,977 bytes pass.
		if (reqsize + allocNativeHeap + heapPad < Runtime.getRuntime()
				.maxMemory()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An exact, case-sensitive match on the manufacturer string, so any device reporting "Amazon"
	 * counts.
	 */
	public static boolean isKindleFire() {
		return "Amazon".equals(android.os.Build.MANUFACTURER);
	}

	public static void logMemoryStats() {
	}

	/**
	 * Gets a twitter intent if user has the App
	 * 
	 * @param packageManager
	 * @return the intent, or null if no twitter app is installed
	 */
	public static Intent getTwitterIntent(PackageManager packageManager,
			boolean hasImage) {
		// The outer loop walks this array, so its order sets priority: the first listed app found
		// among the resolved activities wins, whatever order the resolver returns. Matching is by
		// package-name prefix.
		String[] twitterApps = { "com.twitter.android", "com.twidroid",
				"com.handmark.tweetcaster", "com.thedeck.android" };
		Intent tweetIntent = new Intent(Intent.ACTION_SEND);

		if (hasImage) {
			tweetIntent.setType("*/*");
		} else {
			tweetIntent.setType("text/plain");
		}
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (int i = 0; i < twitterApps.length; i++) {
			for (ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				if (p != null && p.startsWith(twitterApps[i])) {
					// setPackage limits the send to that one package.
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}
		}
		// Returns null when none of the listed packages can handle the send, so callers must check
		// before starting it.
		return null;

	}
	
	/**
	 * Returns a send intent limited to the first resolved activity whose package starts with
	 * com.facebook.katana, or null if none does. Matches follow the order queryIntentActivities
	 * returns.
	 */
	public static Intent getFacebookIntent(PackageManager packageManager,
			boolean hasImage) {
		Intent fbIntent = new Intent(Intent.ACTION_SEND);

		if (hasImage) {
			fbIntent.setType("text/plain");
		} else {
			fbIntent.setType("text/plain");
		}
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				fbIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo resolveInfo : list) {
			String p = resolveInfo.activityInfo.packageName;
			if (p != null && p.startsWith("com.facebook.katana")) {
				fbIntent.setPackage(p);
				return fbIntent;
			}
		}
		return null;

	}

	/************************************************************************
	 * Additional constants
	 ************************************************************************/

	public static final String TWEET_URL = "http://twitter.com/%s/status/%s";
	public static final String TWITTER_SEARCH = "http://search.twitter.com/search.json";

	/**
	 * Filled with event ID, account ID, sync time and message ID in that order.
	 */
	public static final String MESSAGES_DOWNLOAD = "http://www.meetingapp.example/app/messages/messages2013-01.asp?EventID=%s&AccountID=%s&MessageSynchTime=%s&MessageID=%s";
	public static final String MESSAGE_PUSH = "http://www.meetingapp.example/app/messages/messagePush2013-01.asp";
	public static final String APP_USER_PROFILE_PUSH = "https://www.meetingapp.example/app/appusers/appuserpush2013-01.asp";
	public static final String APP_USER_DATA = "http://www.meetingapp.example/app/appusers/appusers2013-01.asp?EventID=%s&AccountID=%s";
	public static final String GET_FIRST_LAST_NAMES_URL = "http://www.meetingapp.example/app/accounts/AccountFix.asp?AccountID=%s";
	/**
	 * Takes the account ID, then the unlock code.
	 */
	public static final String ACCOUNT_UPGRADE = "http://www.meetingapp.example/app/accounts/unlock1.asp?AccountID=%s&UnlockCode=%s";
	
	// Google Cloud Messaging ID
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	
	// URL that share links go with
	private static final String EVENTSCRIBE_SHARE_URL = "http://www.meetingapp.example/2013/app/tweets.asp?AccountID=%s&EventID=%s&ClientID=%s&PresentationID=%s&BoothID=%s&PresenterID=%s&PosterID=%s";
	
	/**
	 * Arguments map one to one onto the seven placeholders, so unused IDs must still be passed.
	 * String.format prints a null argument as "null", and fewer arguments than placeholders would
	 * throw MissingFormatArgumentException.
	 */
	public static String getEventScribeShareUrl(String accountID, String eventID, String clientID, String presentationID, String boothID, String presenterID, String posterID) {
		return String.format(EVENTSCRIBE_SHARE_URL, accountID, eventID, clientID, presentationID, boothID, presenterID, posterID);
	}
	
	private static final String EVENTSCRIBE_GCM = "http://www.meetingapp.example/app/notifications/DeviceInfoAndroid2013-02.asp?deviceId=%s&EventID=%s&ClientID=%s&AccountID=%s";
	/**
	 * Parameter order matches the query order: device ID, event ID, client ID, account ID.
	 */
	public static String getEventscribeGCM(String deviceID, String eventID, String clientID, String accountID) {
		return String.format(EVENTSCRIBE_GCM, deviceID, eventID, clientID, accountID);
	}

}
