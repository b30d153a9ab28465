/*
 * Holds compile-time build switches for the app. Constants fills its login URLs with the client
 * and event IDs as %s arguments. The CUSTOMLOGIN flag picks which launchpad URL getLaunchPad3URL
 * builds, and the account-screen flags control what the account dialogs show.
 */
package com.velnevio.mdanderson2013.utils;

public class Config {
	
	public static final String CLIENTID = "220";
	

	public static final String EVENTID = "824";
	
	// turn on full logging
	public static final boolean LOGGING = false;
	
	// whether we should show the username field on the new account dialog
	public static final boolean SHOW_USERNAME = true;
	
	// whether the app starts on the create account screen
	public static final boolean START_ON_CREATE_ACCOUNT = false;
	
	// whether the new account option is shown
	public static final boolean SHOW_NEW_ACCOUNT = true;
	
	public static final boolean HAS_EVENT_CODE = true;
	
	// was the app built with a custom launchpad login?
	public static final boolean CUSTOMLOGIN = false;

	// access key for web services
	public static final String ACCESS_KEY = "Access Key";

}
