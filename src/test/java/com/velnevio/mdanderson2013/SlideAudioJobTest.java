/*
 * Drives PresentationDisplayActivity and SlideShowActivity under Robolectric and checks
 * PlayerService.mp through ShadowMediaPlayer. playing() reduces it to the state plus the slide
 * number taken from its source URI. toggle() reads the toggle's bitmap so it can be compared by
 * identity with the activity's pause and play bitmaps. Presentations and slide opening come from
 * SlidesJobTest. Each test builds the display first, so the player service exists before slides
 * open.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.widget.ImageView;

import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** A presentation's audio: it plays with the slides, follows them and pauses. */
@RunWith(RobolectricTestRunner.class)
public class SlideAudioJobTest {

	/** The player's state and the slide whose audio it holds, e.g. "STARTED 2". */
	private static String playing() {
		ShadowMediaPlayer player = shadowOf(PlayerService.mp);
		String uri = player.getSourceUri().toString();
		// The slide number lies between the last '-' and ".mp3", e.g. "...-9101-1.mp3" gives "1";
		// the URI must contain ".mp3" after its last '-'.
		return player.getState() + " " + uri.substring(uri.lastIndexOf('-') + 1, uri.indexOf(".mp3"));
	}

	private static Bitmap toggle(SlideShowActivity show) {
		return ((BitmapDrawable) ((ImageView) Host.view(show, "audio_toggle")).getDrawable()).getBitmap();
	}

	@Test
	public void audioPlaysWithTheSlidesFollowsThemAndPauses() throws Exception {
		Event.load();
		// a call the player does not allow in its state fails the test
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		Intent intent = new Intent(Host.app(), PresentationDisplayActivity.class);
		intent.putExtra("presentationData", (Parcelable) SlidesJobTest.presentation("103"));
		ActivityController<PresentationDisplayActivity> display = Robolectric.buildActivity(PresentationDisplayActivity.class, intent).setup();
		Host.idle(300);
		// The display only prepares slide 1; opening the slides starts it.
		assertEquals("PREPARED 1", playing());

		ActivityController<SlideShowActivity> controller = SlidesJobTest.openSlides(display.get());
		SlideShowActivity show = controller.get();
		assertEquals("STARTED 1", playing());
		assertSame(show.pauseButton, toggle(show));

		ShadowMediaPlayer first = shadowOf(PlayerService.mp);
		Host.click(show, "slide_next");
		assertEquals("STARTED 2", playing());
		// Moving on pauses the previous player and rewinds it to position 0 instead of releasing
		// it.
		assertEquals(State.PAUSED, first.getState());
		assertEquals(0, first.getCurrentPositionRaw());
		// one more on drops slide 1's player, which is released
		Host.click(show, "slide_next");
		assertEquals(State.END, first.getState());
		// Back to slide 2; the next click returns to slide 1.
		Host.click(show, "slide_previous");

		// back to 1, a jump to 3 in the slide picker (its players are released), then one back and one forward again
		Host.click(show, "slide_previous");
		// Slide 1's player is kept to check that the jump releases it.
		ShadowMediaPlayer one = shadowOf(PlayerService.mp);
		Host.click(show, "slide_select");
		// Child index 2 in the slider is slide 3.
		show.presentation_slider.getChildAt(2).findViewById(R.id.list_slide).performClick();
		Host.idle(200);
		assertEquals("STARTED 3", playing());
		assertEquals(State.END, one.getState());
		Host.click(show, "slide_previous");
		assertEquals("STARTED 2", playing());
		Host.click(show, "slide_next");
		assertEquals("STARTED 3", playing());

		// Pausing swaps the toggle to the play bitmap; a second click starts slide 3 again.
		Host.click(show, "audio_toggle");
		assertEquals("PAUSED 3", playing());
		assertSame(show.playButton, toggle(show));
		Host.click(show, "audio_toggle");
		assertEquals("STARTED 3", playing());

		// leaving the slides stops the audio; coming back to them plays it again
		show.finish();
		// The activity is finished and driven through its lifecycle; the audio is paused at slide
		// 3, not released.
		controller.pause().stop().destroy();
		Host.idle(200);
		assertEquals("PAUSED 3", playing());
		// Pausing and resuming the display before reopening; the reopened slides start slide 3
		// again.
		display.pause().resume();
		Host.idle(200);
		controller = SlidesJobTest.openSlides(display.get());
		assertEquals("STARTED 3", playing());
		controller.get().finish();
		controller.pause().stop().destroy();

		display.get().finish();
		display.pause().stop().destroy();
		// Destroying the display stops PlayerService.
		assertEquals(PlayerService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aPlayPressedOnTheNotesWhileTheAudioLoadsIsServedOnce() throws Exception {
		Event.load();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		// With autoplay off, opening the slides only prepares slide 1.
		Host.app().getSharedPreferences("CurrentUser", 0).edit().putBoolean("autoplay", false).commit();
		Intent intent = new Intent(Host.app(), PresentationDisplayActivity.class);
		intent.putExtra("presentationData", (Parcelable) SlidesJobTest.presentation("107"));
		ActivityController<PresentationDisplayActivity> display = Robolectric.buildActivity(PresentationDisplayActivity.class, intent).setup();
		Host.idle(300);
		ActivityController<SlideShowActivity> controller = SlidesJobTest.openSlides(display.get());
		SlideShowActivity show = controller.get();
		assertEquals("PREPARED 1", playing());

		// the phone's media framework now takes half a second to load a slide's audio: a jump to slide 3, the
		// notes opened and play pressed on them before its audio is loaded
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 500));
		Host.click(show, "slide_select");
		show.presentation_slider.getChildAt(2).findViewById(R.id.list_slide).performClick();
		Host.click(show, "slide_notes");
		Intent notesIntent = shadowOf(Host.app()).getNextStartedActivity();
		// The slide show is paused before the notes open, as when one activity covers another.
		controller.pause();
		SlideShowNotes notes = Robolectric.buildActivity(SlideShowNotes.class, notesIntent).setup().get();
		Host.click(notes, "audio_toggle");
		// 800 ms exceeds the 500 ms delay; with ASSERT behaviour, starting before preparation or
		// starting twice fails the test, so "STARTED 3" shows the press was served once after
		// loading.
		Host.idle(800);
		assertEquals("STARTED 3", playing());

		// paused, then another slide: with autoplay off it stays unplayed
		Host.click(notes, "audio_toggle");
		assertEquals("PAUSED 3", playing());
		Host.click(notes, "slide_previous");
		Host.idle(800);
		// Slide 2 is loaded but, with autoplay off, not started.
		assertEquals("PREPARED 2", playing());
	}

