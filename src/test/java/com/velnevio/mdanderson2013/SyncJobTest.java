/*
 * Tests the sync paths, reading results back through summary(), an HTTP fetch of the notes summary
 * page for Event.KEY, and section(), which cuts that page between two headings. The first test
 * draws and types on a slide, and checks three things: the note reaches the page automatically, it
 * is held back under manualSyncPref until the sync button runs, and bookmark changes, synced flags
 * and TimeSaver rows follow AutoSyncService and Analytics. The second turns the network off,
 * starts AutoSyncService, closes the helper, restores the network and waits for the bookmark to
 * appear.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.service.Analytics;
import com.velnevio.mdanderson2013.service.AutoSyncService;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: notes, bookmarks and screen times reach the server by the automatic and the manual sync. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

	/** The account's notes summary as the server shows it (My Notes opens the same page). */
	private static String summary() throws Exception {
		// The page is decoded as UTF-8, so β and ≥ in typed notes compare equal with the strings
		// the test built.
		try (InputStream in = new URL("https://www.meetingapp.example/app/notes/summarylauncher.asp?AccountKey=" + Event.KEY).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String section(String from, String to) throws Exception {
		String page = summary();
		// Both headings must be present with from before to; otherwise indexOf gives -1 or the
		// range is reversed, and substring throws.
		return page.substring(page.indexOf(from), page.indexOf(to));
	}

	private static void touch(android.view.View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void notesDrawingsAndBookmarksReachTheServerAutomaticallyOrByTheManualSync() throws Exception {
		Host.freshDatabase();
		PhoneCalendar.install();
		Event.load();
		DatabaseHelper h = DatabaseHelper.getHelper(Host.app());
		PresentationData pd = h.getPresentationDataDao().queryForId("104");
		Intent toDisplay = new Intent(Host.app(), PresentationDisplayActivity.class).putExtra("presentationData", (Parcelable) pd);
		Host.click(Host.launch(toDisplay), "downloader_viewer");
		Host.launch(Host.nextActivity(5000));
		// Built through a controller rather than Host.launch, so the test can pause and stop the
		// slide show itself before the notes screen opens.
		ActivityController<SlideShowActivity> show = Robolectric.buildActivity(SlideShowActivity.class, Host.nextActivity(30000)).setup();
		Host.idle(300);
		// a stroke drawn on slide 1, then the notes screen
		Host.click(show.get(), "draw_txt");
		android.view.View slide = show.get().slideMarkups.get(1).getView();
		// The three events make one stroke, from (100,100) through (200,150) to (250,160), on the
		// slide's view.
		touch(slide, MotionEvent.ACTION_DOWN, 100, 100);
		touch(slide, MotionEvent.ACTION_MOVE, 200, 150);
		touch(slide, MotionEvent.ACTION_UP, 250, 160);
		Host.click(show.get(), "slide_notes");
		Intent toNotes = Host.nextActivity(3000);
		show.pause().stop();
		ActivityController<SlideShowNotes> notes = Robolectric.buildActivity(SlideShowNotes.class, toNotes).setup();
		Host.idle(300);
		// nanoTime makes each run's note unique, so text left on the server by an earlier run
		// cannot satisfy the check.
		String auto = "Dose escalation note, β-blocker ≥ 2 mg " + System.nanoTime();
		Host.type(notes.get(), "slide_notes", auto);
		Host.click(notes.get(), "slide_next");
		Host.awaitServices(20000);
		// No sync is called directly here: the note reaches the page only through the services the
		// app started, which awaitServices lets finish.
		assertTrue(summary().contains("Slide 1: " + auto + " <a href"));

		// With manualSyncPref set, leaving the notes screen must not upload; the assertFalse below
		// checks that the new note is absent.
		Host.app().getSharedPreferences("CurrentUser", 0).edit().putBoolean("manualSyncPref", true).commit();
		Host.click(notes.get(), "slide_previous");
		String manual = "Follow-up question " + System.nanoTime();
		Host.type(notes.get(), "slide_notes", manual);
		notes.pause().stop().destroy();
		Host.awaitServices(20000);
		assertFalse(summary().contains(manual));
		// the presentation's screen offers the sync button while a slide waits to be synced
		Activity display = Host.launch(toDisplay);
		Host.click(display, "sync_button");
		Host.awaitServices(20000);
		assertEquals(display.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
		// Polls up to 50 times, 200 ms apart (10 s in all), because the page may show the note
		// only after the toast.
		for (int i = 0; i < 50 && !summary().contains(manual); i++) {
			Thread.sleep(200);
		}
		// the drawing stays with the note
		assertTrue(summary().contains("Slide 1: " + manual + " <a href"));
		// No slide row is left with synced 0 once the manual sync is done.
		assertEquals(0, h.getSlideDataDao().queryForEq("synced", "0").size());

		// bookmarks made on the phone go up with the next automatic sync (as Home starts it), and so does taking them off
		PresentationData bookmark = h.getPresentationDataDao().queryForId("105");
		BoothData booth = h.getBoothDataDao().queryForId("802");
		// The first pass sets both bookmarks and the second clears them. Each pass marks the rows
		// unsynced, so the service sends them, then checks the page sections and the synced flag.
		for (String on : new String[] {"1", "0"}) {
			bookmark.setBookmarked(on);
			bookmark.setSynched("0");
			h.getPresentationDataDao().update(bookmark);
			booth.setBookmarked(on);
			booth.setSynched("0");
			h.getBoothDataDao().update(booth);
			Host.app().startService(new Intent(Host.app(), AutoSyncService.class));
			Host.awaitServices(20000);
			// On the page My Plan is followed by exhibitors and then posters, so each section is
			// bounded by the next heading.
			assertEquals(on.equals("1"), section("<h2>My Plan", "<h2>Bookmarked exhibitors").contains(bookmark.getPresentationTitle()));
			assertEquals(on.equals("1"), section("<h2>Bookmarked exhibitors", "<h2>Bookmarked posters").contains(booth.getCompanyName()));
			assertEquals("1", h.getPresentationDataDao().queryForSameId(bookmark).getSynched());
		}

		// the time spent on the screens above (kept as each one paused) is sent by Analytics, and the sent rows are dropped
		assertTrue(h.getTimeSaverDao().queryForEq("activityName", "SlideShowNotes").size() > 0);
		Host.app().startService(new Intent(Host.app(), Analytics.class));
		Host.awaitServices(20000);
		// A count of 0 shows that Analytics dropped every stored row, not only the notes screen's.
		assertEquals(0, h.getTimeSaverDao().countOf());
		h.close();
	}

	@Test
	public void aBookmarkMadeOfflineGoesUpOnceTheConnectionIsBack() throws Exception {
		Host.freshDatabase();
		PhoneCalendar.install();
		Event.load();
		DatabaseHelper h = DatabaseHelper.getHelper(Host.app());
		PresentationData bookmark = h.getPresentationDataDao().queryForId("105");
		bookmark.setBookmarked("1");
		bookmark.setSynched("0");
		h.getPresentationDataDao().update(bookmark);
		assertFalse(section("<h2>My Plan", "<h2>Bookmarked exhibitors").contains(bookmark.getPresentationTitle()));

		// the sync starts offline, and the app is left (its last database user closes) before the connection is back
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Null active network info reads as offline to the service started next; the saved info is
		// put back later.
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.app().startService(new Intent(Host.app(), AutoSyncService.class));
		Host.idle(1000);
		h.close();
		shadowOf(cm).setActiveNetworkInfo(online);
		Host.awaitServices(20000);
		// Polls up to 10 s, since the bookmark can go up only after the connection is restored.
		for (int i = 0; i < 50 && !section("<h2>My Plan", "<h2>Bookmarked exhibitors").contains(bookmark.getPresentationTitle()); i++) {
			Thread.sleep(200);
		}
		assertTrue(section("<h2>My Plan", "<h2>Bookmarked exhibitors").contains(bookmark.getPresentationTitle()));
	}
}
