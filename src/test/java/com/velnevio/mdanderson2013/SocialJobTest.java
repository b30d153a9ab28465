/*
 * Covers the social features. It loads the event's tweets page by page, reloads them on a pull and
 * composes a tweet through a text box that is shared as plain text. It points the web view at the
 * event's social pages, saves the share-information choice and routes the user on, and builds
 * short links that are fetched once, stored on the record and used in share messages. The helpers
 * count tweet rows inside the header-wrapped adapter, fake a scroll to the end of the list, and
 * follow a short link's redirect to check where it goes.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.thread.BitlyThread;
import com.velnevio.views.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class SocialJobTest {

	@Test
	public void tweetsSocialPagesSharingAndShortLinks() throws Exception {
		Event.load();

		// the event's tweets, five at a time, more when scrolled to the end
		Activity twitter = Host.launch(new Intent(Host.app(), TwitterActivity.class));
		Host.idle(1500);
		assertEquals("#ONC2013 Tweets", ((android.widget.TextView) Host.view(twitter, "title_txt")).getText().toString());
		PullAndLoadListView list = (PullAndLoadListView) twitter.findViewById(android.R.id.list);
		// The first page holds five tweets.
		assertEquals(5, tweets(list));
		Host.clickRow(list, "That's a wrap for #ONC2013");
		// Tapping a tweet opens its status page in WebviewActivity, passed under WEBVIEW_URL.
		assertEquals("http://twitter.com/helencarter_md/status/344470000000000012",
				Host.nextActivity(2000).getStringExtra(WebviewActivity.WEBVIEW_URL));
		scrollToEnd(list);
		// Each scroll to the end adds five more.
		assertEquals(10, tweets(list));
		scrollToEnd(list);
		// When nothing more can be loaded, the list shows a toast instead of growing.
		assertEquals("No more tweets available.", ShadowToast.getTextOfLatestToast());
		// a pull at the top loads the newest tweets again
		list.setSelection(0);
		Host.idle(200);
		PeopleJobTest.pull(list);
		// The pull replaces the list with the newest page, going back to five rows.
		assertEquals(5, tweets(list));
		// no Twitter app here: the tweet is written in a box and sent to whatever shares text
		HomeJobTest.withText(twitter.getWindow().getDecorView(), "Tweet").performClick();
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		EditText tweet = (EditText) shadowOf(box).getView();
		// The box is prefilled with the event and app hashtags, each followed by a space, so typed
		// text is simply appended.
		assertEquals("#ONC2013 #eventScribe ", tweet.getText().toString());
		tweet.append("See you in Room 310A");
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent chooser = Host.nextActivity(2000);
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("#ONC2013 #eventScribe See you in Room 310A", send.getStringExtra(Intent.EXTRA_TEXT));

		Activity facebook = Host.launch(new Intent(Host.app(), SocialActivity.class));
		// With no option given the screen opens the Facebook page, and TWITTER_OPTION switches it
		// to the hashtag search.
		assertEquals("https://www.facebook.com/CoastalOncologySymposium", shadowOf((WebView) Host.view(facebook, "social_webview")).getLastLoadedUrl());
		Activity tweets = Host.launch(new Intent(Host.app(), SocialActivity.class).putExtra("socialOption", SocialActivity.TWITTER_OPTION));
		assertEquals("https://twitter.com/search?q=%23ONC2013", shadowOf((WebView) Host.view(tweets, "social_webview")).getLastLoadedUrl());

		// the share question: sharing goes on to the profile, not sharing to the dashboard
		SharedPreferences prefs = Host.app().getSharedPreferences("CurrentUser", 0);
		// These flags are set up front, so that the share screen's answer is what decides the next
		// screen.
		prefs.edit().putBoolean("PrivacySigned", true).putBoolean("FrontMatter", true).putInt("calendarFavs", 0).commit();
		Activity share = Host.launch(new Intent(Host.app(), ShareInfoActivity.class));
		HomeJobTest.withText(share.getWindow().getDecorView(), "Share my information").performClick();
		assertTrue(prefs.getBoolean("shareOption", false));
		assertEquals(AttendeeProfileActivity.class.getName(), Host.nextActivity(2000).getComponent().getClassName());
		share = Host.launch(new Intent(Host.app(), ShareInfoActivity.class));
		HomeJobTest.withText(share.getWindow().getDecorView(), "Do not share").performClick();
		// assertEquals with a default of true proves the preference was written as false, not
		// merely left absent.
		assertEquals(false, prefs.getBoolean("shareOption", true));
		assertEquals(HomeActivity.class.getName(), Host.nextActivity(2000).getComponent().getClassName());

		// sharing a booth: its short link is fetched once and goes into the message
		DatabaseHelper helper = DatabaseHelper.getHelper(Host.app());
		BoothData booth = helper.getBoothDataDao().queryForAll().get(0);
		// Blanking the stored link and saving it forces the display screen to fetch a new one.
		booth.setBitly("");
		helper.getBoothDataDao().update(booth);
		Activity display = Host.launch(new Intent(Host.app(), BoothDisplayActivity.class).putExtra("boothData", booth));
		Host.idle(1500);
		// The link is re-read from the database, which shows it was stored and not only held in
		// memory.
		String link = helper.getBoothDataDao().queryForId(booth.getBoothID()).getBitly();
		assertTrue(link, link.startsWith("http://bit.ly/"));
		assertTrue(opensPageOf(link, booth.getCompanyName()));
		HomeJobTest.withText(display.getWindow().getDecorView(), "Share").performClick();
		Intent chooser2 = HomeJobTest.opens(((AbstractActivity) display).shareView.findViewById(R.id.tweet));
		Intent shared = chooser2.getParcelableExtra(Intent.EXTRA_INTENT);
		// The message is "Visit", the link, then the hashtags with a trailing space.
		assertEquals("Visit " + link + " #ONC2013 #eventScribe ", shared.getStringExtra(Intent.EXTRA_TEXT));
		// BitlyThread fills in the short links a kind of record lacks
		for (PosterData poster : helper.getPosterDataDao().queryForAll()) {
			// Every poster loses its link, so BitlyThread has something to fill for each one.
			poster.setBitly(null);
			helper.getPosterDataDao().update(poster);
		}
		// run() is called directly, so the links are filled synchronously on the test thread.
		new BitlyThread(Host.app(), BitlyThread.POSTERS).run();
		PosterData poster = helper.getPosterDataDao().queryForAll().get(0);
		assertTrue(opensPageOf(poster.getBitly(), poster.getPosterTitle()));
		helper.close();
	}

	private static int tweets(ListView list) {
		// The list wraps its adapter with header and footer views, so the wrapped adapter's count
		// is the number of tweets alone.
		int count = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		return count;
	}

	private static void scrollToEnd(PullAndLoadListView list) throws InterruptedException {
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// Passing the full adapter count as both the visible and the total count makes the last
		// row look visible, which is what asks for the next page.
		list.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		// Returning to idle ends the fake gesture the way a real scroll would.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.idle(1500);
	}

	/** The short link leads (through the shortener's redirect) to the event server's share page of the item. */
	private static boolean opensPageOf(String link, String title) throws Exception {
		HttpURLConnection redirect = (HttpURLConnection) new URL(link).openConnection();
		// Redirects are not followed, so the shortener's Location header can be read directly.
		redirect.setInstanceFollowRedirects(false);
		String to = redirect.getHeaderField("Location");
		// A missing Location header returns false, and otherwise the target page must contain the
		// item's title.
		return to != null && new String(new URL(to).openStream().readAllBytes(), "UTF-8").contains(title);
	}
}
