/*
 * Checks that event images reach the image loader's disc cache. After Event.load() the first test
 * builds, from the database, every URL of a photo, logo, map and thumbnail and polls the cache
 * until each one is there. It then drives Home and Settings to start the all-slides and
 * all-posters downloaders. The second test checks that the thumbnail grids open the right detail
 * screens, and that the quality choice stored in the CurrentUser preferences switches slide URLs
 * to "@2x" files for a presentation that offers them. missing() is the shared polling helper, and
 * SlidesJobTest supplies the lookups, slide opening and drag gestures.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.velnevio.mdanderson2013.dataset.AppUser;
import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.dataset.Coords;
import com.velnevio.mdanderson2013.dataset.MapData;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.service.AllPostersDownloader;
import com.velnevio.mdanderson2013.service.AllSlidesDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Images fetched ahead (all slides, all posters, photos, logos, maps), thumbnails and slide quality. */
@RunWith(RobolectricTestRunner.class)
public class SlideDownloadsJobTest {

	/** The URLs of the list not in the image cache, after waiting up to 20 s for the loader. */
	private static List<String> missing(List<String> urls) throws InterruptedException {
		// The list is copied, so the caller's list is never changed, and entries are removed as
		// their files appear in the cache.
		List<String> missing = new ArrayList<String>(urls);
		// The loop stops early once every URL is cached, so a passing test waits only as long as
		// the loader needs.
		for (int i = 0; i < 100 && !missing.isEmpty(); i++) {
			Host.idle(200);
			// findInCache returns null while a URL has no file on disc, so only URLs whose file
			// exists are dropped.
			missing.removeIf(url -> DiscCacheUtil.findInCache(url, ImageLoader.getInstance().getDiscCache()) != null);
		}
		// An empty list means everything arrived; any URL left is named in the assertion failure.
		return missing;
	}

	@Test
	public void slidesPostersPhotosLogosAndMapsAreFetchedIntoTheImageCache() throws Exception {
		Event.load();
		DatabaseHelper helper = DatabaseHelper.getHelper(Host.app());
		// the first event download fetches photos, logos, maps and thumbnails (DownloadAll)
		List<String> images = new ArrayList<String>();
		// Presenters with an empty photo file name have no photo to fetch, so they add nothing.
		for (PresenterData presenter : helper.getPresenterDataDao().queryForAll()) {
			if (!presenter.getPresenterPhotoFileName().isEmpty()) {
				images.add("http://www.speaker-photos.example/Uploads/photos/" + presenter.getPresenterPhotoFileName());
			}
		}
		// Only booths with a logo contribute, and the URL comes from getBitmapURL rather than from
		// the logo field itself.
		for (BoothData booth : helper.getBoothDataDao().queryForAll()) {
			if (!booth.getCompanyLogoRastor().isEmpty()) {
				images.add(booth.getBitmapURL());
			}
		}
		for (AppUser user : helper.getAppUserDao().queryForAll()) {
			if (!user.getPhoto().isEmpty()) {
				images.add(user.getPhoto());
			}
		}
		// Every map is added unconditionally.
		for (MapData map : helper.getMapDataDao().queryForAll()) {
			images.add(map.getUrl());
		}
		List<String> slides = new ArrayList<String>();
		for (PresentationData pd : helper.getPresentationDataDao().queryForAll()) {
			// A presentation with no slides has no thumbnail to fetch.
			if (pd.getSlidesCount() > 0) {
				images.add(pd.getThumbnailURL(""));
			}
			// Slide numbers run from 1 to getSlidesCount inclusive, so a presentation with 4
			// slides yields URLs for "1" to "4".
			for (int i = 1; i <= pd.getSlidesCount(); i++) {
				slides.add(pd.getFilenameURL("" + i));
			}
		}
		List<String> posters = new ArrayList<String>();
		for (PosterData poster : helper.getPosterDataDao().queryForAll()) {
			// Posters without a bitmap are skipped for both the 150 thumbnail and the 1024 full
			// image.
			if (poster.bmpExists()) {
				images.add(poster.getThumbnailURL("150"));
				posters.add(poster.getFilenameURL("1024"));
			}
		}
		images.add(EventScribeApplication.getConfigInfoInstance().getExMapImage());
		// The terms follow the order the lists are filled: presenter photos, booth logos, user
		// photos, maps, presentation thumbnails, poster thumbnails and the exhibit map, 23 URLs in
		// all.
		assertEquals(5 + 3 + 2 + 2 + 7 + 3 + 1, images.size());
		// Comparing with an empty list makes a failure print exactly which URLs never reached the
		// cache.
		assertEquals(new ArrayList<String>(), missing(images));

		// Home's two download buttons fetch every slide and every poster
		Activity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
		Host.click(home, "presentation_download");
		// Only the presentations button is checked for a toast, because the later poster click
		// would replace it.
		assertEquals("Downloading Presentations", ShadowToast.getTextOfLatestToast());
		Host.click(home, "poster_download");
		// 22 slide URLs across all presentations; the count is checked before waiting, so a wrong
		// data set fails fast.
		assertEquals(22, slides.size());
		assertEquals(new ArrayList<String>(), missing(slides));
		assertEquals(new ArrayList<String>(), missing(posters));

		// the settings rows start the same services
		ListActivity settings = (ListActivity) Host.launch(new Intent(Host.app(), SettingsActivity.class));
		Host.clickRow(settings.getListView(), "Download All Slides");
		Host.clickRow(settings.getListView(), "Download All Posters");
		Host.idle(100);
		// The two services started last are expected in the order their rows were clicked: slides
		// first, then posters.
		assertEquals(AllSlidesDownloader.class, Host.services.get(Host.services.size() - 2).getClass());
		assertEquals(AllPostersDownloader.class, Host.services.get(Host.services.size() - 1).getClass());
	}

