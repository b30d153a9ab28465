/*
 * Runs a presentation's slides end to end on Robolectric: opening them through
 * PresentationDisplayActivity and, when the files are not cached, through SlideDownloader; moving
 * between slides; drawing, highlighting and undoing marks; bookmarking; saving and mailing a
 * slide; and keeping notes per slide. The static helpers look up presentations, slides and stored
 * Coords through DatabaseHelper's DAOs, and they tap and drag on views. SlideDownloadsJobTest
 * reuses them too. Every test starts with Event.load(). Checks against the database are made only
 * after the show is paused, stopped and destroyed and Host.awaitServices has returned, because
 * marks, bookmarks and notes are written and synced when the screen is left.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.velnevio.mdanderson2013.dataset.Coords;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.dataset.SlideData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.service.AutoSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Slides of a presentation: downloaded, shown, marked up, bookmarked, noted, saved and mailed. */
@RunWith(RobolectricTestRunner.class)
public class SlidesJobTest {

	/**
	 * Looks the presentation up by its primary key through the presentation DAO.
	 */
	static PresentationData presentation(String id) throws Exception {
		return DatabaseHelper.getHelper(Host.app()).getPresentationDataDao().queryForId(id);
	}

	/** Opens the presentation's screen and taps its slides button, through the download if needed. */
	static ActivityController<SlideShowActivity> openSlides(String id) throws Exception {
		// The presentation goes in as a parcelable extra under "presentationData", the key the
		// display screen reads.
		Intent display = new Intent(Host.app(), PresentationDisplayActivity.class);
		display.putExtra("presentationData", (Parcelable) presentation(id));
		return openSlides(Host.launch(display));
	}

	static ActivityController<SlideShowActivity> openSlides(Activity display) throws Exception {
		// The slides button leads to SlideDownloader when the slide files are not all cached and
		// straight to SlideShowActivity otherwise; both paths end at the show.
		Host.click(display, "downloader_viewer");
		Intent next = Host.nextActivity(5000);
		if (next.getComponent().getClassName().equals(SlideDownloader.class.getName())) {
			// The downloader is launched so that it actually runs, and its status text must
			// already report progress.
			assertTrue(text(Host.launch(next), "retrieving_thumbnails").startsWith("Downloading slide "));
			// A longer wait here gives the downloader time to fetch every slide before the show is
			// started.
			next = Host.nextActivity(30000);
		}
		assertNotNull("the slides did not open", next);
		assertEquals(SlideShowActivity.class.getName(), next.getComponent().getClassName());
		// setup() takes the show through create, start and resume with the intent the app
		// produced, so it sees exactly what was passed on.
		ActivityController<SlideShowActivity> show = Robolectric.buildActivity(SlideShowActivity.class, next).setup();
		Host.idle(300);
		return show;
	}

	static String text(Activity screen, String id) {
		return ((TextView) Host.view(screen, id)).getText().toString();
	}

