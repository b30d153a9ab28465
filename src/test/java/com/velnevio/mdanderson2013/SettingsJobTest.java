/*
 * Checks the settings screen: its rows, that each check box stores its choice in the CurrentUser
 * preferences, and what tapping each action row starts. Rows are found by title. position() scans
 * the adapter, box() scrolls to a row and finds its visible check box, and tap() clicks a row and
 * returns the next started activity, or else the next started service. Check boxes are clicked
 * once each, so the assertions depend on each box's starting value.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;

import com.velnevio.mdanderson2013.service.AllPostersDownloader;
import com.velnevio.mdanderson2013.service.AllSlidesDownloader;
import com.velnevio.mdanderson2013.service.AutoSyncService;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	@Test
	public void eachSettingIsStoredOrDoesWhatItSays() throws Exception {
		Event.logIn(Event.EMAIL, Event.KEY);
		Host.app().startService(new Intent(Host.app(), RetrieveEventInfo.class).putExtra("configInfoOnly", true));
		Host.awaitServices(60000);
		SharedPreferences prefs = Host.app().getSharedPreferences("CurrentUser", 0);

		Activity settings = Host.launch(new Intent(Host.app(), SettingsActivity.class));
		Host.idle(600);
		ListView list = (ListView) settings.findViewById(android.R.id.list);
		// Items that are not MenuItem appear by their string value, so the last two entries are
		// shown as stored.
		assertEquals("Download/Upload Properties|Save Favorites to Calendar|Manual Sync|Download All Slides|Download High Quality Slides"
				+ "|Download All Posters|Save Audio Files|Autoplay Premium Content|Update Event Data|App Properties|Rate This App"
				+ "|About the App|User Properties|Share My Info|Edit My Info|maria.alvarez@example.org|MARIA7", titles(list));

		// the event has premium content: autoplay starts on, and a choice made stays
		assertTrue(prefs.getBoolean("autoplay", false));
		// Each box is tapped once: autoplay goes from on to off, the others from off to on.
		for (String box : new String[] {"Manual Sync", "Download High Quality Slides", "Save Audio Files", "Autoplay Premium Content", "Share My Info"}) {
			check(list, box);
		}
		assertTrue(prefs.getBoolean("manualSyncPref", false));
		assertTrue(prefs.getBoolean("highSlideQuality", false));
		assertTrue(prefs.getBoolean("saveAudioFiles", false));
		assertFalse(prefs.getBoolean("autoplay", true));
		assertTrue(prefs.getBoolean("shareOption", false));
		// scrolled back to, a box shows the choice made
		assertTrue(box(list, "Manual Sync").isChecked());
		settings = Host.launch(new Intent(Host.app(), SettingsActivity.class));
		Host.idle(600);
		assertFalse(prefs.getBoolean("autoplay", true));
		// Position 7 is "Autoplay Premium Content" in the order above, counting from 0; after a
		// relaunch it reads off from the preferences.
		assertFalse(((SettingsActivity.MenuItem) ((ListView) settings.findViewById(android.R.id.list)).getItemAtPosition(7)).isChecked);

		// with manual sync on, the dashboard no longer syncs by itself
		Host.launch(new Intent(Host.app(), HomeActivity.class));
		// Host.services holds the services started; none may be AutoSyncService.
		for (Object service : Host.services) {
			assertFalse(service instanceof AutoSyncService);
		}

		// the calendar choice is stored by its place in the list
		tap(list, "Save Favorites to Calendar");
		AlertDialog calendar = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog offers three choices; clicking index 2 stores the int 2 under calendarFavs.
		assertEquals(3, calendar.getListView().getCount());
		shadowOf(calendar).clickOnItem(2);
		assertEquals(2, prefs.getInt("calendarFavs", -1));

		assertEquals(AllSlidesDownloader.class.getName(), tap(list, "Download All Slides").getComponent().getClassName());
		assertEquals(AllPostersDownloader.class.getName(), tap(list, "Download All Posters").getComponent().getClassName());
		// Update Event Data starts RetrieveEventInfo as a service, so tap() falls back to the
		// started service and a toast is shown.
		assertEquals(RetrieveEventInfo.class.getName(), tap(list, "Update Event Data").getComponent().getClassName());
		assertEquals("Event Data is being updated in the background.", ShadowToast.getTextOfLatestToast());
		// The rating row opens a market URI built on the app's package name.
		assertEquals("market://details?id=com.velnevio.mdanderson2013", tap(list, "Rate This App").getDataString());
		assertEquals(AttendeeProfileActivity.class.getName(), tap(list, "Edit My Info").getComponent().getClassName());
		Activity about = Host.launch(tap(list, "About the App"));
		assertEquals("Conference Guide\nVersion 1.0 (1)", ((android.widget.TextView) Host.view(about, "about_app_text")).getText().toString());
	}

	/**
	 * Joins every list item with "|" so the whole order is checked in one comparison.
	 */
	private static String titles(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			out.append(i > 0 ? "|" : "").append(item instanceof SettingsActivity.MenuItem ? ((SettingsActivity.MenuItem) item).title : item);
		}
		return out.toString();
	}

	/**
	 * Linear search over adapter items; a missing title fails the test with an AssertionError.
	 */
	private static int position(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof SettingsActivity.MenuItem && title.equals(((SettingsActivity.MenuItem) item).title)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Taps the row's check box, as a person does. */
	private static void check(ListView list, String title) throws InterruptedException {
		box(list, title).performClick();
	}

	/** The row's check box, the list scrolled to it. */
	private static CheckBox box(ListView list, String title) throws InterruptedException {
		list.setSelection(position(list, title));
		Host.idle(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.describe(list.getChildAt(i)).contains(title)) {
				return (CheckBox) list.getChildAt(i).findViewById(R.id.list_checkbox);
			}
		}
		throw new AssertionError("row not shown: " + title);
	}

	/** Taps the row; returns the screen or service it starts. */
	private static Intent tap(ListView list, String title) {
		int at = position(list, title);
		list.performItemClick(null, at, at);
		Intent next = shadowOf(Host.app()).getNextStartedActivity();
		return next != null ? next : shadowOf(Host.app()).getNextStartedService();
	}
}
