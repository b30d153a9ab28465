/*
 * Drives the exhibitor and sponsor screens on data downloaded from the server replacement. It
 * covers category browsing, bookmark stars checked against the server's account summary, the booth
 * detail, share mail and send-info request, and list orderings and searches. It also covers the
 * floor-map page driven through javascript: URLs. The static helpers list, rows, row and
 * awaitSummary read the adapter, the visible rows and the server.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Exhibitors and sponsors, from the intents Home and MenuActivity build (gotoExhibitors, gotoSponsors,
 * menuId 5 and 6), on the server replacement's exhibitors.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorsJobTest {

	@Before
	public void freshPhone() throws Exception {
		// Event.load, called by each test, resets the database again.
		Host.freshDatabase();
	}

	@Test
	public void browseByCategoryOpenABoothBookmarkShareAndSendMyInfo() throws Exception {
		Event.load();
		// menuId 5 opens the exhibitor browse menu.
		Activity browse = Host.launch(new Intent(Host.app(), MenuActivity.class).putExtra("menuId", 5));
		assertEquals(Arrays.asList("Browse By Category", "Browse By Company", "Browse By Booth Number"), rows(browse));
		Host.clickRow(list(browse), "Browse By Category");
		Activity categories = Host.launch(Host.nextActivity(2000));
		assertEquals(Arrays.asList("Imaging", "Pharmaceuticals"), rows(categories));
		Host.clickRow(list(categories), "Imaging");
		Activity booths = Host.launch(Host.nextActivity(2000));
		// Rows render as "Company (booth number)".
		assertEquals(Arrays.asList("Clearview Diagnostics (105)", "Helix Imaging Systems (101)"), rows(booths));

		// the star pushes the bookmark to the server, which lists it in the account's summary
		View star = row(list(booths), "Helix").findViewById(R.id.bookmarked);
		star.performClick();
		assertTrue(awaitSummary(true).contains("Helix Imaging Systems"));
		// The filter toggles the list to bookmarked booths only. Idling lets the list refresh.
		Host.click(booths, "bookmark_filter");
		Host.idle(500);
		assertEquals(Arrays.asList("Helix Imaging Systems (101)"), rows(booths));
		row(list(booths), "Helix").findViewById(R.id.bookmarked).performClick();
		assertFalse(awaitSummary(false).contains("Helix Imaging Systems"));

		// A second toggle restores the full list so Helix can be opened from it.
		Host.click(booths, "bookmark_filter");
		Host.idle(500);
		Host.clickRow(list(booths), "Helix");
		Activity booth = Host.launch(Host.nextActivity(2000));
		Host.idle(1000);
		String shown = Host.describe(booth.getWindow().getDecorView());
		// The described view tree shows each text in double quotes, so the quoted match pins the
		// whole label.
		assertTrue(shown, shown.contains("\"Booth 101\"") && shown.contains("PET/CT and MRI systems for oncology imaging."));
		assertNotNull(((ImageView) Host.view(booth, "logo")).getDrawable());
		Host.clickText(booth, "Share");
		Host.idle(1000);
		((BoothDisplayActivity) booth).shareView.findViewById(R.id.email).performClick();
		// The share button starts a chooser, and the email intent travels inside it as
		// EXTRA_INTENT.
		Intent share = Host.nextActivity(2000).getParcelableExtra(Intent.EXTRA_INTENT);
		String mail = share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(mail, mail.contains("400 Harbor Way") && mail.contains("http://bit.ly/") && !mail.contains("null"));

		// The nanoTime suffix makes the request unique, so a mail file left from an earlier run
		// cannot satisfy the check.
		String ask = "Please send the PET/CT brochure, ref " + System.nanoTime();
		Host.click(booth, "btn_send_info");
		Activity send = Host.launch(Host.nextActivity(2000));
		Host.type(send, "et_body", ask);
		Host.click(send, "txt_send");
		Host.idle(3000);
		assertEquals("Your information has been sent to the exhibitor.", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isFinishing());
		boolean mailed = false;
		for (File f : new File("target/stubserver/mail").listFiles()) {
			String m = new String(Files.readAllBytes(f.toPath()), "UTF-8");
			// Any one file in the stub server's mail folder that matches is enough.
			mailed |= m.startsWith("To: booth@helix-imaging.example") && m.contains(ask);
		}
		assertTrue("the exhibitor got the request", mailed);
	}

	@Test
	public void ordersSearchesSponsorLevelsAndTheFloorMap() throws Exception {
		Event.load();
		// Home's gotoExhibitors without the map: by company name; the footer switches to booth numbers,
		// which compare as numbers (95 before 101)
		Activity booths = Host.launch(new Intent(Host.app(), BoothSearchActivity.class).putExtra("isExhibitor", true).putExtra("ordering", 2));
		assertEquals(Arrays.asList("Auric Pharma (210)", "Beacon Oncology Supply (95)", "Clearview Diagnostics (105)", "Helix Imaging Systems (101)"), rows(booths));
		// The footer switches to booth-number order. As text, "101" would sort before "95"; as
		// numbers, 95 comes first.
		Host.click(booths, "booth_num_ord");
		Host.idle(500);
		assertEquals(Arrays.asList("(95) Beacon Oncology Supply", "(101) Helix Imaging Systems", "(105) Clearview Diagnostics", "(210) Auric Pharma"), rows(booths));
		// Search matches booth-number text: "1" keeps 101, 105 and 210 and drops 95.
		Host.type(booths, "search_box", "1");
		Host.idle(500);
		assertEquals(Arrays.asList("(101) Helix Imaging Systems", "(105) Clearview Diagnostics", "(210) Auric Pharma"), rows(booths));
		// a quote in the search text is a plain character
		Host.type(booths, "search_box", "1'");
		Host.idle(500);
		// An added quote matches no booth and must not break the query.
		assertEquals(new ArrayList<String>(), rows(booths));

		// a search stays inside the category and the sponsor list
		Activity pharma = Host.launch(new Intent(Host.app(), BoothSearchActivity.class).putExtra("isExhibitor", true).putExtra("category", "Pharmaceuticals"));
		assertEquals(Arrays.asList("Auric Pharma (210)", "Beacon Oncology Supply (95)", "Clearview Diagnostics (105)"), rows(pharma));
		Host.type(pharma, "search_box", "1");
		Host.idle(500);
		// The search stays inside Pharmaceuticals: "1" keeps 210 and 105 and drops 95.
		assertEquals(Arrays.asList("Auric Pharma (210)", "Clearview Diagnostics (105)"), rows(pharma));
		Activity sponsors = Host.launch(new Intent(Host.app(), BoothSearchActivity.class).putExtra("isSponsors", true));
		// Sponsors come under level headers. A search matching no sponsor leaves no headers
		// either.
		assertEquals(Arrays.asList("Gold Sponsors", "Helix Imaging Systems", "Silver Sponsors", "Auric Pharma"), rows(sponsors));
		Host.type(sponsors, "search_box", "9");
		Host.idle(500);
		assertEquals(new ArrayList<String>(), rows(sponsors));
		Host.type(sponsors, "search_box", "");
		Host.idle(500);
		Host.clickRow(list(sponsors), "Auric");
		// A sponsor row opens the sponsor's website, not a booth screen.
		assertEquals("http://www.auric-pharma.example", Host.nextActivity(1000).getDataString());

		// the floor map: the page, its booths, the list and the booth panel
		Activity map = Host.launch(new Intent(Host.app(), ExhibitorMapActivity.class));
		Host.idle(2000);
		WebView page = (WebView) Host.view(map, "map");
		assertEquals("file:///android_asset/exhibitor_map.html", shadowOf(page).getLastLoadedUrl());
		// The page is not rendered under the shadow, so onPageFinished is called by hand. It must
		// load setCoords.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals("javascript:setCoords()", shadowOf(page).getLastLoadedUrl());
		// its final coordinates come three seconds later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("javascript:setFinalCoords()", shadowOf(page).getLastLoadedUrl());
		Host.clickRow(list(map), "Auric");
		// Picking a row passes the booth's id to the page. 803 is Auric's id, as the DAO lookup
		// below confirms.
		assertEquals("javascript:boothSelected(803);", shadowOf(page).getLastLoadedUrl());
		String panel = Host.describe(Host.view(map, "exhibitor_data_holder"));
		assertTrue(panel, panel.contains("\"Auric Pharma\"") && panel.contains("\"Booth 210\"") && panel.contains("\"9 Riverside Drive\"") && panel.contains("\"Princeton, NJ\""));
		Host.click(map, "booth_bookmark");
		assertEquals("javascript:toggleFavBooth(803,1);", shadowOf(page).getLastLoadedUrl());
		// The bookmark is also written to the local booth row, not only to the page.
		assertEquals("1", DatabaseHelper.getHelper(map).getBoothDataDao().queryForId("803").getBookmarked());
		// a booth tapped on the page
		((ExhibitorMapActivity.ExhibitorMapJavaScriptInterface) shadowOf(page).getJavascriptInterface("ExhibitorMapFunction")).boothSelected("802");
		// The page calls the interface off the UI thread's flow, so a short idle lets the panel
		// update.
		Host.idle(200);
		panel = Host.describe(Host.view(map, "exhibitor_data_holder"));
		// its second address line shows, though the booth shown before had none
		assertTrue(panel, panel.contains("\"Clearview Diagnostics\"") && panel.contains("\"Suite 200\"") && panel.contains("\"Austin, TX\""));
		// a booth without a number, then one with it: its number shows
		BoothData clearview = DatabaseHelper.getHelper(map).getBoothDataDao().queryForId("802");
		// A missing booth number is stored as null.
		clearview.setCompanyBoothNumber(null);
		DatabaseHelper.getHelper(map).getBoothDataDao().update(clearview);
		((ExhibitorMapActivity.ExhibitorMapJavaScriptInterface) shadowOf(page).getJavascriptInterface("ExhibitorMapFunction")).boothSelected("802");
		Host.idle(200);
		// With no number, the "Booth" label is hidden entirely.
		assertFalse(Host.describe(Host.view(map, "exhibitor_data_holder")).contains("Booth"));
		Host.clickText(map, "Back to List");
		Host.clickRow(list(map), "Auric");
		// A booth with a number shown after one without must bring the label back.
		assertTrue(Host.describe(Host.view(map, "exhibitor_data_holder")).contains("\"Booth 210\""));
		Host.clickText(map, "Back to List");
		// Going back clears the page's selection and shows the list again.
		assertEquals("javascript:unselectBooth();", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, Host.view(map, "list_holder").getVisibility());

		// a row's star pushes the bookmark with the account key: encrypted
		List<URI> connections = PresentationsJobTest.watchConnections();
		row(list(map), "Beacon").findViewById(R.id.bookmarked).performClick();
		String key = Host.app().getSharedPreferences("CurrentUser", 0).getString("AccountKey", "");
		// Polls the server until the account summary lists the booth.
		PresentationsJobTest.await("the server keeps the booth", () -> PresentationsJobTest.read("https://www.meetingapp.example/app/notes/summarylauncher.asp?AccountKey=" + key).contains("Beacon Oncology Supply"));
		assertEquals(Collections.singleton("https"), PresentationsJobTest.schemes(connections, "/FavPushEx.asp"));
		// by booth number, the numbers come first, then the others as text (a missing one before "1A")
		BoothData auric = DatabaseHelper.getHelper(map).getBoothDataDao().queryForId("803");
		auric.setCompanyBoothNumber("1A");
		DatabaseHelper.getHelper(map).getBoothDataDao().update(auric);
		// Items are read from the adapter as BoothData, so the order is checked by company name
		// rather than by rendered text.
		ListView byNumber = list(Host.launch(new Intent(Host.app(), BoothSearchActivity.class).putExtra("isExhibitor", true).putExtra("ordering", 1)));
		List<String> order = new ArrayList<String>();
		for (int i = 0; i < byNumber.getCount(); i++) {
			order.add(((BoothData) byNumber.getItemAtPosition(i)).getCompanyName());
		}
		// Order traced: Beacon 95, Helix 101 (numbers first), then Clearview with no number, then
		// Auric's "1A".
		assertEquals(Arrays.asList("Beacon Oncology Supply", "Helix Imaging Systems", "Clearview Diagnostics", "Auric Pharma"), order);
	}

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(android.R.id.list);
	}

	/** The texts of each row the list's adapter holds, in order (a pull-to-refresh header left out). */
	static List<String> rows(Activity screen) {
		ListView list = list(screen);
		List<String> out = new ArrayList<String>();
		// The adapter includes header views, so counting starts after them.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			// Each quoted text at the end of a described line is collected, and several are joined
			// with " | ". A view built fresh with a null convertView covers rows off-screen too.
			// Rows with no text are skipped.
			Matcher text = Pattern.compile("\"(.*)\"$", Pattern.MULTILINE).matcher(Host.describe(list.getAdapter().getView(i, null, list)));
			String row = "";
			while (text.find()) {
				row += (row.isEmpty() ? "" : " | ") + text.group(1);
			}
			if (!row.isEmpty()) {
				out.add(row);
			}
		}
		return out;
	}

	static View row(ListView list, String text) {
		// Only children currently laid out are searched, so a row scrolled out of view makes this
		// throw.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.describe(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new IllegalArgumentException("no row shows " + text);
	}

	/** The server's summary for the account, once it shows the booth bookmarked (or not). */
	static String awaitSummary(boolean bookmarked) throws Exception {
		String key = Host.app().getSharedPreferences("CurrentUser", 0).getString("AccountKey", "");
		String page = "";
		// Polls up to 50 times, 100 ms apart. If the state never arrives, the last page is
		// returned and the caller's assertion fails.
		for (int i = 0; i < 50; i++) {
			try (InputStream in = new URL("https://www.meetingapp.example/app/notes/summarylauncher.asp?AccountKey=" + key).openStream()) {
				page = new String(in.readAllBytes(), "UTF-8");
			}
			if (page.contains("Helix Imaging Systems") == bookmarked) {
				break;
			}
			Host.idle(100);
		}
		return page;
	}
}