	/** Taps the view in the popup that shows the text (popup rows have no ids). */
	static void tap(View root, String text) throws InterruptedException {
		// contentEquals compares the CharSequence text directly, so styled text matches as well as
		// plain strings.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			root.performClick();
			Host.idle(100);
			return;
		}
		// The search is depth-first, and it keeps going after a match, so every view with the
		// given text is clicked.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			tap(((ViewGroup) root).getChildAt(i), text);
		}
	}

	/** A finger put down at the first point, moved through the others and lifted at the last. */
	static void drag(View view, float... xy) {
		// The coordinates come in x,y pairs. For example, drag(v, 40,40, 60,50, 80,60) sends DOWN
		// at (40,40), MOVE at (60,50) and UP at (80,60).
		for (int i = 0; i < xy.length; i += 2) {
			// With a single pair only DOWN is sent, because the first index is tested before the
			// last.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0);
			view.dispatchTouchEvent(event);
			// Each event is recycled after dispatch, returning it to MotionEvent's pool.
			event.recycle();
		}
	}

	/**
	 * slideNum is matched as a string, so the number is concatenated onto an empty string before
	 * the query.
	 */
	static SlideData slide(String presentationId, int slideNum) throws Exception {
		return DatabaseHelper.getHelper(Host.app()).getSlideDataDao().queryBuilder().where()
				.eq("presentationID", presentationId).and().eq("slideNum", "" + slideNum).queryForFirst();
	}

	static List<Coords> coords(SlideData sd) throws Exception {
		// Ordering by id gives the Coords in the order they were stored, which the endSegment
		// checks depend on.
		return DatabaseHelper.getHelper(Host.app()).getCoordsDao().queryBuilder().orderBy("id", true).where().eq("slideData_id", sd.getId()).query();
	}

	@Test
	public void slidesAreDownloadedShownMarkedUpBookmarkedAndComeBackWhenReopened() throws Exception {
		Event.load();
		ActivityController<SlideShowActivity> controller = openSlides("102");
		SlideShowActivity show = controller.get();
		assertEquals("Slide 1/4", text(show, "txt_slide_counter"));
		// On the first slide the back arrow is hidden.
		assertEquals(View.INVISIBLE, Host.view(show, "slide_previous").getVisibility());

		Host.click(show, "slide_next");
		Host.click(show, "slide_next");
		Host.click(show, "slide_previous");
		assertEquals("Slide 2/4", text(show, "txt_slide_counter"));
		Host.click(show, "slide_select");
		assertTrue(show.slideSelectPW.isShowing());
		// The fourth row of the slide picker is tapped, and choosing a row also closes the picker.
		show.presentation_slider.getChildAt(3).findViewById(R.id.list_slide).performClick();
		Host.idle(100);
		assertEquals("Slide 4/4", text(show, "txt_slide_counter"));
		assertFalse(show.slideSelectPW.isShowing());
		// On the last slide the forward arrow is hidden.
		assertEquals(View.INVISIBLE, Host.view(show, "slide_next").getVisibility());
		Host.click(show, "slide_previous");
		Host.click(show, "slide_previous");

		// The "?" help overlay is found by its text and dismissed through the "dismisser" view.
		Host.clickText(show, "?");
		assertTrue(Host.describe(show.getWindow().getDecorView()).contains("Bookmark this slide"));
		Host.click(show, "dismisser");
		assertFalse(Host.describe(show.getWindow().getDecorView()).contains("Bookmark this slide"));

		// navigating: a drag pans, it leaves no mark; drawing and highlighting go through the attacher
		View page = show.slideMarkups.get(2).getView();
		// With no tool chosen a drag only pans, so the stack stays empty.
		drag(page, 40, 40, 120, 60);
		assertEquals(0, show.slideMarkups.get(2).getCoordsStack().size());
		Host.click(show, "draw_txt");
		drag(page, 40, 40, 60, 50, 80, 60);
		drag(page, 40, 200, 90, 210, 120, 230, 150, 240);
		Host.click(show, "highlight_txt");
		drag(page, 20, 300, 100, 300, 200, 300);
		// The expected 6 is three parts: 2 for the three-point stroke, 3 for the four-point stroke
		// and 1 for the highlight.
		assertEquals(2 + 3 + 1, show.slideMarkups.get(2).getCoordsStack().size());

		// undo last drops the highlight, then the whole second stroke, and leaves the first
		Host.click(show, "slide_undo");
		show.undoPopup.findViewById(R.id.last_drawn).performClick();
		// Undoing the last item removes only the highlight, going from 6 to 5.
		assertEquals(5, show.slideMarkups.get(2).getCoordsStack().size());
		Host.click(show, "slide_undo");
		show.undoPopup.findViewById(R.id.last_drawn).performClick();
		// The second undo removes all 3 entries of the four-point stroke at once, leaving the
		// first stroke's 2.
		assertEquals(2, show.slideMarkups.get(2).getCoordsStack().size());
		// The first stroke's first entry carries the endSegment flag.
		assertTrue(show.slideMarkups.get(2).getCoordsStack().getFirst().endSegment);

		Host.click(show, "slide_bookmark");
		assertEquals(View.VISIBLE, Host.view(show, "bookmark").getVisibility());
		Host.click(show, "slide_next");
		assertEquals(View.INVISIBLE, Host.view(show, "bookmark").getVisibility());
		// Marks and bookmarks are written when the show is left, so the database is read only
		// after destroy and the service wait.
		controller.pause().stop().destroy();
		Host.idle(1000);
		Host.awaitServices(20000);

		// stored, and sent to the server (the sync clears the flag)
		SlideData two = slide("102", 2);
		assertEquals("1", two.getBookmarked());
		assertEquals("1", two.getSynced());
		// The two stored Coords keep the endSegment flag on the first entry only.
		List<Coords> stored = coords(two);
		assertEquals(2, stored.size());
		assertTrue(stored.get(0).endSegment);
		assertFalse(stored.get(1).endSegment);

		// another presentation's slides in between, then back: the marks and the star come from the database
		openSlides("104").pause().stop().destroy();
		controller = openSlides("102");
		show = controller.get();
		Host.click(show, "slide_next");
		// Slide 2 reopens with its star shown and the same two marks, read back from the database.
		assertEquals(View.VISIBLE, Host.view(show, "bookmark").getVisibility());
		assertEquals(2, show.slideMarkups.get(2).getCoordsStack().size());

		// undo all, then take the star off: nothing is left once the slide is left
		Host.click(show, "slide_undo");
		// Undoing all segments clears the stack, and then the star is removed as well.
		show.undoPopup.findViewById(R.id.all_segments).performClick();
		Host.click(show, "slide_bookmark");
		controller.pause().stop().destroy();
		Host.idle(1500);
		// Both the Coords rows and the bookmark flag are cleared once the show closes.
		assertEquals(0, coords(slide("102", 2)).size());
		assertEquals("0", slide("102", 2).getBookmarked());
	}

	@Test
	public void aSlideIsSavedAndMailedAsAJpegAndNotesAreStoredPerSlideSyncedAndMailed() throws Exception {
		Event.load();
		// slide 2 is in the cache already (fetched ahead, as bookmarking does): the download takes the two others
		PresentationData ahead = presentation("106");
		// Slide 2 is fetched on its own first, retrying up to 50 times at 200 ms each, so that the
		// later download only takes slides 1 and 3.
		for (int i = 0; i < 50 && DiscCacheUtil.findInCache(ahead.getFilenameURL("2"), ImageLoader.getInstance().getDiscCache()) == null; i++) {
			ahead.downloadSlide(2, ImageLoader.getInstance(), new DisplayImageOptions.Builder().cacheOnDisc().build());
			Host.idle(200);
		}
		ActivityController<SlideShowActivity> controller = openSlides("106");
		SlideShowActivity show = controller.get();
		Host.click(show, "draw_txt");
		drag(show.slideMarkups.get(1).getView(), 40, 40, 80, 60);

		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// The first image insert is expected to get ".../1", so the JPEG the app writes for that
		// URI lands in the saved stream.
		shadowOf(show.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
		Host.click(show, "slide_share");
		tap(show.popupView, "Save Slide");
		// The media row is inserted as image/jpeg.
		assertEquals("image/jpeg", shadowOf(show.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
		// The saved file decodes to a 1024-pixel-wide image, the full slide rather than a
		// thumbnail.
		assertEquals(1024, ImageIO.read(new ByteArrayInputStream(saved.toByteArray())).getWidth());

		Host.click(show, "slide_share");
		tap(show.popupView, "Email Slide");
		// The mail is wrapped in a chooser, so the real ACTION_SEND intent is taken from its
		// EXTRA_INTENT.
		Intent mail = (Intent) shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("image/jpeg", mail.getType());
		// The attachment is read back from the file path of the stream URI.
		File attached = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("EventScribeEmailedImage.jpg", attached.getName());
		assertEquals(1024, ImageIO.read(attached).getWidth());

		// notes typed on slides 1 and 3 (on the notes screen) are mailed, in slide order
		Host.click(show, "slide_notes");
		Intent notes = shadowOf(Host.app()).getNextStartedActivity();
		// The notes screen is started with slideCount 1 and then titles itself "Slide 1/3".
		assertEquals(1, notes.getIntExtra("slideCount", 0));
		// The show is paused before the notes screen is built, and its services finish first, so
		// they do not mix with the sync checked next.
		controller.pause();
		Host.awaitServices(20000);
		ActivityController<SlideShowNotes> notesController = Robolectric.buildActivity(SlideShowNotes.class, notes).setup();
		Host.idle(200);
		SlideShowNotes notesScreen = notesController.get();
		assertEquals("Slide 1/3 Notes", text(notesScreen, "slide_notes_title_txt"));
		Host.type(notesScreen, "slide_notes", "Phase I design");
		Host.view(notesScreen, "slide_next").performClick();
		// Moving on stores the typed note and marks the slide unsynced.
		assertEquals("Phase I design", slide("106", 1).getNotes());
		assertEquals("0", slide("106", 1).getSynced());
		Intent sync = shadowOf(Host.app()).getNextStartedService();
		assertEquals(AutoSyncService.class.getName(), sync.getComponent().getClassName());
		// The sync request names the stored slide by its database id under "syncID".
		assertEquals(slide("106", 1).getId(), sync.getIntExtra("syncID", 0));
		// Robolectric only records started services, so the captured intent is started again and
		// run by hand.
		Host.app().startService(sync);
		Host.runStartedServices();

		// slide 2 has no notes and an empty field: no change, nothing is written or sent
		assertEquals("Slide 2/3 Notes", text(notesScreen, "slide_notes_title_txt"));
		Host.view(notesScreen, "slide_next").performClick();
		// An unchanged empty note starts no service, and the slide's notes stay null.
		assertEquals(null, shadowOf(Host.app()).peekNextStartedService());
		assertEquals(null, slide("106", 2).getNotes());

		// with manual sync chosen, a note is stored unsynced and nothing is sent
		Host.app().getSharedPreferences("CurrentUser", 0).edit().putBoolean("manualSyncPref", true).commit();
		Host.type(notesScreen, "slide_notes", "Consent checklist");
		Host.view(notesScreen, "slide_previous").performClick();
		// Two taps back go from slide 3 to slide 1, and the field shows slide 1's stored note.
		Host.view(notesScreen, "slide_previous").performClick();
		assertEquals(null, shadowOf(Host.app()).peekNextStartedService());
		assertEquals("0", slide("106", 3).getSynced());
		assertEquals("Phase I design", text(notesScreen, "slide_notes"));
		notesController.pause().stop().destroy();
		Host.awaitServices(20000);
		// Slide 1 reads as synced once the services started on leaving have run.
		assertEquals("1", slide("106", 1).getSynced());
		controller.resume();
		Host.idle(300);
		Host.click(show, "slide_share");
		tap(show.popupView, "Email Notes");
		mail = (Intent) shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", mail.getType());
		// The mailed text lists the notes in slide order and leaves out slide 2, which has none.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nSlide 1: Phase I design\nSlide 3: Consent checklist\n"));
		controller.pause().stop().destroy();
	}

	/** Leaves the given slides (in order) in the image cache, fetched as bookmarking does, and no others. */
	static void cacheOnly(PresentationData pd, int... slides) throws Exception {
		// Each slide is either deleted from the cache or fetched into it, depending on whether its
		// number is listed.
		for (int i = 1; i <= pd.getSlidesCount(); i++) {
			File cached = DiscCacheUtil.findInCache(pd.getFilenameURL("" + i), ImageLoader.getInstance().getDiscCache());
			// binarySearch needs the numbers sorted ascending. With none listed, every cached
			// slide is deleted.
			boolean keep = Arrays.binarySearch(slides, i) >= 0;
			if (cached != null && !keep) {
				cached.delete();
			}
			// Fetching retries up to 50 times at 200 ms each, and stops as soon as the file is on
			// disc.
			for (int tries = 0; keep && tries < 50 && DiscCacheUtil.findInCache(pd.getFilenameURL("" + i), ImageLoader.getInstance().getDiscCache()) == null; tries++) {
				pd.downloadSlide(i, ImageLoader.getInstance(), new DisplayImageOptions.Builder().cacheOnDisc().build());
				Host.idle(200);
			}
		}
	}

	@Test
	public void theSlidesOpenWhateverTheCacheHoldsAndAMissingSlideIsToldOf() throws Exception {
		Event.load();
		// the screen offers the download, and meanwhile every slide arrives (fetched ahead): the tap still opens them
		PresentationData two = presentation("104");
		// An empty cache makes the display screen offer "Download Slides".
		cacheOnly(two);
		Activity display = Host.launch(new Intent(Host.app(), PresentationDisplayActivity.class).putExtra("presentationData", (Parcelable) two));
		assertEquals("Download Slides", text(display, "download_view_txt"));
		// Both slides of "104" are then cached behind the screen's back, so the tap must still
		// open the show after SlideDownloader.
		cacheOnly(two, 1, 2);
		Host.click(display, "downloader_viewer");
		Intent next = Host.nextActivity(5000);
		assertEquals(SlideDownloader.class.getName(), next.getComponent().getClassName());
		Host.launch(next);
		next = Host.nextActivity(5000);
		assertNotNull("the slides did not open", next);
		assertEquals(SlideShowActivity.class.getName(), next.getComponent().getClassName());

		// the phone brings back the slides of a presentation with audio after it ended the app's process; the cache
		// has lost slide 1 and the player service is not back yet: the audio button and a tool still answer
		PresentationData seven = presentation("107");
		cacheOnly(seven, 2, 3);
		// The show is built straight from an intent, without the display screen or the downloader,
		// so slide 1 is really missing when it opens.
		ActivityController<SlideShowActivity> restored = Robolectric.buildActivity(SlideShowActivity.class,
				new Intent(Host.app(), SlideShowActivity.class).putExtra("presentationData", (Parcelable) seven)).setup();
		Host.idle(300);
		// The missing slide is reported by a toast instead of stopping the show.
		assertEquals("Slide was not downloaded", ShadowToast.getTextOfLatestToast());
		Host.click(restored.get(), "audio_toggle");
		assertEquals("Loading Audio...", ShadowToast.getTextOfLatestToast());
		Host.click(restored.get(), "draw_txt");
		restored.pause().stop().destroy();

		// the same with slide 4 of four lost; low on memory, the phone has the pages beyond the next one dropped
		PresentationData four = presentation("102");
		// Only slide 4 is left out, so the failure shows up only after moving to the end.
		cacheOnly(four, 1, 2, 3);
		restored = Robolectric.buildActivity(SlideShowActivity.class,
				new Intent(Host.app(), SlideShowActivity.class).putExtra("presentationData", (Parcelable) four)).setup();
		Host.idle(300);
		SlideShowActivity show = restored.get();
		// onLowMemory is called directly, before moving through the slides.
		show.onLowMemory();
		Host.click(show, "slide_next");
		Host.click(show, "slide_next");
		Host.click(show, "slide_next");
		assertEquals("Slide 4/4", text(show, "txt_slide_counter"));
		assertEquals("Slide was not downloaded", ShadowToast.getTextOfLatestToast());
		restored.pause().stop().destroy();
	}

	/** The phone's own decoder: a slide file cut short decodes to nothing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCachedSlideThatCannotBeDecodedIsDroppedAndFetchedAgain() throws Exception {
		Event.load();
		openSlides("104").pause().stop().destroy();
		File cached = DiscCacheUtil.findInCache(presentation("104").getFilenameURL("1"), ImageLoader.getInstance().getDiscCache());
		// Only the first 16 bytes are kept, so the file exists but cannot be decoded by the native
		// graphics mode.
		Files.write(cached.toPath(), Arrays.copyOf(Files.readAllBytes(cached.toPath()), 16));
		openSlides("104").pause().stop().destroy();
		assertEquals("Slide was not downloaded", ShadowToast.getTextOfLatestToast());
		// The broken file is deleted when it fails to decode, not kept in the cache.
		assertFalse(cached.exists());
		SlideShowActivity show = openSlides("104").get();
		// The third opening fetches slide 1 again and has its page at index 1.
		assertNotNull(show.slideMarkups.get(1));
	}
}
