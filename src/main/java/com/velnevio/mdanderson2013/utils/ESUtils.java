/*
 * Shared helpers for string flags, a tolerant Base64 decoder and access-level checks that compare
 * the stored account level with the event configuration. They also choose the first screen to show
 * from preferences and config, and schedule an hourly background service. Every method is static
 * and reads state from SharedPrefs or the application's config instance.
 */
package com.velnevio.mdanderson2013.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Base64;

import com.velnevio.mdanderson2013.AttendeeProfileActivity;
import com.velnevio.mdanderson2013.CalendarFavsSelectionActivity;
import com.velnevio.mdanderson2013.ContentViewerActivity;
import com.velnevio.mdanderson2013.EventScribeApplication;
import com.velnevio.mdanderson2013.HomeActivity;
import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.ShareInfoActivity;
import com.velnevio.mdanderson2013.SlideQualityActivity;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;

import java.util.Calendar;

public class ESUtils {

	/**
	 * Treats any non-null, non-empty string as present.
	 */
	public static boolean isValid(String value) {
		// is the value valid (used)
		return (value != null && !"".equals(value));
	}

	/**
	 * Only the exact string "1" counts as true.
	 */
	public static boolean isTrue(String value) {
		// is the value 1
		return (value != null && "1".equals(value)) ? true : false;
	}

	/**
	 * A value such as "2" is neither true under isTrue nor false here.
	 */
	public static boolean isFalse(String value) {
		// is the value null, '' or 0
		return (value == null || "".equals(value) || "0".equals(value)) ? true
				: false;
	}

	public static void log(String data, String Tag) {
	}

	/*
	 * 
	 * ENCODING
	 */

	public static String getDecodedResult(String result) {
		// Each fallback decodes the original input, because result changes only on success. If
		// every attempt fails, the input is returned unchanged.
		try {
			result = new String(Base64.decode(result, Base64.DEFAULT));
		} catch (Exception e) {
			// try without the last character
			try {
				// The first fallback drops the final character and retries.
				result = new String(Base64.decode(
						result.substring(0, result.length() - 1),
						Base64.DEFAULT));
			} catch (Exception ee) {
				// try padded by one
				try {
					// The next fallbacks append one, two or three "=" pad characters to the
					// original input.
					result = new String(Base64.decode(result + "=",
							Base64.DEFAULT));
				} catch (Exception f) {
					// try padded by 2
					try {
						result = new String(Base64.decode(result + "==",
								Base64.DEFAULT));
					} catch (Exception g) {
						// try padded by 3
						try {
							result = new String(Base64.decode(result + "===",
									Base64.DEFAULT));
						} catch (Exception h) {

						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Compares the stored account level, which defaults to Basic, with the level the config
	 * requires for slides.
	 */
	public static boolean areSlidesAccessible() {
		String testLevel = SharedPrefs.getSharedPrefs().getString("AccountAccessLevel", BASIC_LEVEL);
		EventScribeApplication.getInstance();
		ConfigInfo ci = EventScribeApplication.getConfigInfoInstance();
		String requiredLevel = ci.getSlideAccessLevel();
		
		int reqlevel = getLevel(requiredLevel);
		int tlevel = getLevel(testLevel);
	
		// For example, a stored Standard (2) against a required Premium (3) gives false. An
		// unrecognised required level maps to 0, so every user passes.
		return (tlevel >= reqlevel);	
	}
	
	/**
	 * Maps Basic, Standard and Premium to 1, 2 and 3, and any other string, including null, to 0.
	 */
	private static int getLevel(String level){
		int ret = 0;
		int levela = 0;
		if(BASIC_LEVEL.equals(level)){
			levela = 1;
		}
		else if(STANDARD_LEVEL.equals(level)){
			levela = 2;
		}
		else if (PREMIUM_LEVEL.equals(level))
		{
			levela = 3;
		}
		ret = levela;
		return ret;
	}	
	
	public static final String BASIC_LEVEL = "Basic";
	public static final String STANDARD_LEVEL = "Standard";
	public static final String PREMIUM_LEVEL = "Premium";
	
	/*
	 * Pulls up app starting information
	 */
	public static Intent loadStartingOptions(Context context, SharedPreferences mPreferences){

		ConfigInfo ci = EventScribeApplication.configInfoInstance;

		Intent intent = null;
		
		// The checks run in priority order and the first unmet one wins. Each step is marked done
		// by the presence of its preference key, so each screen is chosen until that key is saved.
		if(ci.requiresTermsConditionsSigned() && !mPreferences.contains("PrivacySigned")){
			intent = new Intent(context, ContentViewerActivity.class);
			intent.putExtra("contentID", ContentViewerActivity.TERMS_AND_CONDITIONS);
		}
		else if(ci.requiresFrontMatterSigned() && !mPreferences.contains("FrontMatter")){
			intent = new Intent(context, ContentViewerActivity.class);
			intent.putExtra("contentID", ContentViewerActivity.FRONT_MATTER);
		}
		else if (UIUtils.hasICS() && !mPreferences.contains("calendarFavs")){
			intent = new Intent(context, CalendarFavsSelectionActivity.class);
		}
		else if(!mPreferences.contains("highSlideQuality") && UIUtils.hasHoneycomb() && (context.getResources().getBoolean(R.bool.hasXhdpi) || context.getResources().getBoolean(R.bool.islarge))){
			  intent = new Intent(context, SlideQualityActivity.class);
		  }
		else if(!mPreferences.contains("shareOption") && ESUtils.isTrue(ci.getHasAppUsers())){
			intent = new Intent(context, ShareInfoActivity.class);
		}
		else if(!mPreferences.contains("shareProfileEntered") && mPreferences.getBoolean("shareOption", false) && ESUtils.isTrue(ci.getHasAppUsers())){
			intent = new Intent(context, AttendeeProfileActivity.class);
		}
		else{
			intent = new Intent(context, HomeActivity.class);
		}

		return intent;
	}
	
	public static boolean hasPosterAccess(){
		String testLevel = SharedPrefs.getSharedPrefs().getString("AccountAccessLevel", BASIC_LEVEL);
		
		// Any level other than exactly Basic grants access, including unrecognised strings.
		return ! testLevel.equals(BASIC_LEVEL);
	}

	
	public static void setAlarmManager(Context context){

		//start time of the schedule
		Calendar now = Calendar.getInstance();
		
		//set intent and pending intent in order to start the event info retrieval service
		Intent i = new Intent(context, RetrieveEventInfo.class);
		// Request code 0 with no flags yields the same PendingIntent on repeated calls.
		// setRepeating then replaces the earlier alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, i, 0);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		
		//set repeating every hour
		am.setRepeating(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), DateUtils.HOUR_IN_MILLIS, pendingIntent);	
	}

}