	@Test
	public void anotherPresentationPlaysItsOwnAudioAndAOneSlideOneStarts() throws Exception {
		Event.load();
		Intent intent = new Intent(Host.app(), PresentationDisplayActivity.class);
		Robolectric.buildActivity(PresentationDisplayActivity.class, intent.putExtra("presentationData", (Parcelable) SlidesJobTest.presentation("103"))).setup();
		Host.idle(300);
		// from it, another presentation: its start reaches the running service, as on the phone
		Robolectric.buildActivity(PresentationDisplayActivity.class, new Intent(intent).putExtra("presentationData", (Parcelable) SlidesJobTest.presentation("101"))).setup();
		// The second start intent is handed to the live service instance with startId 2.
		PlayerService.my_instance.onStartCommand(shadowOf(Host.app()).getNextStartedService(), 0, 2);
		Host.idle(300);
		// The source must end with the second presentation's slide 1 file, so the service switched
		// presentations.
		assertTrue(shadowOf(PlayerService.mp).getSourceUri().toString(), shadowOf(PlayerService.mp).getSourceUri().toString().endsWith("-9101-1.mp3"));

		// a presentation of one slide
		PresentationData single = SlidesJobTest.presentation("107");
		// The slide count is a String; "1" makes it a one-slide presentation.
		single.setPresentationSlidesCount("1");
		Host.launch(new Intent(intent).putExtra("presentationData", (Parcelable) single));
		assertEquals("PREPARED 1", playing());
	}
}
