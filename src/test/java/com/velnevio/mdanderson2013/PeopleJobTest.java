/*
 * Drives the people screens in Robolectric through three tests. The first covers the attendee
 * browser with its search, groupings and drill-downs. The second creates an account, submits its
 * profile, then finds it among the app users to add as a contact, mail, forward and bookmark. The
 * third sends a message between two seeded accounts on one phone by switching the stored login.
 * Each test starts from an emptied database and reaches screens by tapping, then launching the
 * intent Host reports as started next. The shared helpers log in, tap a grouping or filter button,
 * read back the list rows, and idle the main looper so filtering and background work settle first.
 */
package com.velnevio.mdanderson2013;

import static com.velnevio.mdanderson2013.ExhibitorsJobTest.list;
import static com.velnevio.mdanderson2013.ExhibitorsJobTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.velnevio.mdanderson2013.dataset.AppUser;
import com.velnevio.mdanderson2013.dataset.AttendeeData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Attendees, my profile, app users and messages, from the intents Home and MenuActivity build
 * (menuId 1, editMyProfile, gotoMessages), on the server replacement's people.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobTest {

	/**
	 * Runs before each test, so rows bookmarked or added in one test can't show in the next.
	 */
	@Before
	public void freshPhone() throws Exception {
		Host.freshDatabase();
	}

	@Test
	public void attendeesSearchGroupDrillDownOpenAndBookmark() throws Exception {
		Event.load();
		Activity people = Host.launch(new Intent(Host.app(), MenuActivity.class).putExtra("menuId", 1));
		Host.clickRow(list(people), "Browse Attendees");
		// A tap only records the started intent, so the next screen exists only once Host launches
		// it.
		Activity attendees = Host.launch(Host.nextActivity(2000));
		assertEquals(Arrays.asList("Alvarez, Maria | Bayview Cancer Center", "Fischer, Lena | Nordlicht Clinic",
				"Haddad, Omar | Gulf Medical Imaging Institute", "Okafor, James | Lakeside University Hospital",
				"Quinn, Nora | Lakeside University Hospital"), rows(attendees));
		// a row without an attendee id stays out of a name search too
		DatabaseHelper db = DatabaseHelper.getHelper(Host.app());
		// Inserts a copy of attendee 603 with an empty id; create adds a second row rather than
		// changing 603, and the single expected result below holds only while rows without an id
		// are left out.
		AttendeeData noId = db.getAttendeeDataDao().queryForId("603");
		noId.setAttendeeID("");
		db.getAttendeeDataDao().create(noId);
		Host.type(attendees, "search_box", "qui");
		// Typing filters the list asynchronously, so the 500 ms idle lets the filtered list settle
		// before its rows are read.
		Host.idle(500);
		assertEquals(Arrays.asList("Quinn, Nora | Lakeside University Hospital"), rows(attendees));
		// Clears the search so the grouping buttons below start from the full list.
		Host.type(attendees, "search_box", "");

		// each grouping lists its distinct values; a tap lists the attendees who have that one
		assertEquals(Arrays.asList("Bayview Cancer Center", "Gulf Medical Imaging Institute", "Lakeside University Hospital", "Nordlicht Clinic"), group(attendees, "orgaz"));
		assertEquals(Arrays.asList("LA", "TX"), group(attendees, "stateaz"));
		assertEquals(Arrays.asList("Germany", "United States"), group(attendees, "countryaz"));
		assertEquals(Arrays.asList("Medical Oncology", "Oncology Nursing", "Radiation Oncology", "Radiology"), group(attendees, "specialty"));
		// Tapping a value lists the attendees who have it on this same screen; no new screen is
		// started.
		Host.clickRow(list(attendees), "Medical Oncology");
		Host.idle(500);
		assertEquals(Arrays.asList("Alvarez, Maria | Bayview Cancer Center", "Fischer, Lena | Nordlicht Clinic"), rows(attendees));
		// a search in a grouping looks in its values; the drill-down lists everyone with the value tapped
		assertEquals(Arrays.asList("Austin", "Hamburg", "Houston", "New Orleans"), group(attendees, "cityaz"));
		// With a grouping shown, the search matches the grouping's values, here cities, not
		// attendee names.
		Host.type(attendees, "search_box", "hou");
		Host.idle(500);
		assertEquals(Arrays.asList("Houston"), rows(attendees));
		Host.clickRow(list(attendees), "Houston");
		Host.idle(500);
		assertEquals(Arrays.asList("Alvarez, Maria | Bayview Cancer Center"), rows(attendees));
		Host.type(attendees, "search_box", "");
		// Taps the city grouping again to leave the drill-down and return to the value list; the
		// rows it returns are not needed.
		group(attendees, "cityaz");
		Host.clickRow(list(attendees), "Austin");
		Host.idle(500);
		assertEquals(Arrays.asList("Okafor, James | Lakeside University Hospital", "Quinn, Nora | Lakeside University Hospital"), rows(attendees));

		Host.clickRow(list(attendees), "Okafor");
		Activity attendee = Host.launch(Host.nextActivity(2000));
		String shown = Host.describe(attendee.getWindow().getDecorView());
		assertTrue(shown, shown.contains("\"Okafor, James\"") && shown.contains("\"Austin, TX\"") && shown.contains("\"Oncology Nursing\"")
				&& shown.contains("\"Research nurse on early-phase trials.\""));
		// The bookmark is set on the detail screen; the list is then reset to names and filtered
		// to bookmarks, so only the attendee bookmarked here remains.
		Host.click(attendee, "bookmark_iv");
		Host.click(attendees, "nameaz");
		Host.click(attendees, "bookmark_filter");
		Host.idle(500);
		assertEquals(Arrays.asList("Okafor, James | Lakeside University Hospital"), rows(attendees));
	}

	@Test
	public void myProfileIsSentAndComesBackAsAnAppUserToContactAndBookmark() throws Exception {
		// a new account (the server keeps accounts while it runs), as a new user makes one
		ServerReplacement.start();
		// IntroViewed is set first so the login screen can be driven directly.
		Host.app().getSharedPreferences("CurrentUser", 0).edit().putBoolean("IntroViewed", true).commit();
		Activity login = Host.launch(new Intent(Host.app(), LoginActivity.class));
		// Suffixed with nanoTime modulo a million, for example 123456, because the server keeps
		// accounts while it runs; a repeated surname would also match older accounts in the search
		// below.
		String last = "Lindqvist" + System.nanoTime() % 1000000;
		Host.click(login, "btn_create_new_account");
		Host.type(login, "txt_firstName", "Ada");
		Host.type(login, "txt_lastName", last);
		Host.type(login, "txt_email", last.toLowerCase() + "@example.org");
		Host.type(login, "txt_event_code", "ONC2013");
		Host.click(login, "btn_create_account");
		// Waits up to 20 s for account creation to start the next screen; that intent is not
		// launched.
		Host.nextActivity(20000);
		// Starts the event download limited by the configInfoOnly extra, then waits for all
		// services to end before the profile screens open.
		Host.app().startService(new Intent(Host.app(), RetrieveEventInfo.class).putExtra("configInfoOnly", true));
		Host.awaitServices(30000);
		// the start-up steps: share my information, then the profile (Home's editMyProfile opens the same)
		Host.clickText(Host.launch(new Intent(Host.app(), ShareInfoActivity.class)), "Share my information");
		Host.nextActivity(1000); // the next start-up step, left for the profile that Home opens too
		Activity profile = Host.launch(new Intent(Host.app(), AttendeeProfileActivity.class));
		// The profile screen is prefilled from the account just created.
		assertEquals(last, ((EditText) Host.view(profile, "last_name_et")).getText().toString());
		Host.clickText(profile, "Submit");
		// Validation reports one field at a time, through a screen whose title extra names the
		// problem, so the bad e-mail is only reported once the organization is filled in.
		assertEquals("Organization Required", Host.nextActivity(1000).getStringExtra("title"));
		Host.type(profile, "position_et", "Nurse Navigator");
		Host.type(profile, "organization_et", "Harbor Cancer Institute");
		Host.type(profile, "city_et", "Galveston");
		Host.type(profile, "cell_phone_et", "409-555-0188");
		Host.type(profile, "email_et", "ada-at-harbor");
		Host.clickText(profile, "Submit");
		assertEquals("Valid Email Required", Host.nextActivity(1000).getStringExtra("title"));
		Host.type(profile, "email_et", last.toLowerCase() + "@harbor.example");
		// Spinners are set through select, which searches the adapter for the item text.
		select(profile, "country_et", "United States");
		select(profile, "state_et", "Texas");
		Host.clickText(profile, "Submit");
		// The submission runs off the main thread; after the toast the services are awaited so the
		// server has the profile before it is searched for.
		Host.idle(2000);
		assertEquals("Contact Information Submitted", ShadowToast.getTextOfLatestToast());
		Host.awaitServices(30000);
		// the profile keeps its state when opened again
		Activity again = Host.launch(new Intent(Host.app(), AttendeeProfileActivity.class));
		// The stored state comes back as the spinner's selected item.
		assertEquals("Texas", ((Spinner) Host.view(again, "state_et")).getSelectedItem());

		// a row without an account id stays out of the search
		DatabaseHelper db = DatabaseHelper.getHelper(Host.app());
		// Inserts a copy of the new app user with an empty account id; the search must still show
		// only one person row.
		AppUser noId = db.getAppUserDao().queryBuilder().where().eq("lastName", last).queryForFirst();
		noId.setAccountID("");
		db.getAppUserDao().create(noId);
		Activity users = Host.launch(new Intent(Host.app(), AppUserSearchActivity.class));
		Host.type(users, "search_box", last);
		Host.idle(500);
		// The first row is the surname's letter header, since the list holds headers and people
		// together.
		assertEquals(Arrays.asList("L", last + ", Ada | Harbor Cancer Institute"), rows(users));
		Host.clickRow(list(users), last);
		Activity user = Host.launch(Host.nextActivity(2000));
		String shown = Host.describe(user.getWindow().getDecorView());
		assertTrue(shown, shown.contains("\"Nurse Navigator\"") && shown.contains("\"Galveston, Texas\"") && shown.contains("\"Cell Phone: 409-555-0188\""));

		// Robolectric has no contacts provider: the resolver keeps the batch the app hands it
		Host.clickText(user, "Add Contact");
		assertEquals("Contact Added", ShadowToast.getTextOfLatestToast());
		List<String> contact = new ArrayList<String>();
		// Each recorded operation becomes its table, the URI's last segment, plus its values;
		// back-references are resolved against a fake result for raw contact 7, so the data rows
		// read raw_contact_id=7.
		for (ContentProviderOperation op : shadowOf(Host.app().getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY)) {
			contact.add(op.getUri().getLastPathSegment() + " " + op.resolveValueBackReferences(new android.content.ContentProviderResult[] {
					new android.content.ContentProviderResult(android.net.Uri.parse("content://com.android.contacts/raw_contacts/7"))}, 1));
		}
		// The first operation creates the raw contact; the second is the name row, where data2 and
		// data3 are the structured name's given and family name columns.
		assertTrue(contact.toString(), contact.get(0).startsWith("raw_contacts") && contact.get(1).contains("data2=Ada")
				&& contact.get(1).contains("data3=" + last) && contact.get(1).contains("raw_contact_id=7")
				&& contact.toString().contains("data1=409-555-0188") && contact.toString().contains("data7=Galveston"));
		// A second tap is refused, so the app remembers the contact it already added.
		Host.clickText(user, "Add Contact");
		assertEquals("Contact has already been added.", ShadowToast.getTextOfLatestToast());
		Host.clickText(user, "Email");
		// Email and Forward start a chooser, and the mail intent is carried in its EXTRA_INTENT.
		Intent email = Host.nextActivity(1000).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(last.toLowerCase() + "@harbor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Host.clickText(user, "Forward");
		Intent forward = Host.nextActivity(1000).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(forward.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ada " + last + "\nNurse Navigator\nHarbor Cancer Institute\nGalveston, Texas\n"));
		// After bookmarking on the detail screen, the app user list with an empty search and the
		// bookmark filter shows only this user and its header.
		Host.clickText(user, "Bookmark");
		Host.type(users, "search_box", "");
		Host.click(users, "bookmark_filter");
		Host.idle(500);
		assertEquals(Arrays.asList("L", last + ", Ada | Harbor Cancer Institute"), rows(users));
	}

	@Test
	public void aMessageToAnAppUserReachesTheirInboxOnPullAndIsFilteredByReadState() throws Exception {
		// a quote in the text searched is a plain character
		String text = "Coffee by the poster hall at 10? Let's talk. " + System.nanoTime();
		// James's phone: his inbox is open
		logIn("james.okafor@example.org", "JOKA42", "configInfoOnly");
		// The inbox is opened under the recipient's login and stays open across the login switches
		// below.
		Activity inbox = Host.launch(new Intent(Host.app(), MessageSearchActivity.class));
		Host.idle(1000);

		// Maria, from the app users, sends him a message
		Activity send = messageJames(text);
		// Once the server accepts the message, the send screen toasts and finishes itself.
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isFinishing());
		Host.awaitServices(30000);

		// James again: the message is in after a pull to refresh (not before)
		logIn("james.okafor@example.org", "JOKA42", null);
		// Before a pull, searching for this text shows nothing: the message is only fetched on a
		// refresh.
		Host.type(inbox, "search_box", text);
		Host.idle(500);
		assertEquals(new ArrayList<String>(), rows(inbox));
		pull(list(inbox));
		List<String> unread = rows(inbox);
		assertEquals(1, unread.size());
		// A leading ● marks an unread message in its row.
		assertTrue(unread.get(0), unread.get(0).startsWith("● | From Maria Alvarez | "));
		assertEquals(unread, filter(inbox, "unread_filter"));
		assertEquals(new ArrayList<String>(), filter(inbox, "read_filter"));
		// the bookmark filter narrows the search too
		filter(inbox, "all_filter");
		assertEquals(new ArrayList<String>(), filter(inbox, "bookmark_filter"));
		// A second tap on the bookmark filter turns it off again.
		filter(inbox, "bookmark_filter");

		Host.clickRow(list(inbox), "From Maria Alvarez");
		Activity message = Host.launch(Host.nextActivity(2000));
		assertEquals(text, ((android.widget.TextView) Host.view(message, "message")).getText().toString());
		Host.click(message, "bookmark_iv");
		// The same row without its "● | " prefix, which is how it shows once the message has been
		// opened and marked read.
		String read = unread.get(0).substring("● | ".length());
		assertEquals(new ArrayList<String>(), filter(inbox, "unread_filter"));
		assertEquals(Arrays.asList(read), filter(inbox, "read_filter"));
		// a pull while only the unread ones show keeps it read and bookmarked
		filter(inbox, "unread_filter");
		// A pull with only unread rows showing must not undo the read state or the bookmark set on
		// the message screen.
		pull(list(inbox));
		assertEquals(new ArrayList<String>(), rows(inbox));
		filter(inbox, "all_filter");
		assertEquals(Arrays.asList(read), filter(inbox, "bookmark_filter"));
	}

	/** Logs in on this phone as another account would (a phone's own data is that account's), then downloads. */
	/** Maria, from the app users, sends James a message; returns the screen she sent it from. */
	static Activity messageJames(String text) throws Exception {
		// Logs in as the sender and downloads only the app users, which the app user search needs.
		logIn(Event.EMAIL, Event.KEY, "appUsersOnly");
		Activity users = Host.launch(new Intent(Host.app(), AppUserSearchActivity.class));
		Host.type(users, "search_box", "Okafor");
		Host.idle(500);
		Host.clickRow(list(users), "Okafor");
		// On the user's screen, Message starts the compose screen, which is launched in turn.
		Host.clickText(Host.launch(Host.nextActivity(2000)), "Message");
		Activity send = Host.launch(Host.nextActivity(2000));
		Host.type(send, "message", text);
		Host.clickText(send, "Send");
		// Two seconds for the send to reach the server and the screen to toast.
		Host.idle(2000);
		return send;
	}

	/**
	 * Clears every CurrentUser preference first, so nothing of the previous account carries over.
	 * With only set, it runs RetrieveEventInfo with that extra true and waits up to 30 s; with
	 * null, nothing is downloaded.
	 */
	private static void logIn(String email, String key, String only) throws Exception {
		Host.app().getSharedPreferences("CurrentUser", 0).edit().clear().commit();
		Event.logIn(email, key);
		if (only != null) {
			Host.app().startService(new Intent(Host.app(), RetrieveEventInfo.class).putExtra(only, true));
			Host.awaitServices(30000);
		}
	}

	/**
	 * Taps the grouping button, lets the list redraw for 500 ms and returns its rows.
	 */
	private static List<String> group(Activity attendees, String button) throws Exception {
		Host.click(attendees, button);
		Host.idle(500);
		return rows(attendees);
	}

	/**
	 * The same steps as group, for the inbox's filter buttons.
	 */
	private static List<String> filter(Activity inbox, String button) throws Exception {
		Host.click(inbox, button);
		Host.idle(500);
		return rows(inbox);
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(ListView list) throws Exception {
		// All events share one timestamp. The moves run from y=5 to y=405 in steps of 50, nine
		// moves in all, a 400-pixel drag down from the top that the list handles as a pull to
		// refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		for (int y = 5; y <= 405; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 405, 0));
		// Two seconds for the refresh to fetch and the list to redraw.
		Host.idle(2000);
	}

	private static void select(Activity screen, String spinner, String item) throws Exception {
		Spinner view = (Spinner) Host.view(screen, spinner);
		// Every position whose item equals the text is selected, so with duplicates the last one
		// wins, and an absent item leaves the selection unchanged.
		for (int i = 0; i < view.getCount(); i++) {
			if (item.equals(view.getItemAtPosition(i))) {
				view.setSelection(i);
			}
		}
		Host.idle(200);
	}
}
