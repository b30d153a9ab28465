/*
 * Tests presentations and speakers as a newly registered attendee, and holds the helpers the other
 * job tests import. loadAsNewAttendee starts the server replacement, empties the database,
 * installs PhoneCalendar, registers a fresh account and waits for the event download. open, rows
 * and search drive a ListActivity the way a finger would and read back its adapter, and await
 * polls a condition while the main looper runs. serverSummary, read and followShortLink fetch
 * pages over the network, while watchConnections and schemes record which URLs the app connects
 * to. The tests check browsing, search, bios, sharing, failed link fetches, bookmarks on the
 * server and the calendar, slide downloads and a refused push.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Issue 8: presentations and speakers, as a new attendee of the server replacement's event. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class PresentationsJobTest {

	/**
	 * Creates an account on LoginActivity (its own e-mail, so its bookmarks on the server are its own) and loads
	 * the event; with a button of CalendarFavsSelectionActivity, through that choice, as the app asks it.
	 */
	static void loadAsNewAttendee(String calendarChoice) throws Exception {
		// The server, a clean database and the calendar provider are in place before the login
		// screen opens, so the first bookmark already has a calendar to write to.
		ServerReplacement.start();
		Host.freshDatabase();
		PhoneCalendar.install();
		Host.app().getSharedPreferences("CurrentUser", 0).edit().putBoolean("IntroViewed", true).commit();
		Activity login = Host.launch(new Intent(Host.app(), LoginActivity.class));
		Host.click(login, "btn_create_new_account");
		Host.type(login, "txt_firstName", "Pat");
		Host.type(login, "txt_lastName", "Tester");
		// nanoTime makes each run's e-mail unique, so this account's bookmarks on the server start
		// empty.
		Host.type(login, "txt_email", "pat." + System.nanoTime() + "@example.org");
		Host.type(login, "txt_event_code", "ONC2013");
		Host.click(login, "btn_create_account");
		// The screen started after account creation; it stays unlaunched when no calendar choice
		// is given.
		Intent banner = Host.nextActivity(20000);
		assertNotNull("the account was not made", banner);
		if (calendarChoice == null) {
			// Without a choice the download service runs directly, and the calendar question is
			// never asked.
			Host.app().startService(new Intent(Host.app(), RetrieveEventInfo.class));
		} else {
			// the banner loads the event's configuration, then the app asks (after its terms) where bookmarks go
			Host.launch(banner);
			// The screen the banner starts once the configuration has loaded.
			assertNotNull(Host.nextActivity(20000));
			Host.click(Host.launch(new Intent(Host.app(), CalendarFavsSelectionActivity.class)), calendarChoice);
		}
		// Up to 90 s for the whole event download to finish.
		Host.awaitServices(90000);
	}

	static ListActivity menu(int menuId) throws Exception {
		return (ListActivity) Host.launch(new Intent(Host.app(), MenuActivity.class).putExtra(MenuActivity.MENU_ID, menuId));
	}

	/** Taps the first row whose item or view shows the text and opens the screen that the app starts. */
	static Activity open(ListActivity list, String text) throws Exception {
		ListView view = list.getListView();
		for (int i = 0; i < view.getCount(); i++) {
			// getChildAt counts from the first visible row, so a row off screen gives null and is
			// matched by its item's text alone.
			View row = view.getChildAt(i - view.getFirstVisiblePosition());
			if ((view.getItemAtPosition(i) + (row == null ? "" : Host.describe(row))).contains(text)) {
				// Passing the row, its position and its id reaches the list's item click listener
				// as a real tap would.
				view.performItemClick(row, i, view.getItemIdAtPosition(i));
				Intent next = Host.nextActivity(3000);
				assertNotNull("nothing opened from " + text, next);
				Activity screen = Host.launch(next);
				Host.idle(500);
				return screen;
			}
		}
		// The failure message lists the rows, to show what was on screen.
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	/** The rows the list holds (headers and items), as each shows its text. */
	static List<String> rows(ListActivity list) throws InterruptedException {
		// Idles 300 ms first so a pending filter has been applied before the adapter is read.
		Host.idle(300);
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// String.valueOf, so a null item prints as null instead of throwing.
			out.add(String.valueOf(adapter.getItem(i)));
		}
		return out;
	}

	static void search(ListActivity list, String text) throws InterruptedException {
		Host.type(list, "search_box", text);
		Host.idle(500);
	}

	/** The server's own summary page of this attendee (what it kept of the bookmarks). */
	static String serverSummary() throws Exception {
		// Uses whatever key is stored for the current login, so a key changed in preferences
		// changes whose summary is read.
		String key = Host.app().getSharedPreferences("CurrentUser", 0).getString("AccountKey", "");
		return read("http://www.meetingapp.example/app/notes/summarylauncher.asp?AccountKey=" + key);
	}

	static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Runs the app until the condition holds (the app pushes and downloads on its own threads). */
	static void await(String what, Callable<Boolean> condition) throws Exception {
		// At most 100 checks 100 ms apart, about ten seconds, before the final check asserts.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Host.idle(100);
		}
		assertTrue(what, condition.call());
	}

	/** Taps share, then e-mail in the popup; returns the text of the mail the chooser offers. */
	static String shareByMail(Activity screen) throws Exception {
		Host.click(screen, "share");
		// Only these two screen types are handled; each keeps the share popup's view in shareView.
		View popup = screen instanceof SpeakerBio ? ((SpeakerBio) screen).shareView : ((AbstractActivity) screen).shareView;
		popup.findViewById(R.id.email).performClick();
		// The e-mail button starts a chooser, and the mail intent inside it carries the shared
		// text.
		Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return String.valueOf(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT));
	}

	/** The short link in a shared text, and the page it leads to on the shortener. */
	static String followShortLink(String text) throws Exception {
		// Matches the shortener's http link followed by word characters, then fetches that page.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("http://bit\\.ly/\\w+").matcher(text);
		assertTrue("no short link in " + text, link.find());
		return read(link.group());
	}

	/** From now on, the URL of each connection the phone opens (its network asks for a route, direct as before). */
	static List<URI> watchConnections() {
		// Copy-on-write because the app's background threads add to the list while the test reads
		// it.
		final List<URI> seen = new CopyOnWriteArrayList<URI>();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				seen.add(uri);
				// Every connection still goes direct; the selector only records the URI it is
				// asked about.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) { }
		});
		return seen;
	}

	/** The schemes (http, https) of the watched connections to the page. */
	static Set<String> schemes(List<URI> connections, String page) {
		Set<String> out = new TreeSet<String>();
		for (URI uri : connections) {
			// Only the path is compared, so a page reached over both http and https yields both
			// schemes.
			if (uri.getPath().endsWith(page)) {
				out.add(uri.getScheme());
			}
		}
		return out;
	}

	static PresentationData stored(String presentationID) throws Exception {
		return DatabaseHelper.getHelper(Host.app()).getPresentationDataDao().queryForId(presentationID);
	}

	@Test
	public void browsingSearchingAndSpeakers() throws Exception {
		loadAsNewAttendee(null);
		ListActivity presentations = (ListActivity) open(menu(MenuActivity.ITINERARY_MENU), "Presentations");

		// by title, under A-Z headers, without the at-a-glance items; the search box narrows it
		ListActivity titles = (ListActivity) open(presentations, "Browse by Title");
		assertEquals(Arrays.asList("E", "Early-Phase Trials: A Practical Guide (P6)", "I", "Immunotherapy: Where We Stand (P2)",
				"K", "Kinase Inhibitor Resistance (P5)", "L", "Liquid Biopsy for Nurses (P4)", "P", "PET/CT in Response Assessment (P3)",
				"S", "Survivorship Care Plans That Work (P7)", "W", "Welcome and State of the Field (P1)"), rows(titles));
		// The search matches inside titles, so "bio" finds Biopsy, and keeps each match's letter
		// header.
		search(titles, "bio");
		assertEquals(Arrays.asList("L", "Liquid Biopsy for Nurses (P4)"), rows(titles));
		// a quote in the search text is only text
		search(titles, "bio'");
		assertEquals(Arrays.asList(), rows(titles));
		// Nothing is bookmarked yet, so the bookmark filter empties the list.
		Host.click(titles, "bookmark_filter");
		assertEquals(Arrays.asList(), rows(titles));

		// by course: a session with several of the course's presentations is one row that opens the session
		ListActivity course = (ListActivity) open((ListActivity) open(presentations, "Browse by Course"), "Clinical Oncology");
		// A session holding several of the course's presentations shows once, with its session
		// code in parentheses, and opens a list of those presentations.
		assertEquals(Arrays.asList("6/03/2013 8:00 AM", "(S1) Opening Plenary", "6/03/2013 1:00 PM", "PET/CT in Response Assessment (P3)",
				"6/04/2013 9:00 AM", "(S3) Targeted Therapies"), rows(course));
		ListActivity session = (ListActivity) open(course, "Opening Plenary");
		assertEquals(Arrays.asList("6/03/2013 8:00 AM", "Welcome and State of the Field (P1)", "6/03/2013 9:00 AM", "Immunotherapy: Where We Stand (P2)"), rows(session));
		course = (ListActivity) open((ListActivity) open(presentations, "Browse by Course"), "Oncology Nursing");
		assertEquals(Arrays.asList("6/03/2013 2:00 PM", "Liquid Biopsy for Nurses (P4)", "6/05/2013 9:00 AM", "Survivorship Care Plans That Work (P7)"), rows(course));

		// by day and by track, under date and time headers; by number, without headers
		ListActivity day = (ListActivity) open((ListActivity) open(presentations, "Browse by Day"), "Tuesday, June 04, 2013");
		assertEquals(Arrays.asList("6/04/2013 9:00 AM", "Kinase Inhibitor Resistance (P5)", "6/04/2013 10:00 AM", "Early-Phase Trials: A Practical Guide (P6)"), rows(day));
		ListActivity track = (ListActivity) open((ListActivity) open(presentations, "Browse by Track"), "Research");
		assertEquals(Arrays.asList("6/03/2013 9:00 AM", "Immunotherapy: Where We Stand (P2)", "6/03/2013 1:00 PM", "PET/CT in Response Assessment (P3)",
				"6/04/2013 9:00 AM", "Kinase Inhibitor Resistance (P5)"), rows(track));
		ListActivity numbers = (ListActivity) open(presentations, "Browse by Number");
		// Seven items and no header rows in the number view.
		assertEquals(7, rows(numbers).size());
		assertTrue(Host.describe(numbers.getListView()).contains("(P1) Welcome and State of the Field"));
		assertEquals(Arrays.asList(), rows((ListActivity) open(presentations, "Presentations With Notes")));

		// at a glance: the schedule's other items, which can't be opened
		ListActivity glance = (ListActivity) open(menu(MenuActivity.ITINERARY_MENU), "Schedule at a Glance");
		assertEquals(Arrays.asList("6/03/2013 7:00 AM", "Registration and Breakfast", "6/03/2013 6:00 PM", "Welcome Reception"), rows(glance));
		// Row 1 is an at-a-glance item; a disabled adapter row can't be tapped.
		assertFalse(glance.getListView().getAdapter().isEnabled(1));

		// by speaker: the speaker's presentations
		ListActivity hers = (ListActivity) open((ListActivity) open(presentations, "Browse by Speaker"), "Carter, Helen");
		// The later presentation comes first here, so this list is not in start time order.
		assertEquals(Arrays.asList("6/03/2013 9:00 AM", "Immunotherapy: Where We Stand (P2)", "6/03/2013 8:00 AM", "Welcome and State of the Field (P1)"), rows(hers));

		// the speakers, from the people menu: their bio, share link and presentations
		ListActivity speakers = (ListActivity) open(menu(MenuActivity.PEOPLE_MENU), "Browse Speakers");
		assertEquals(Arrays.asList("B", "Brooks, Daniel", "C", "Carter, Helen", "L", "Lindqvist, Sofia", "M", "Menon, Rajiv",
				"N", "Nwosu, Amara", "R", "Reyes, Tomas"), rows(speakers));
		search(speakers, "men");
		assertEquals(Arrays.asList("M", "Menon, Rajiv"), rows(speakers));
		search(speakers, "men'");
		assertEquals(Arrays.asList(), rows(speakers));
		search(speakers, "Carter");
		ListActivity bio = (ListActivity) open(speakers, "Carter, Helen");
		String shown = Host.describe(bio.getWindow().getDecorView());
		assertTrue(shown, shown.contains("\"Helen Carter, MD\"") && shown.contains("\"Professor of Medicine\"") && shown.contains("\"Bayview Cancer Center\""));
		// Row 0 is skipped; the rest are the speaker's presentations.
		assertEquals(Arrays.asList("Welcome and State of the Field (P1)", "Immunotherapy: Where We Stand (P2)"), rows(bio).subList(1, rows(bio).size()));
		// myPresenter's short link is fetched in the background, and sharing waits until it is
		// there.
		await("the speaker's short link", () -> ((SpeakerBio) bio).myPresenter.getBitly() != null);
		assertTrue(followShortLink(shareByMail(bio)).contains("Professor of Medicine, Bayview Cancer Center"));
		Activity presentation = open(bio, "Welcome and State");
		assertTrue(Host.describe(presentation.getWindow().getDecorView()).contains("\"Welcome and State of the Field\""));

		// a presentation that came without a title is listed by title under "@"
		PresentationData untitled = stored("107");
		untitled.setPresentationTitle("");
		DatabaseHelper.getHelper(Host.app()).getPresentationDataDao().update(untitled);
		assertEquals(Arrays.asList("@", " (P7)"), rows((ListActivity) open(presentations, "Browse by Title")).subList(0, 2));
		// offline (the phone's requests go nowhere), a speaker's or a presentation's link can't be fetched: sharing opens without a wait
		search(speakers, "Menon");
		ProxySelector online = ProxySelector.getDefault();
		// Every connection is routed to port 9 on this machine, so requests fail; the previous
		// selector is kept to restore afterwards.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
		SpeakerBio offline = (SpeakerBio) open(speakers, "Menon, Rajiv");
		// The bio screen's fetch fails and toasts, and await waits for that toast.
		await("the failed fetch", () -> "Could not retrieve bitly URL".equals(ShadowToast.getTextOfLatestToast()));
		AbstractActivity talk = (AbstractActivity) open(offline, "PET/CT in Response");
		// The presentation screen's own fetch fails as well; its task reaching FINISHED is the
		// signal.
		await("its failed fetch", () -> talk.bitlyTask.getStatus() == AsyncTask.Status.FINISHED);
		ProxySelector.setDefault(online);
		// Back online, share must show the popup at once, with no progress dialog made or showing,
		// since each screen already gave up on its link.
		Host.click(offline, "share");
		assertTrue(offline.sharePW.isShowing());
		assertTrue(offline.progDialog == null || !offline.progDialog.isShowing());
		Host.click(talk, "share");
		assertTrue(talk.sharePW.isShowing());
		assertTrue(talk.progDialog == null || !talk.progDialog.isShowing());
	}

	@Test
	public void openingBookmarkingAndSharingAPresentation() throws Exception {
		// bookmarks go to the phone's calendar, with an alert
		loadAsNewAttendee("btn_save_and_alert");
		// The save-and-alert button stores 2 in calendarFavs.
		assertEquals(2, Host.app().getSharedPreferences("CurrentUser", 0).getInt("calendarFavs", -1));

		ListActivity titles = (ListActivity) open((ListActivity) open(menu(MenuActivity.ITINERARY_MENU), "Presentations"), "Browse by Title");
		search(titles, "Immuno");
		// Recording starts just before the bookmark tap, so the push's connections are among those
		// collected.
		List<URI> connections = watchConnections();
		// Row index 1 is the first match below its letter header.
		titles.getListView().getChildAt(1).findViewById(R.id.bookmarked).performClick();
		assertEquals("1", stored("102").getBookmarked());
		await("the server keeps the bookmark", () -> serverSummary().contains("Immunotherapy: Where We Stand (Ballroom A)"));
		// the push carries the account key: it goes encrypted
		assertEquals(Collections.singleton("https"), schemes(connections, "/FavPush.asp"));
		Cursor event = Host.app().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
				new String[] {"_id", "dtstart", "eventLocation"}, "title = ?", new String[] {"Immunotherapy: Where We Stand"}, null);
		assertTrue("no calendar event", event.moveToFirst());
		// The calendar stores milliseconds, so the presentation's UNIX start in seconds is
		// multiplied by 1000.
		assertEquals(Long.parseLong(stored("102").getPresentationTimeStartUNIX()) * 1000, event.getLong(1));
		assertEquals("Ballroom A", event.getString(2));
		Cursor alert = Host.app().getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
				new String[] {"minutes"}, "event_id = ?", new String[] {event.getString(0)}, null);
		assertTrue(alert.moveToFirst());
		// The event carries a 15-minute reminder.
		assertEquals(15, alert.getInt(0));
		ListActivity plan = (ListActivity) open(menu(MenuActivity.ITINERARY_MENU), "My Plan");
		assertEquals(Arrays.asList("6/03/2013 9:00 AM", "Immunotherapy: Where We Stand (P2)"), rows(plan));

		// the presentation's screen: presenters, time, room, slides; its share link from the shortener
		Activity display = open(titles, "Immunotherapy");
		String shown = Host.describe(display.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Daniel Brooks, MD, Lakeside University Hospital\nHelen Carter, MD, Bayview Cancer Center"));
		assertTrue(shown, shown.contains("\"9:00 AM - 10:00 AM\"") && shown.contains("\"Room: Ballroom A\"") && shown.contains("\"4 slides\""));
		await("the thumbnail", () -> ((android.widget.ImageView) Host.view(display, "img_slides")).getDrawable() != null);
		await("the short link is stored", () -> stored("102").getBitly() != null);
		String mail = shareByMail(display);
		assertTrue(mail, mail.contains("Immunotherapy: Where We Stand") && mail.contains(stored("102").getBitly()));
		assertTrue(followShortLink(mail).contains("Checkpoint inhibitors in practice"));

		// bookmarking downloaded the slides: the downloads list has it, and a swipe on its row deletes them
		await("the slides are downloaded", () -> stored("102").slidesDownloaded(ImageLoader.getInstance()));
		ListActivity downloaded = (ListActivity) open((ListActivity) open(menu(MenuActivity.ITINERARY_MENU), "Presentations"), "Downloaded Presentations");
		assertEquals(Arrays.asList("6/03/2013 9:00 AM", "Immunotherapy: Where We Stand (P2)"), rows(downloaded));
		ListView list = downloaded.getListView();
		View row = list.getChildAt(1);
		long now = SystemClock.uptimeMillis();
		// A drag from x=10 to x=400 on the same y within 100 ms is a rightward swipe across the
		// row, and the item click after it brings up the delete confirmation.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 400, row.getTop() + 5, 0));
		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming clears the row's size label and the stored files.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle(100);
		assertEquals("", ((TextView) row.findViewById(R.id.filesize)).getText().toString());
		assertFalse(stored("102").hasDownloadedFiles());

		// un-bookmarking: stored, pushed, and the calendar event is removed
		titles.getListView().getChildAt(1).findViewById(R.id.bookmarked).performClick();
		assertEquals("0", stored("102").getBookmarked());
		await("the server drops the bookmark", () -> !serverSummary().contains("Immunotherapy"));
		// No calendar event is left at all.
		assertFalse(Host.app().getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null).moveToFirst());

		// a push the server refuses (the key was changed elsewhere) leaves the bookmark unsynced for a later sync
		Host.app().getSharedPreferences("CurrentUser", 0).edit().putString("AccountKey", "NOT-MINE").commit();
		search(titles, "Kinase");
		// Before the tap, presentation 105 is not marked unsynced, so the 0 seen afterwards comes
		// from the refused push.
		assertFalse("0".equals(stored("105").getSynched()));
		titles.getListView().getChildAt(1).findViewById(R.id.bookmarked).performClick();
		await("the refused push is noted", () -> "0".equals(stored("105").getSynched()));
		// The local bookmark is kept despite the refusal.
		assertEquals("1", stored("105").getBookmarked());
	}
}
