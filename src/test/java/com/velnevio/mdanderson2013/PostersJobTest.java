/*
 * Tests the poster screens as a newly registered attendee, reusing PresentationsJobTest's helpers
 * to register and load the event, open menus, tap rows, read rows, wait on conditions and read the
 * server's summary. One test checks each way of browsing and searching posters. The other
 * bookmarks a poster and checks the bookmark in the database and on the server. It then opens the
 * poster's screen from a parcelled intent, shares it, views and un-bookmarks its full image, and
 * checks access rules and presenter bios. The tall screen qualifier keeps the list rows laid out,
 * so row views can be reached by index.
 */
package com.velnevio.mdanderson2013;

import static com.velnevio.mdanderson2013.PresentationsJobTest.await;
import static com.velnevio.mdanderson2013.PresentationsJobTest.followShortLink;
import static com.velnevio.mdanderson2013.PresentationsJobTest.loadAsNewAttendee;
import static com.velnevio.mdanderson2013.PresentationsJobTest.menu;
import static com.velnevio.mdanderson2013.PresentationsJobTest.open;
import static com.velnevio.mdanderson2013.PresentationsJobTest.rows;
import static com.velnevio.mdanderson2013.PresentationsJobTest.search;
import static com.velnevio.mdanderson2013.PresentationsJobTest.serverSummary;
import static com.velnevio.mdanderson2013.PresentationsJobTest.shareByMail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Issue 9: posters and their presenters, as a new attendee of the server replacement's event. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class PostersJobTest {

	/**
	 * Reads a poster straight from the app's database by id, to see what the screens stored.
	 */
	static PosterData stored(String posterID) throws Exception {
		return DatabaseHelper.getHelper(Host.app()).getPosterDataDao().queryForId(posterID);
	}

	/** The intent as the phone hands it to the next screen: written to a parcel and read back. */
	static Intent parcelled(Intent intent) {
		// The parcel is rewound before reading and recycled afterwards; anything in the extras
		// that can't survive parcelling fails here as it would between screens.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	static String shown(Activity screen) {
		return Host.describe(screen.getWindow().getDecorView());
	}

	@Test
	public void browsingAndSearchingPosters() throws Exception {
		// null means no calendar choice, so the event is loaded directly by the download service.
		loadAsNewAttendee(null);
		ListActivity posters = menu(MenuActivity.POSTERS_MENU);
		ListActivity titles = (ListActivity) open(posters, "Browse by Title");
		assertEquals(Arrays.asList("(A02) Low-Dose CT Screening in a Community Clinic", "(B01) A Nurse-Led Fatigue Clinic",
				"(B02) Survivorship Education by Video", "(A01) Tumour Heterogeneity on Serial Biopsies"), rows(titles));
		search(titles, "screen");
		assertEquals(Arrays.asList("(A02) Low-Dose CT Screening in a Community Clinic"), rows(titles));
		// a quote in the search text is a plain character
		search(titles, "screen'");
		assertEquals(Arrays.asList(), rows(titles));
		assertEquals(Arrays.asList("(A01) Tumour Heterogeneity on Serial Biopsies", "(A02) Low-Dose CT Screening in a Community Clinic",
				"(B01) A Nurse-Led Fatigue Clinic", "(B02) Survivorship Education by Video"), rows((ListActivity) open(posters, "Browse by Number")));
		// Days, sessions and tracks take two levels: the first screen lists the values, and a tap
		// opens the posters under the chosen one.
		ListActivity day = (ListActivity) open((ListActivity) open(posters, "Browse by Day"), "Tuesday, June 04, 2013");
		assertEquals(Arrays.asList("6/04/2013 12:00 PM", "(A02) Low-Dose CT Screening in a Community Clinic",
				"(A01) Tumour Heterogeneity on Serial Biopsies"), rows(day));
		ListActivity session = (ListActivity) open((ListActivity) open(posters, "Browse by Session"), "Poster Session B");
		assertEquals(Arrays.asList("(B01) A Nurse-Led Fatigue Clinic", "(B02) Survivorship Education by Video"), rows(session));
		ListActivity track = (ListActivity) open((ListActivity) open(posters, "Browse by Track"), "Nursing");
		// Track results begin with the track name as a header row.
		assertEquals(Arrays.asList("Nursing", "(B01) A Nurse-Led Fatigue Clinic", "(B02) Survivorship Education by Video"), rows(track));
		ListActivity byPresenter = (ListActivity) open(posters, "Browse Presenters");
		assertEquals(Arrays.asList("Holloway, Grace", "(B01) A Nurse-Led Fatigue Clinic", "Ito, Ken", "(B02) Survivorship Education by Video",
				"Natarajan, Priya", "(A01) Tumour Heterogeneity on Serial Biopsies", "Webb, Marcus", "(A02) Low-Dose CT Screening in a Community Clinic"),
				rows(byPresenter));
		ListActivity bookmarked = (ListActivity) open(posters, "Bookmarked Posters");
		assertEquals(Arrays.asList(), rows(bookmarked));

		// a day and a start time together
		ListActivity slot = (ListActivity) Host.launch(new Intent(Host.app(), PosterSearchActivity.class)
				.putExtra("date", "6/05/2013").putExtra("time", "12:00 PM"));
		// The date and time extras narrow the search to one slot, which two posters share.
		assertEquals(2, rows(slot).size());
		assertTrue(rows(slot).contains("(B02) Survivorship Education by Video"));

		// the presenter search in its posters mode lists the poster presenters, and a tap lists their posters
		ListActivity presenters = (ListActivity) Host.launch(new Intent(Host.app(), PresenterSearchActivity.class).putExtra("posters", true));
		String names = Host.describe(presenters.getListView());
		// (?s) lets the dot match newlines, so the names need only appear in this order anywhere
		// in the list's description.
		assertTrue(names, names.matches("(?s).*Holloway, Grace.*Ito, Ken.*Natarajan, Priya.*Webb, Marcus.*"));
		search(presenters, "Webb'");
		assertEquals(Arrays.asList(), rows(presenters));
		search(presenters, "Webb");
		// The search gives the letter header and an item that prints as null through
		// String.valueOf.
		assertEquals(Arrays.asList("W", null), rows(presenters));
		assertEquals(Arrays.asList("(A02) Low-Dose CT Screening in a Community Clinic"), rows((ListActivity) open(presenters, "Webb, Marcus")));
	}

	@Test
	public void bookmarkingOpeningAndSharingAPoster() throws Exception {
		loadAsNewAttendee(null);
		ListActivity titles = (ListActivity) open(menu(MenuActivity.POSTERS_MENU), "Browse by Title");
		// Row index 1 is the second title, B01, stored as poster 303; its bookmark icon is tapped
		// directly rather than the row.
		titles.getListView().getChildAt(1).findViewById(R.id.bookmarked).performClick();
		assertEquals("1", stored("303").getBookmarked());
		// The push runs on its own thread, so await polls the server's summary page for it.
		await("the server keeps the bookmark", () -> serverSummary().contains("<li>A Nurse-Led Fatigue Clinic</li>"));
		assertEquals(Arrays.asList("(B01) A Nurse-Led Fatigue Clinic"), rows((ListActivity) open(menu(MenuActivity.POSTERS_MENU), "Bookmarked Posters")));

		// the poster's screen (handed the poster in a parcel), its share link, kept with the whole poster,
		// and its full image, where the bookmark is taken off
		Host.clickRow(titles.getListView(), "(B01)");
		// The poster's screen gets the intent only after a round trip through a parcel.
		Activity display = Host.launch(parcelled(Host.nextActivity(3000)));
		assertTrue(shown(display), shown(display).contains("\"(B01) A Nurse-Led Fatigue Clinic\"") && shown(display).contains("\"Grace Holloway\"")
				&& shown(display).contains("\"View Poster\""));
		await("the thumbnail", () -> ((android.widget.ImageView) Host.view(display, "poster_thumbnail")).getDrawable() != null);
		// pd is the screen's poster; its short link is fetched in the background and stored with
		// the whole poster row, so 303's other fields, such as the session name, must survive that
		// save.
		await("the short link", () -> ((PosterDisplayActivity) display).pd.getBitly() != null);
		assertEquals(((PosterDisplayActivity) display).pd.getBitly(), stored("303").getBitly());
		assertEquals("Poster Session B", stored("303").getPosterSessionName());
		assertTrue(followShortLink(shareByMail(display)).contains("Grace Holloway"));
		Host.click(display, "downloader_viewer");
		Intent full = Host.nextActivity(10000);
		assertEquals(PosterShowActivity.class.getName(), full.getComponent().getClassName());
		// Built with a controller rather than Host.launch, so the test can later drive its pause,
		// stop and destroy itself.
		ActivityController<PosterShowActivity> fullPoster = Robolectric.buildActivity(PosterShowActivity.class, full).setup();
		Activity poster = fullPoster.get();
		assertEquals(View.VISIBLE, Host.view(poster, "bookmark").getVisibility());
		Host.click(poster, "bookmark_toggle");
		assertEquals(View.INVISIBLE, Host.view(poster, "bookmark").getVisibility());
		assertEquals("0", stored("303").getBookmarked());
		// The toggle changes the local row at once, but the server still lists the poster until
		// the screen is left.
		assertTrue(serverSummary().contains("A Nurse-Led Fatigue Clinic"));
		fullPoster.pause().stop().destroy();
		await("leaving pushes the bookmark", () -> !serverSummary().contains("A Nurse-Led Fatigue Clinic"));
		// The viewed image counts as downloaded, so the poster stays in Downloaded Posters without
		// its bookmark.
		assertEquals(Arrays.asList("(B01) A Nurse-Led Fatigue Clinic"), rows((ListActivity) open(menu(MenuActivity.POSTERS_MENU), "Downloaded Posters")));

		// a poster without an image has nothing to view; a Basic account may not view posters
		Activity noImage = open(titles, "(B02)");
		// With no image the viewer button is hidden; with AccountAccessLevel set to Basic, the
		// button toasts instead of opening the poster.
		assertEquals(View.GONE, Host.view(noImage, "downloader_viewer").getVisibility());
		Host.app().getSharedPreferences("CurrentUser", 0).edit().putString("AccountAccessLevel", "Basic").commit();
		Host.click(open(titles, "(A01)"), "downloader_viewer");
		assertEquals("Basic Access does not have access to posters.", ShadowToast.getTextOfLatestToast());

		// poster presenters: their bio and their posters
		ListActivity speakers = (ListActivity) open(menu(MenuActivity.PEOPLE_MENU), "Browse Poster Presenters");
		search(speakers, "Hollo");
		// Two rows: the letter header and the presenter.
		assertEquals(2, rows(speakers).size());
		ListActivity bio = (ListActivity) open(speakers, "Holloway, Grace");
		assertTrue(shown(bio), shown(bio).contains("\"Grace Holloway\"") && shown(bio).contains("\"Clinical Nurse Specialist\"")
				&& shown(bio).contains("\"Bayview Cancer Center\""));
		// Row 0 is skipped; the rest are the presenter's posters.
		assertEquals(Arrays.asList("(B01) A Nurse-Led Fatigue Clinic"), rows(bio).subList(1, rows(bio).size()));
		assertTrue(shown(open(bio, "(B01)")).contains("\"Grace Holloway\""));
	}
}