	@Test
	public void thumbnailsOpenTheirScreensAndHighQualityFetchesTheLargerSlides() throws Exception {
		Event.load();
		GridView grid = (GridView) Host.view(Host.launch(new Intent(Host.app(), ThumbnailSearchActivity.class)), "thumbnail_grid");
		// Seven presentation thumbnails, matching the seven thumbnail URLs counted in the first
		// test.
		assertEquals(7, grid.getAdapter().getCount());
		// The click on position 0 is expected to start PresentationDisplayActivity with the first
		// presentation passed as a parcelable.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent opened = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(PresentationDisplayActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Early-Phase Trials: A Practical Guide", ((PresentationData) opened.getParcelableExtra("presentationData")).getPresentationTitle());

		// The "posters" extra switches the same screen to the three posters.
		grid = (GridView) Host.view(Host.launch(new Intent(Host.app(), ThumbnailSearchActivity.class).putExtra("posters", true)), "thumbnail_grid");
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		opened = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(PosterDisplayActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Tumour Heterogeneity on Serial Biopsies", ((PosterData) opened.getParcelableExtra("posterData")).getPosterTitle());

		// slide file names: client-event-presentation-slide, "@2x" for high quality where offered
		PresentationData offers2x = SlidesJobTest.presentation("105");
		PresentationData normalOnly = SlidesJobTest.presentation("104");
		// The slide number is padded to three digits, so "1" becomes "001".
		assertTrue(offers2x.getFilenameURL("1").endsWith("/slides/220/824/220-824-105-001.PNG"));
		assertTrue(offers2x.getThumbnailURL("").endsWith("/220-824-105-001.jpg"));
		// The audio URL uses "9105" for presentation 105 and an unpadded slide number, unlike the
		// slide file names.
		assertTrue(offers2x.getAudioFileURL(2).endsWith("/220-824-9105-2.mp3"));
		Activity quality = Host.launch(new Intent(Host.app(), SlideQualityActivity.class));
		Host.clickText(quality, "High quality");
		// Choosing a quality closes the screen and moves on to ContentViewerActivity.
		assertTrue(quality.isFinishing());
		assertEquals(ContentViewerActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Host.app().getSharedPreferences("CurrentUser", 0).getBoolean("highSlideQuality", false));
		// With the preference on, slide 12 of presentation 105 gets the "@2x" suffix, while 104
		// keeps the plain name.
		assertTrue(offers2x.getFilenameURL("12").endsWith("/220-824-105-012@2x.PNG"));
		assertTrue(normalOnly.getFilenameURL("1").endsWith("/220-824-104-001.PNG"));

		ActivityController<SlideShowActivity> controller = SlidesJobTest.openSlides("105");
		SlideShowActivity show = controller.get();
		// The slide dimensions read through the show's loader come from the 2048-wide high-quality
		// file.
		assertEquals(2048, offers2x.getSlideDims(show.imageLoader, 1).outWidth);
		assertEquals(1600, show.emptyBitmap.getWidth());
		Host.click(show, "draw_txt");
		SlidesJobTest.drag(show.slideMarkups.get(1).getView(), 40, 40, 80, 60);
		// A stroke drawn while high quality is on records Coords.HIGH_QUALITY, so marks stay tied
		// to the resolution they were drawn at.
		assertEquals(Coords.HIGH_QUALITY, show.slideMarkups.get(1).getCoordsStack().getFirst().quality);
		show.finish();
		// The controller is wound down fully so the show does not outlive the test's next steps.
		controller.pause().stop().destroy();

		Activity quality2 = Host.launch(new Intent(Host.app(), SlideQualityActivity.class));
		Host.clickText(quality2, "Normal quality");
		// Switching back to normal quality drops the "@2x" suffix again.
		assertTrue(offers2x.getFilenameURL("1").endsWith("/220-824-105-001.PNG"));
	}
}
