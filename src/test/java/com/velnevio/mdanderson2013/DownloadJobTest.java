/*
 * Runs the app's RetrieveEventInfo download against the server replacement. It checks each table's
 * row count against the replacement's data files or its live answers, then checks that a second
 * run refreshes server fields while keeping local bookmarks, notes and sync marks. Another test
 * covers an app-user download blocked by a database lock, which must not be flagged as done. A
 * last test checks that a reused EventInfoHandler reports each document's success on its own.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.velnevio.mdanderson2013.dataset.AppUser;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.handler.EventInfoHandler;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;
import com.velnevio.mdanderson2013.utils.Downloader;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7: RetrieveEventInfo fills every table from the server; a later run keeps what the handlers keep. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

	/** The values of a key in each record of a data file of the server replacement. */
	private static List<String> values(String file, String key) throws Exception {
		// Records in the data file are separated by blank lines. Lines starting with "#", and
		// lines without an "=" after the first character, are ignored. A record adds exactly one
		// entry: its value for the key, or null if it has none. For example, "id=1", "name=A",
		// blank, "id=2" with key "name" gives ["A", null].
		List<String> out = new ArrayList<String>();
		boolean open = false;
		String value = null;
		for (String line : Files.readAllLines(Paths.get("stubs/server/data", file + ".txt"), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty()) {
				if (open) out.add(value);
				open = false;
				value = null;
			} else if (!line.startsWith("#") && line.indexOf('=') > 0) {
				open = true;
				if (line.startsWith(key + "=")) value = line.substring(key.length() + 1).trim();
			}
		}
		// The last record is counted even when the file has no trailing blank line.
		if (open) out.add(value);
		return out;
	}

	private static int count(String file) throws Exception {
		// Only the list's length is used, so this is the number of records. The key never matches,
		// because a line beginning with "=" is not counted as a record line.
		return values(file, "").size();
	}

	/** How many elements the server's answer to the URL holds now (app users and messages change). */
	private static int served(String url, String element) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The split limit of -1 keeps trailing empty pieces, so n opening tags always give n+1
			// pieces. For example, "<a>x<a>" splits into 3 pieces and counts 2.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("<" + element + ">", -1).length - 1;
		}
	}

	@Test
	public void everyTableIsFilledAndASecondRunKeepsLocalBookmarksAndNotes() throws Exception {
		Host.freshDatabase();
		PhoneCalendar.install();
		Event.load();
		SharedPreferences prefs = Host.app().getSharedPreferences("CurrentUser", 0);
		// Each download stage sets its own boolean in the "CurrentUser" preferences. A missing one
		// fails with the flag's name.
		for (String flag : new String[] {"eiDownloaded", "postersDownloaded", "attendeesDownloaded", "exhibitorsDownloaded", "appUserDownloaded"}) {
			assertTrue(flag, prefs.getBoolean(flag, false));
		}
		// One schedule row is expected per non-blank presenter id across all presentations. For
		// example, "3, 7," counts 2.
		int links = 0;
		for (String presenters : values("presentations", "_presenters")) {
			for (String id : presenters.split(",")) links += id.trim().isEmpty() ? 0 : 1;
		}
		DatabaseHelper h = DatabaseHelper.getHelper(Host.app());
		// The event config is stored as a single row.
		assertEquals(1, h.getConfigInfoDao().countOf());
		assertEquals(count("pages"), h.getPageDataDao().countOf());
		assertEquals(count("maps"), h.getMapDataDao().countOf());
		assertEquals(links, h.getScheduleDataDao().countOf());
		assertEquals(count("courses"), h.getCourseDataDao().countOf());
		assertEquals(count("sessions"), h.getSessionDataDao().countOf());
		assertEquals(count("presenters"), h.getPresenterDataDao().countOf());
		assertEquals(count("presentations"), h.getPresentationDataDao().countOf());
		assertEquals(count("posters"), h.getPosterDataDao().countOf());
		assertEquals(count("attendees"), h.getAttendeeDataDao().countOf());
		assertEquals(count("exhibitors"), h.getBoothDataDao().countOf());
		assertEquals(served("http://www.eventhost.example/app/appusers/appusers2013-01.asp?EventID=824&AccountID=5001", "appuser"),
				h.getAppUserDao().countOf());
		assertEquals(served("http://www.eventhost.example/app/messages/messages2013-01.asp?EventID=824&AccountID=5001&MessageID=0", "message"),
				h.getMessageDataDao().countOf());

		// what the person did on the phone since: a bookmark changed but not yet synced, poster notes, a contact
		// (and a stale field each, which the next download must refresh)
		PresentationData pd = h.getPresentationDataDao().queryForId("102");
		// Flipping whatever the server sent lets the later check prove the local value survived,
		// not that the server happened to send the same one.
		String bookmark = "1".equals(pd.getBookmarked()) ? "0" : "1";
		pd.setBookmarked(bookmark);
		// A "0" sync mark stands for a bookmark change not yet pushed. The second download must
		// not overwrite it.
		pd.setSynched("0");
		pd.setBitly("http://bit.ly/kept");
		String title = pd.getPresentationTitle();
		// Server-owned fields are overwritten locally with "stale", so the second run must restore
		// them while keeping the local fields beside them.
		pd.setPresentationTitle("stale");
		h.getPresentationDataDao().update(pd);
		PosterData poster = h.getPosterDataDao().queryForAll().get(0);
		poster.setBookmarked("1");
		poster.setNotes("Ask about the cohort size");
		poster.setSynced("0");
		String posterTitle = poster.getPosterTitle();
		poster.setPosterTitle("stale");
		h.getPosterDataDao().update(poster);
		AppUser user = h.getAppUserDao().queryForAll().get(0);
		user.setAddedToContacts("1");
		user.setBookmarked("1");
		String name = user.getFirstName();
		user.setFirstName("stale");
		h.getAppUserDao().update(user);

		// The service is started directly, without logging in again, because logIn resets the
		// database and would wipe the local changes.
		Host.app().startService(new Intent(Host.app(), RetrieveEventInfo.class));
		Host.awaitServices(90000);
		PresentationData pd2 = h.getPresentationDataDao().queryForSameId(pd);
		assertEquals(bookmark, pd2.getBookmarked());
		assertEquals("0", pd2.getSynched());
		assertEquals("http://bit.ly/kept", pd2.getBitly());
		assertEquals(title, pd2.getPresentationTitle());
		PosterData poster2 = h.getPosterDataDao().queryForSameId(poster);
		assertEquals("1", poster2.getBookmarked());
		assertEquals("Ask about the cohort size", poster2.getNotes());
		assertEquals("0", poster2.getSynced());
		assertEquals(posterTitle, poster2.getPosterTitle());
		AppUser user2 = h.getAppUserDao().queryForSameId(user);
		assertEquals("1", user2.getAddedToContacts());
		assertEquals("1", user2.getBookmarked());
		assertEquals(name, user2.getFirstName());
		// The second run must update the presentations in place, not add to them.
		assertEquals(count("presentations"), h.getPresentationDataDao().countOf());
		h.close();
	}

	@Test
	public void appUsersThatCouldNotBeStoredAreNotReportedAsDownloaded() throws Exception {
		// Logging in resets the database, so the app-user table starts empty.
		Event.logIn(Event.EMAIL, Event.KEY);
		// the app's connection is open, and another connection holds the database's write lock while the app users come in
		DatabaseHelper.getHelper(Host.app()).getWritableDatabase();
		SQLiteDatabase other = SQLiteDatabase.openDatabase(Host.app().getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// On Android, beginTransaction takes an exclusive lock, so the app's writes are blocked
		// until endTransaction. Ending without setTransactionSuccessful rolls the transaction
		// back.
		other.beginTransaction();
		// Asks the service for the app users only, so just that stage runs while the lock is held.
		Host.app().startService(new Intent(Host.app(), RetrieveEventInfo.class).putExtra("appUsersOnly", true));
		Host.awaitServices(30000);
		other.endTransaction();
		other.close();
		// The lock is released only after the service has finished, so nothing may have been
		// stored and the flag must still be false.
		assertEquals(0, DatabaseHelper.getHelper(Host.app()).getAppUserDao().countOf());
		assertFalse(Host.app().getSharedPreferences("CurrentUser", 0).getBoolean("appUserDownloaded", false));
	}

	@Test
	public void aHandlerReusedForTheNextDocumentReportsThatDocumentsOwnSuccess() throws Exception {
		// The same handler instance parses two documents in a row. Its success flag must follow
		// the second document, not stay true from the first.
		EventInfoHandler handler = new EventInfoHandler(Host.app());
		ServerReplacement.start();
		Downloader.processXML("http://www.meetingapp.example/app/schedules/docking7Presenters.asp?EventID=824&ClientID=220", handler);
		assertTrue(handler.getSuccess());
		// a well-formed answer that is not the event's data (here: the login's error document)
		Downloader.processXML("http://www.meetingapp.example/app/accounts/launchpad2013-02.asp?Username=x&Password=y", handler);
		assertFalse(handler.getSuccess());
	}
}
