/*
 * Walks the screens after login: the terms and front matter that must each be accepted in turn,
 * then the event-info page list. It checks that an HTML page, the sponsor list and a web address
 * each open the right screen. It then checks that the privacy screen records agreement and opens
 * the dashboard, and that the web view screen loads the address it is given.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventPagesJobTest {

	@Test
	public void termsFrontMatterEventPagesPrivacyAndWebPagesShowWhatTheEventServes() throws Exception {
		// Launches whatever screen login opened. The terms screen is expected next.
		Host.launch(Event.logIn(Event.EMAIL, Event.KEY));
		SharedPreferences prefs = Host.app().getSharedPreferences("CurrentUser", 0);

		// after the banner: the event's terms, then its front matter, each until accepted
		Intent next = Host.nextActivity(30000);
		// The screen is told which content to show through CONTENT_ID. A missing extra reads as 0
		// and fails the check.
		assertEquals(ContentViewerActivity.TERMS_AND_CONDITIONS, next.getIntExtra(ContentViewerActivity.CONTENT_ID, 0));
		Activity terms = Host.launch(next);
		assertEquals("Terms of Use", text(terms, "header_txt"));
		assertTrue(loaded(terms, "content").contains("Slides, audio and abstracts are for the personal use"));
		assertEquals("I Agree", text(terms, "content_btn"));
		Host.click(terms, "content_btn");
		// After the terms, PrivacySigned is a boolean true. The privacy screen further down stores
		// a string under the same key.
		assertTrue(prefs.getBoolean("PrivacySigned", false));
		Activity front = Host.launch(Host.nextActivity(2000));
		assertEquals("Disclosures", text(front, "header_txt"));
		Host.click(front, "content_btn");
		assertTrue(prefs.getBoolean("FrontMatter", false));
		assertEquals(CalendarFavsSelectionActivity.class.getName(), Host.nextActivity(2000).getComponent().getClassName());

		// the event's pages: an HTML page, the sponsors, a web address
		Activity info = Host.launch(new Intent(Host.app(), EventInfoActivity.class));
		// Gives the page list 600 ms to fill before rows are clicked.
		Host.idle(600);
		ListView pages = (ListView) info.findViewById(android.R.id.list);
		Host.clickRow(pages, "About the Symposium");
		Activity about = Host.launch(Host.nextActivity(2000));
		assertTrue(loaded(about, "webview").contains("Three days of plenaries, sessions and posters"));
		// The info screen stays launched, so its list is reused. Each click is matched with the
		// next started activity.
		Host.clickRow(pages, "Our Sponsors");
		Intent sponsors = Host.nextActivity(2000);
		assertEquals(BoothSearchActivity.class.getName(), sponsors.getComponent().getClassName());
		assertTrue(sponsors.getBooleanExtra("isSponsors", false));
		Host.clickRow(pages, "Event Website");
		Intent site = Host.nextActivity(2000);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.events.example/", site.getDataString());

		// the privacy notice: agreeing records it and opens the dashboard
		prefs.edit().remove("PrivacySigned").commit();
		Activity privacy = Host.launch(new Intent(Host.app(), PrivacyActivity.class));
		Host.click(privacy, "privacy_agree");
		assertEquals("PrivacySigned", prefs.getString("PrivacySigned", null));
		assertEquals(HomeActivity.class.getName(), Host.nextActivity(2000).getComponent().getClassName());
		assertTrue(privacy.isFinishing());

		Activity web = Host.launch(new Intent(Host.app(), WebviewActivity.class).putExtra(WebviewActivity.WEBVIEW_URL, "http://www.events.example/"));
		assertEquals("http://www.events.example/", shadowOf((WebView) Host.view(web, "social_webview")).getLastLoadedUrl());
	}

	private static String text(Activity activity, String id) {
		return ((android.widget.TextView) Host.view(activity, id)).getText().toString();
	}

	private static String loaded(Activity activity, String webView) {
		// Returns the HTML passed to the last loadDataWithBaseURL call. The content screens load
		// an HTML string rather than a URL.
		return shadowOf((WebView) Host.view(activity, webView)).getLastLoadDataWithBaseURL().data;
	}
}
