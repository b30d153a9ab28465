/*
 * Checks the dashboard against downloaded data: the unread-message count, the footer icons the
 * config names, the bound buttons and the sponsor banner. It also checks the tap regions of the
 * dashboard image and the screen times that Analytics uploads and clears. A second test opens each
 * row of the main menu. The helpers opens, starts, withText and touch turn a tap into the activity
 * or service it starts.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.service.AllPostersDownloader;
import com.velnevio.mdanderson2013.service.AllSlidesDownloader;
import com.velnevio.mdanderson2013.service.Analytics;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

	@Test
	public void theDashboardItsRegionsIconsAndSponsorLeadWhereTheConfigSays() throws Exception {
		Host.freshDatabase();
		Event.load();
		DatabaseHelper helper = DatabaseHelper.getHelper(Host.app());
		// Unread messages are counted before the screen opens, and the helper is closed so the
		// screen uses its own.
		long unread = helper.getMessageDataDao().queryBuilder().where().eq("viewed", "0").countOf();
		helper.close();

		// setup runs create, start and resume, so the dashboard is fully shown.
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		Activity home = screen.get();
		Host.idle(1500);
		// A positive count keeps the badge check from passing on an empty or zero label.
		assertTrue(unread > 0);
		assertEquals("" + unread, ((TextView) Host.view(home, "unread_count")).getText().toString());
		assertEquals(View.GONE, Host.view(home, "qr").getVisibility());

		// the footer icons the config names: settings, messages, download slides, maps, twitter
		ViewGroup icons = (ViewGroup) Host.view(home, "home_icons");
		assertEquals(5, icons.getChildCount());
		assertEquals(SettingsActivity.class.getName(), opens(icons.getChildAt(0)).getComponent().getClassName());
		assertEquals(MessageSearchActivity.class.getName(), opens(icons.getChildAt(1)).getComponent().getClassName());
		// The service is only recorded, not run. Tapping also shows the toast checked next.
		assertEquals(AllSlidesDownloader.class.getName(), starts(icons.getChildAt(2)));
		assertEquals("Downloading Presentations", ShadowToast.getTextOfLatestToast());
		assertEquals(MapActivity.class.getName(), opens(icons.getChildAt(3)).getComponent().getClassName());
		Intent twitter = opens(icons.getChildAt(4));
		assertEquals(WebviewActivity.class.getName(), twitter.getComponent().getClassName());
		assertEquals("https://twitter.com/search?q=%23ONC2013", twitter.getStringExtra(WebviewActivity.WEBVIEW_URL));

		// the buttons the layout binds
		assertEquals(AttendeeProfileActivity.class.getName(), opens(Host.view(home, "my_profile")).getComponent().getClassName());
		// Help is found by its text in the window's view tree.
		assertEquals(IntroActivity.class.getName(), opens(withText(home.getWindow().getDecorView(), "Help")).getComponent().getClassName());
		assertEquals(SettingsActivity.class.getName(), opens(Host.view(home, "settings")).getComponent().getClassName());
		assertEquals(AllSlidesDownloader.class.getName(), starts(Host.view(home, "presentation_download")));
		assertEquals(AllPostersDownloader.class.getName(), starts(Host.view(home, "poster_download")));
		assertEquals("market://details?id=com.velnevio.mdanderson2013", opens(Host.view(home, "rate_app")).getDataString());
		Intent sponsors = opens(Host.view(home, "sponsors_link"));
		assertEquals(BoothSearchActivity.class.getName(), sponsors.getComponent().getClassName());
		assertTrue(sponsors.getBooleanExtra("isSponsors", false));

		// the sponsor banner shows once its image is in, and opens its link outside or inside the app
		View sponsor = Host.view(home, "sponsor");
		// Waits up to about 5 seconds for the banner image to arrive.
		for (int i = 0; i < 50 && sponsor.getVisibility() != View.VISIBLE; i++) {
			Host.idle(100);
		}
		assertEquals(View.VISIBLE, sponsor.getVisibility());
		Intent link = opens(sponsor);
		// Depending on the config, the banner opens either an outside view intent with the link as
		// data or WebviewActivity with it as an extra.
		assertEquals("http://www.events.example/", link.getComponent() == null ? link.getDataString() : link.getStringExtra(WebviewActivity.WEBVIEW_URL));

		// the regions of the dashboard image (event 824, portrait)
		Intent presentations = touch(home, 196, 127);
		assertEquals(MenuActivity.class.getName(), presentations.getComponent().getClassName());
		assertEquals(MenuActivity.ITINERARY_MENU, presentations.getIntExtra(MenuActivity.MENU_ID, 0));
		assertEquals(EventInfoActivity.class.getName(), touch(home, 590, 127).getComponent().getClassName());
		assertEquals(MyNotesActivity.class.getName(), touch(home, 387, 390).getComponent().getClassName());
		Intent people = touch(home, 652, 585);
		assertEquals(MenuActivity.class.getName(), people.getComponent().getClassName());
		assertEquals(MenuActivity.PEOPLE_MENU, people.getIntExtra(MenuActivity.MENU_ID, 0));

		// leaving a screen stores its time; the banner's Analytics sends the times to the server
		screen.pause();
		Host.idle(1000);
		helper = DatabaseHelper.getHelper(Host.app());
		assertTrue(helper.getTimeSaverDao().countOf() > 0);
		Host.launch(new Intent(Host.app(), BannerActivity.class));
		Host.nextActivity(20000);
		Host.awaitServices(30000);
		// The upload started by the banner must empty the table.
		assertEquals(0, helper.getTimeSaverDao().countOf());
		helper.close();
	}

	@Test
	public void theMainMenuListsTheEventsPartsAndOpensEach() throws Exception {
		Event.logIn(Event.EMAIL, Event.KEY);
		// Only the config is downloaded, which is what the main menu needs.
		Host.app().startService(new Intent(Host.app(), RetrieveEventInfo.class).putExtra("configInfoOnly", true));
		Host.awaitServices(60000);
		Activity main = Host.launch(new Intent(Host.app(), MainMenuActivity.class));
		Host.idle(1000);
		boolean analytics = false;
		// The menu screen must have started the Analytics service.
		for (Object service : Host.services) {
			analytics |= service instanceof Analytics;
		}
		assertTrue(analytics);
		ListView list = (ListView) main.findViewById(android.R.id.list);
		String[] rows = {"Event Info", "Presentations", "Posters", "Personal Summary", "Exhibitors", "People", "Help", "Settings"};
		Class<?>[] screens = {EventInfoActivity.class, MenuActivity.class, MenuActivity.class, MyNotesActivity.class, MenuActivity.class,
				MenuActivity.class, IntroActivity.class, SettingsActivity.class};
		int[] menus = {0, MenuActivity.ITINERARY_MENU, MenuActivity.POSTERS_MENU, 0, MenuActivity.EXHIBITOR_BROWSE_MENU, MenuActivity.PEOPLE_MENU, 0, 0};
		assertEquals(rows.length, list.getCount());
		for (int i = 0; i < rows.length; i++) {
			// Selects row i and lets the list lay out before the row is clicked.
			list.setSelection(i);
			Host.idle(100);
			Host.clickRow(list, rows[i]);
			Intent next = Host.nextActivity(2000);
			assertEquals(rows[i], screens[i].getName(), next.getComponent().getClassName());
			// Rows that open no menu expect 0, the default when MENU_ID is absent.
			assertEquals(rows[i], menus[i], next.getIntExtra(MenuActivity.MENU_ID, 0));
		}
	}

	/** Taps the view and returns the screen it opens. */
	static Intent opens(View view) throws InterruptedException {
		view.performClick();
		// Waits up to 2 seconds for a started activity and fails if none came.
		Intent next = Host.nextActivity(2000);
		if (next == null) {
			throw new AssertionError("nothing opened");
		}
		return next;
	}

	/** Taps the view and returns the service it starts (without running it). */
	static String starts(View view) {
		view.performClick();
		// Takes the next queued started service, so each call consumes one entry.
		return shadowOf(Host.app()).getNextStartedService().getComponent().getClassName();
	}

	/**
	 * Searches depth-first in child order and returns the first TextView whose whole text matches,
	 * or null.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lifts a finger at a point of the dashboard image (in its own pixels); returns the screen it opens. */
	private static Intent touch(Activity home, float x, float y) throws InterruptedException {
		View pads = Host.view(home, "lillypads");
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(home.getResources(), R.drawable.home_lillypads, size);
		// The image is fitted and centred: the smaller of the two axis ratios is the scale. For
		// example, a 720×1280 view with an 800×800 image gives scale 0.9, left 0 and top 280, so
		// the point (196,127) lands at (176.4, 394.3).
		float scale = Math.min((float) pads.getWidth() / size.outWidth, (float) pads.getHeight() / size.outHeight);
		float left = (pads.getWidth() - size.outWidth * scale) / 2, top = (pads.getHeight() - size.outHeight * scale) / 2;
		// Only an ACTION_UP is sent, with no preceding DOWN, so this tests what the view does on
		// the lift alone.
		pads.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left + x * scale, top + y * scale, 0));
		return Host.nextActivity(2000);
	}
}
