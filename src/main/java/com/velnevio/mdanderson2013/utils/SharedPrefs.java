/*
 * Stores and reads app settings in one SharedPreferences file named by CURRENT_USER, which
 * getSharedPrefs opens through the application instance each time it is called. The string
 * constants are the keys callers pass in, the string getters return "" when a key is absent, and
 * every setter writes a single value and commits it synchronously. Callers can either let the
 * helpers open the file or pass in a SharedPreferences they already hold.
 */
package com.velnevio.mdanderson2013.utils;

import android.content.SharedPreferences;

import com.velnevio.mdanderson2013.EventScribeApplication;

public class SharedPrefs {
	public static final String CURRENT_USER = "CurrentUser";

	public static final String EVENT_ID = "EventId";
	public static final String CLIENT_ID = "ClientId";
	public static final String ACCOUNT_ID = "AccountId";
	public static final String ACCOUNT_EMAIL = "AccountEmail";
	public static final String ACCOUNT_KEY = "AccountKey";
	public static final String ACCOUNT_ACCESS_LEVEL = "AccountAccessLevel";

	public static final int NO_CALENDAR_FAVS = 0;
	public static final int SAVE_CALENDAR_FAVS = 1;
	public static final int SAVE_CALENDAR_FAVS_ALARM = 2;
	
	// Booth/Poster Stuff
	public static final String POSTER_CLIENT_ID = "posterClientID";
	public static final String POSTER_EVENT_ID = "posterEventID";
	
	public static final String	FRONT_MATTER				= "FrontMatter";
	public static final String APP_USER_DOWNLOADED = "appUserDownloaded";
	public static final String ALL_DOWNLOADED_BEFORE = "allDownloadedBefore";
	public static final String PRIVACY_SIGNED = "PrivacySigned";
	public static final String FIRSTNAME = "firstName";
	public static final String LASTNAME = "lastName";
	public static final String EMAIL = "email";
	public static final String ORG = "org";
	public static final String STATE = "state";
	public static final String CITY = "city";
	public static final String COUNTRY = "country";
	public static final String CELL_PHONE = "cellPhone";
	public static final String OFFICE_PHONE = "officePhone";
	public static final String POSITION = "position";
	public static final String AUTOPLAY = "autoplay";
	public static final String MANUAL_SYNC_PREFERENCE = "manualSyncPref";
	public static final String CALENDAR_FAVS = "calendarFavs";
	
	// Share Profile information
	public static final String SHARE_PROFILE_ENTERED = "shareProfileEntered";
	public static final String SHARE_PROFILE_POSTED = "shareProfilePosted";
	public static final String SHARE_OPTION = "shareOption";

	public static final String HIGH_SLIDE_QUALITY = "highSlideQuality";
	public static final String SAVE_AUDIO_FILES = "saveAudioFiles";

	
	/**
	 * Mode 0 is Context.MODE_PRIVATE. Repeated calls with the same name give views of the same
	 * file, so values written through one are seen by all.
	 */
	public static SharedPreferences getSharedPrefs() {
		return EventScribeApplication.getInstance().getSharedPreferences(CURRENT_USER, 0);
	}
	/**
	 * An absent key gives "" rather than null, so callers should test for an empty string. The
	 * event and client getters below follow the same rule.
	 */
	public static String getAccountID(SharedPreferences shared) {
		return shared.getString(SharedPrefs.ACCOUNT_ID, "");
	}
	public static String getEventID(SharedPreferences shared) {
		return shared.getString(SharedPrefs.EVENT_ID, "");
	}
	public static String getClientID(SharedPreferences shared) {
		return shared.getString(SharedPrefs.CLIENT_ID, "");
	}
	
	/**
	 * commit() writes to disk on the calling thread before returning. Its boolean success result
	 * is discarded, so a failed write goes unnoticed.
	 */
	public static void setSharedPref(String preferenceName, boolean setVal) {
		SharedPreferences shared = getSharedPrefs();
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean(preferenceName, setVal);
		editor.commit();
	}
	public static void setSharedPref(String preferenceName, String setVal) {
		SharedPreferences shared = getSharedPrefs();
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(preferenceName, setVal);
		editor.commit();
	}
	/**
	 * Unlike the other setters, this one writes to whatever SharedPreferences the caller passes,
	 * not necessarily the CURRENT_USER file.
	 */
	public static void setSharedPref(SharedPreferences shared, String preferenceName, int setVal) { 
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(preferenceName, setVal);
		editor.commit();
	}
	public static void setSharedPref(String preferenceName, int setVal) { 
		SharedPreferences shared = getSharedPrefs();
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(preferenceName, setVal);
		editor.commit();
	}
	
	/**
	 * This reads only strings. SharedPreferences.getString throws ClassCastException if the key
	 * holds a boolean or int, such as one stored by the setters above.
	 */
	public static String getVal(String sharedPref) {
		return getSharedPrefs().getString(sharedPref, "");
	}
}
