/*
 * Exercises push notices under Robolectric: device registration, storing an incoming notice, its
 * notification, the notices list with its filters and search, and opening a notice. Every test
 * starts from an emptied database and logs in through Event. Notices arrive through receive(),
 * which starts GCMIntentService with a push intent. It then reads back the stored GCMessage and
 * the posted notification, and returns the intent that notification opens. stored() lists notices
 * newest first, so receive() can take element 0 as the one just delivered, and rows() turns a list
 * into first words for short assertions.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.velnevio.mdanderson2013.dataset.GCMessage;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNoticesJobTest {

	private static final String JAMES = "James Okafor";
	/**
	 * Title and text that the test expects to match a downloaded app message, so the notification
	 * opens MessageView rather than the notice.
	 */
	private static final String JAMES_MESSAGE = "Hi Maria, are you going to the targeted therapies session on Tuesday?";

	/** A fresh phone: no notice and no app message stored yet. */
	@Before
	public void freshPhone() throws Exception {
		// Emptying the database first keeps counts exact; the three-notice assertion below relies
		// on no notice being left from an earlier test.
		Host.freshDatabase();
	}

	@Test
	public void theBannerRegistersTheDeviceAndTheServerKeepsIt() throws Exception {
		// logIn returns the intent it started, which must be the banner.
		Intent banner = Event.logIn(Event.EMAIL, Event.KEY);
		assertEquals(BannerActivity.class.getName(), banner.getComponent().getClassName());
		Host.launch(banner);
		// Waits for the banner to move on, then for services to finish, so registration has
		// completed before the registrar's stored state is read.
		assertEquals(ContentViewerActivity.class.getName(), Host.nextActivity(30000).getComponent().getClassName());
		Host.awaitServices(30000);

		String id = GCMRegistrar.getRegistrationId(Host.app());
		// The id is passed as the failure message so a wrong prefix shows the actual value.
		assertTrue(id, id.startsWith("APA91"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(Host.app()));
		assertTrue(ShadowToast.showedToast("Your device registered with GCM"));

		// a device with an id that the server doesn't have yet sends the same id again
		GCMRegistrar.setRegisteredOnServer(Host.app(), false);
		Host.launch(banner);
		Host.nextActivity(30000);
		// Polls up to 50 times at 200 ms, about 10 s, for the relaunched banner to report the id
		// to the server again.
		for (int i = 0; i < 50 && !GCMRegistrar.isRegisteredOnServer(Host.app()); i++) {
			Host.idle(200);
		}
		assertTrue(GCMRegistrar.isRegisteredOnServer(Host.app()));
		// Registering again keeps the same id instead of obtaining a new one.
		assertEquals(id, GCMRegistrar.getRegistrationId(Host.app()));
	}

	@Test
	public void aNoticeIsStoredNotifiedListedAndReadOnOpening() throws Exception {
		Event.logIn(Event.EMAIL, Event.KEY);
		// Fetches the event's configuration only and waits up to 60 s before any menu reads event
		// data.
		Host.app().startService(new Intent(Host.app(), RetrieveEventInfo.class).putExtra("configInfoOnly", true));
		Host.awaitServices(60000);

		// no notice yet: the notices menu says so and closes
		Activity empty = Host.launch(new Intent(Host.app(), MenuActivity.class).putExtra(MenuActivity.MENU_ID, MenuActivity.GC_MESSAGES_MENU));
		// Idling lets the menu find no notices, show its toast and finish.
		Host.idle(1000);
		assertEquals("No Messages have been received for this event.", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());

		// the first notice comes before any app message is stored; it is one (downloaded then),
		// so its notification opens that message
		Intent a = receive(JAMES, JAMES_MESSAGE);
		assertEquals(MessageView.class.getName(), a.getComponent().getClassName());
		// MessageView takes its id as a String extra, while GCMessageView below takes a long, so
		// the two are read differently.
		assertEquals("1", a.getStringExtra(MessageView.MESSAGE_ID));
		// title and text must both match an app message, else the notice itself opens
		Intent b = receive("Shuttle change", "Buses leave from Gate 2 at 7:30.");
		Intent c = receive(JAMES, "Lunch is served in Hall B.");
		assertEquals(GCMessageView.class.getName(), b.getComponent().getClassName());
		assertEquals(GCMessageView.class.getName(), c.getComponent().getClassName());
		// Different ids show that each unmatched notice gets its own row.
		assertFalse(b.getLongExtra(GCMessageView.MESSAGE_ID, -1) == c.getLongExtra(GCMessageView.MESSAGE_ID, -1));
		assertEquals(3, stored().size());

		// the list, newest first, all unread
		Activity list = Host.launch(new Intent(Host.app(), GCMessageSearchActivity.class));
		Host.idle(1000);
		// Newest first: "Lunch" is from c, "Buses" from b and "Hi" from a, the reverse of arrival
		// order.
		assertEquals("[Lunch, Buses, Hi]", rows(list));
		Host.click(list, "unread_filter");
		Host.idle(500);
		// Nothing has been opened yet, so the unread filter still shows all three.
		assertEquals(3, listView(list).getCount());

		// opening one shows it and marks it read
		Host.clickRow(listView(list), "Shuttle change");
		// The row opens the same id that b's notification opens, so the list and the notification
		// reach one stored row.
		Intent open = Host.nextActivity(2000);
		assertEquals(b.getLongExtra(GCMessageView.MESSAGE_ID, -1), open.getLongExtra(GCMessageView.MESSAGE_ID, -2));
		Activity view = Host.launch(open);
		String shown = Host.describe(view.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Shuttle change") && shown.contains("Buses leave from Gate 2 at 7:30."));
		// After viewing and bookmarking, the loop checks that only the opened notice has viewed
		// and bookmarked set to the string "1".
		Host.click(view, "bookmark_iv");
		for (GCMessage m : stored()) {
			assertEquals(m.getTitle().equals("Shuttle change"), "1".equals(m.getViewed()));
			assertEquals(m.getTitle().equals("Shuttle change"), "1".equals(m.getBookmarked()));
		}

		// the filters follow the read state, the search looks in title and text
		list = Host.launch(new Intent(Host.app(), GCMessageSearchActivity.class));
		Host.click(list, "read_filter");
		Host.idle(500);
		assertEquals("[Buses]", rows(list));
		Host.click(list, "unread_filter");
		Host.idle(500);
		assertEquals("[Lunch, Hi]", rows(list));
		Host.click(list, "all_filter");
		// The search ignores case: "gate" finds "Gate 2" in the text of b; the next search matches
		// only the titles of a and c, so titles are searched too.
		search(list, "gate");
		assertEquals("[Buses]", rows(list));
		search(list, "okafor");
		assertEquals("[Lunch, Hi]", rows(list));
		// with the bookmark filter on, a search finds bookmarked notices only
		Host.click(list, "bookmark_filter");
		// "hall" matches c's text "Hall B", but c is not bookmarked, so the list is empty; "7:30"
		// then finds the bookmarked b.
		search(list, "hall");
		assertEquals("[]", rows(list));
		search(list, "7:30");
		assertEquals("[Buses]", rows(list));
	}

	@Test
	public void theNoticesMenuOpensTheNoticeItShows() throws Exception {
		Event.logIn(Event.EMAIL, Event.KEY);
		Intent first = receive("Room change", "The imaging session moves to Room 310B.");
		// A controller is built directly so the menu can be paused and resumed around the second
		// notice.
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class,
				new Intent(Host.app(), MenuActivity.class).putExtra(MenuActivity.MENU_ID, MenuActivity.GC_MESSAGES_MENU)).setup();
		Host.idle(1000);
		// a newer notice comes while the menu is left; back on it, the newest is on top
		menu.pause();
		Intent second = receive("Poster hall open", "The poster hall opens at 9:00.");
		// Resuming must reload the list, or the row clicked next would not be there.
		menu.resume();
		Host.idle(1000);
		Host.clickRow(listView(menu.get()), "Poster hall open");
		Intent open = Host.nextActivity(2000);
		assertEquals(GCMessageView.class.getName(), open.getComponent().getClassName());
		assertEquals(second.getLongExtra(GCMessageView.MESSAGE_ID, -1), open.getLongExtra(GCMessageView.MESSAGE_ID, -2));
		// An older row still opens its own id, compared against the first notification's intent.
		Host.clickRow(listView(menu.get()), "Room change");
		assertEquals(first.getLongExtra(GCMessageView.MESSAGE_ID, -1), Host.nextActivity(2000).getLongExtra(GCMessageView.MESSAGE_ID, -2));
		String shown = Host.describe(Host.launch(open).getWindow().getDecorView());
		assertTrue(shown, shown.contains("The poster hall opens at 9:00."));
	}

	@Test
	public void theNoticeOfAnAppMessageOpensItWhateverItsText() throws Exception {
		// nanoTime makes the text unique on each run; the accented letter, dash and comma check
		// that the text arrives unchanged.
		String text = "Let's meet at the café — Hall B, 10:00 " + System.nanoTime();
		// Maria, from the app users, sends James a message
		PeopleJobTest.messageJames(text);
		Host.awaitServices(30000);

		// James's phone gets the notice of it: it opens the message, as sent
		Host.app().getSharedPreferences("CurrentUser", 0).edit().clear().commit();
		Event.logIn("james.okafor@example.org", "JOKA42");
		Host.app().startService(new Intent(Host.app(), RetrieveEventInfo.class).putExtra("configInfoOnly", true));
		Host.awaitServices(60000);
		// Title and text match the message downloaded for the recipient, so the notification opens
		// MessageView.
		Intent open = receive("From Maria Alvarez", text);
		assertEquals(MessageView.class.getName(), open.getComponent().getClassName());
		Activity message = Host.launch(open);
		assertEquals(text, ((TextView) Host.view(message, "message")).getText().toString());
	}

	/** Delivers a notice to the app's service as the push service does; returns what its notification opens. */
	private static Intent receive(String title, String message) throws Exception {
		Intent push = new Intent(GCMRegistrar.INTENT_MESSAGE).setClassName(Host.app(), GCMIntentService.class.getName());
		Host.app().startService(push.putExtra("title", title).putExtra("message", message));
		Host.awaitServices(30000);
		GCMessage notice = stored().get(0);
		assertEquals(message, notice.getMessage());
		assertEquals("0", notice.getViewed());
		NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification((int) notice.getId());
		assertEquals(title, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		return shadowOf(shown.contentIntent).getSavedIntent();
	}

	private static List<GCMessage> stored() throws Exception {
		DatabaseHelper helper = DatabaseHelper.getHelper(Host.app());
		// Descending timeReceived puts the newest notice first; the helper is closed only after
		// the query has returned its list.
		List<GCMessage> all = helper.getGCMessageDao().queryBuilder().orderBy("timeReceived", false).query();
		helper.close();
		return all;
	}

	private static ListView listView(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private static void search(Activity list, String text) throws InterruptedException {
		// Idling 500 ms lets the filter apply before rows are read.
		Host.type(list, "search_box", text);
		Host.idle(500);
	}

	/** The first word of each listed notice's text. */
	private static String rows(Activity activity) {
		ListView list = listView(activity);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Takes the first word of each text, e.g. "Buses leave from Gate 2 at 7:30." becomes
			// "Buses"; entries are joined with ", ".
			out.append(out.length() > 0 ? ", " : "").append(((GCMessage) list.getItemAtPosition(i)).getMessage().split(" ")[0]);
		}
		return "[" + out + "]";
	}
}
