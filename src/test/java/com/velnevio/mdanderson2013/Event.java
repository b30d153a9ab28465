/*
 * Test helper that plays one person at the server replacement's event. logIn restarts the server
 * replacement, resets the database, installs the phone calendar and drives LoginActivity's fields
 * and button. load then runs the full RetrieveEventInfo download and waits for it.
 */
package com.velnevio.mdanderson2013;

import android.app.Activity;
import android.content.Intent;

import com.velnevio.mdanderson2013.service.RetrieveEventInfo;

/**
 * A person on the server replacement's event: logs in through LoginActivity and loads the event
 * through the app's own RetrieveEventInfo service.
 */
public final class Event {

	public static final String EMAIL = "maria.alvarez@example.org";
	public static final String KEY = "MARIA7";

	private Event() {}

	/** Logs in as a person would, past the intro; returns the screen the app opens next. */
	public static Intent logIn(String email, String key) throws Exception {
		ServerReplacement.start();
		Host.freshDatabase();
		PhoneCalendar.install();
		// The intro is marked as viewed beforehand. commit writes the flag synchronously, so it is
		// in place before LoginActivity starts.
		Host.app().getSharedPreferences("CurrentUser", 0).edit().putBoolean("IntroViewed", true).commit();
		Activity login = Host.launch(new Intent(Host.app(), LoginActivity.class));
		Host.type(login, "txt_username", email);
		Host.type(login, "txt_accessKey", key);
		Host.click(login, "btn_log_in");
		// Waits up to 20 seconds for the activity that login starts.
		return Host.nextActivity(20000);
	}

	/** Logs in and downloads the whole event, as the app does after the banner. */
	public static void load() throws Exception {
		logIn(EMAIL, KEY);
		Host.app().startService(new Intent(Host.app(), RetrieveEventInfo.class));
		// Waits up to 90 seconds for every started service, including the full download.
		Host.awaitServices(90000);
	}
}
