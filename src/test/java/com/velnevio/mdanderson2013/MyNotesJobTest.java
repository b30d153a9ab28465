/*
 * Logs in with the event's account, opens the notes screen and checks both summary actions against
 * the stub server. The view action must start a view intent whose page the test fetches itself and
 * finds naming the account. The mail action must toast and leave a mail file for that account. The
 * stored access key is then swapped for one the server rejects, and a second toast must report the
 * failure.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyNotesJobTest {

	@Test
	public void theSummaryOpensOnTheServerAndIsMailedOnRequest() throws Exception {
		Event.logIn(Event.EMAIL, Event.KEY);
		Activity notes = Host.launch(new Intent(Host.app(), MyNotesActivity.class));

		Host.click(notes, "txt_launch_summary");
		Intent summary = Host.nextActivity(2000);
		assertEquals(Intent.ACTION_VIEW, summary.getAction());
		try (InputStream page = new URL(summary.getDataString()).openStream()) {
			String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html, html.contains("my summary") && html.contains(Event.EMAIL));
		}

		// One second before the click, so a mail written just after it still passes the
		// lastModified check even if its file time is coarse.
		long asked = System.currentTimeMillis() - 1000;
		Host.click(notes, "txt_email_summary");
		// Polls up to 50 times, 100 ms apart, for the first toast to appear.
		for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Host.idle(100);
		}
		assertEquals("Your summary will be emailed to you shortly.", ShadowToast.getTextOfLatestToast());
		assertTrue(mailedSince(asked));

		// an access key the server doesn't know gets no mail and says so
		Host.app().getSharedPreferences("CurrentUser", 0).edit().putString("AccountKey", "NOKEY0").commit();
		notes = Host.launch(new Intent(Host.app(), MyNotesActivity.class));
		Host.click(notes, "txt_email_summary");
		// The success toast already counts as one, so waiting for a second shown toast waits for
		// the reply to this new request.
		for (int i = 0; i < 50 && ShadowToast.shownToastCount() < 2; i++) {
			Host.idle(100);
		}
		assertEquals("Your summary could not be sent. Please try again later.", ShadowToast.getTextOfLatestToast());
	}

	private static boolean mailedSince(long time) throws Exception {
		File[] mails = new File("target/stubserver/mail").listFiles();
		// listFiles gives null when the mail folder doesn't exist yet, which counts as no mail
		// sent.
		for (File mail : mails == null ? new File[0] : mails) {
			if (mail.lastModified() >= time && mail.getName().endsWith(Event.EMAIL + ".txt")
					&& new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8).contains("your notes summary")) {
				return true;
			}
		}
		return false;
	}
}
