/*
 * Walks MenuActivity's menus after Event.load(): rows reads a menu's items joined by "|", and pick
 * opens a menu, clicks a row by its text and returns the intent it started. Because pick returns
 * an intent, a menu intent it returns can be passed straight back to pick to follow a path two
 * menus deep, as the audio and exhibitor checks do. The last check launches the licence screen and
 * reads its text through Host.describe.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.velnevio.mdanderson2013.service.RetrieveEventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenusJobTest {

	@Test
	public void eachSubMenuListsItsRowsAndOpensWhatTheRowNames() throws Exception {
		Event.load();

		assertEquals("Happening Now|Schedule at a Glance|Presentations|My Plan|Download All Slides|Update Event Data", rows(MenuActivity.ITINERARY_MENU));
		Intent presentations = pick(MenuActivity.ITINERARY_MENU, "Presentations");
		assertEquals(MenuActivity.PRESENTATIONS_MENU, presentations.getIntExtra(MenuActivity.MENU_ID, 0));
		// The My Plan row opens its search with searchOption 4.
		assertEquals(4, pick(MenuActivity.ITINERARY_MENU, "My Plan").getIntExtra("searchOption", 0));
		Intent update = pick(MenuActivity.ITINERARY_MENU, "Update Event Data");
		assertEquals(RetrieveEventInfo.class.getName(), update.getComponent().getClassName());
		// Update starts a service rather than a screen, so pick falls back to the started service,
		// and a toast confirms the update.
		assertEquals("Event Data is being updated in the background.", ShadowToast.getTextOfLatestToast());

		assertEquals("Browse Speakers|Browse Poster Presenters|Browse App Users|Browse Attendees", rows(MenuActivity.PEOPLE_MENU));
		assertEquals(AppUserSearchActivity.class.getName(), pick(MenuActivity.PEOPLE_MENU, "Browse App Users").getComponent().getClassName());

		// every screen the posters menu opens is told it shows posters
		Intent posterSessions = pick(MenuActivity.POSTERS_MENU, "Browse by Session");
		assertEquals(MenuActivity.POSTER_SESSION_NAME_MENU, posterSessions.getIntExtra(MenuActivity.MENU_ID, 0));
		assertTrue(posterSessions.getBooleanExtra("posters", false));
		Intent session = pick(MenuActivity.POSTER_SESSION_NAME_MENU, "Poster Session B");
		assertEquals(PosterSearchActivity.class.getName(), session.getComponent().getClassName());
		assertEquals("Poster Session B", session.getStringExtra("posterSession"));

		// the days show by name and open with the stored date; while the event's data is still
		// coming, the menu also says so
		Host.app().getSharedPreferences("CurrentUser", 0).edit().putBoolean("eiDownloaded", false).commit();
		assertEquals("Monday, June 03, 2013|Tuesday, June 04, 2013|Wednesday, June 05, 2013", rows(MenuActivity.PRESENTATION_DATE_SEARCH_MENU));
		assertEquals("Event Information is still being downloaded.  Please be patient.", ShadowToast.getTextOfLatestToast());
		Intent day = pick(MenuActivity.PRESENTATION_DATE_SEARCH_MENU, "Tuesday, June 04, 2013");
		assertEquals(10, day.getIntExtra("searchOption", 0));
		// The chosen day is passed in the "date" extra in its own short form, not as the row's
		// text.
		assertEquals("6/04/2013", day.getStringExtra("date"));

		// the audio menu passes audio mode on through the presentations menu
		Intent audio = pick(MenuActivity.AUDIO_MENU, "Presentations");
		assertTrue(audio.getBooleanExtra("isAudio", false));
		// pick takes the returned intent, so audio mode travels on to the next menu and from there
		// to the search screen.
		Intent byTitle = pick(audio, "Browse by Title");
		assertEquals(PresentationSearchActivity.class.getName(), byTitle.getComponent().getClassName());
		assertTrue(byTitle.getBooleanExtra("isAudio", false));

		Intent category = pick(pick(MenuActivity.EXHIBITOR_BROWSE_MENU, "Browse By Category"), "Pharmaceuticals");
		assertEquals(BoothSearchActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("Pharmaceuticals", category.getStringExtra("category"));

		assertEquals("https://www.facebook.com/CoastalOncologySymposium", pick(MenuActivity.SOCIAL_MENU, "Facebook").getStringExtra(WebviewActivity.WEBVIEW_URL));

		// The licence screen is really launched, because its text is only visible in its laid-out
		// views.
		Activity licence = Host.launch(pick(MenuActivity.LICENSES_MENU, "SlidingMenu"));
		String text = Host.describe(licence.getWindow().getDecorView());
		assertTrue(text, text.contains("Copyright 2012 Jeremy Feinstein") && text.contains("Apache License, Version 2.0"));
	}

	private static Intent pick(int menuId, String row) throws Exception {
		return pick(new Intent(Host.app(), MenuActivity.class).putExtra(MenuActivity.MENU_ID, menuId), row);
	}

	/** Opens the menu, taps the row that shows the text; returns the screen or service it starts. */
	static Intent pick(Intent menu, String row) throws Exception {
		ListView list = list(menu);
		for (int i = 0; i < list.getCount(); i++) {
			if (row.equals(list.getItemAtPosition(i).toString())) {
				// The click passes no view and uses the position as the item id, so only the
				// list's item listener sees it.
				list.performItemClick(null, i, i);
				// A started activity is checked first. A row that starts a service returns that
				// service's intent, and a row that starts nothing returns null.
				Intent next = shadowOf(Host.app()).getNextStartedActivity();
				return next != null ? next : shadowOf(Host.app()).getNextStartedService();
			}
		}
		throw new AssertionError("no row " + row);
	}

	private static String rows(int menuId) throws Exception {
		ListView list = list(new Intent(Host.app(), MenuActivity.class).putExtra(MenuActivity.MENU_ID, menuId));
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Row text comes from each item's toString, not from the row views.
			out.append(i > 0 ? "|" : "").append(list.getItemAtPosition(i));
		}
		return out.toString();
	}

	private static ListView list(Intent menu) throws Exception {
		Activity activity = Host.launch(menu);
		// The 600 ms idle lets the menu fill its list before the list is read.
		Host.idle(600);
		return (ListView) activity.findViewById(android.R.id.list);
	}
}
