/*
 * Checks where the launcher screen leads and that it leads there only once. Each launch resolves
 * the package's launcher intent and asserts that it names SplashActivity. It then starts the
 * screen through Host and reads the class of the next started activity. The first test changes the
 * CurrentUser preferences between launches, so the route follows IntroViewed and AccountKey. The
 * second test drives recreation and back through ActivityController, and checks that each splash
 * or banner starts exactly one following screen, or none.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Returns the class name of the screen the splash starts within 8000 ms. The assertion fails
	 * first if the launcher entry is no longer the splash, so the route read always belongs to the
	 * splash.
	 */
	private String routeFromSplash() throws Exception {
		Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Host.launch(launch);
		return Host.nextActivity(8000).getComponent().getClassName();
	}

	@Test
	public void firstLaunchLeadsToTheIntroThenLoginThenTheBannerOnceAKeyIsStored() throws Exception {
		assertEquals(IntroActivity.class.getName(), routeFromSplash());

		// commit writes synchronously, so the next launch already sees IntroViewed as true. With
		// no AccountKey stored yet, the route is login.
		Host.app().getSharedPreferences("CurrentUser", 0).edit().putBoolean("IntroViewed", true).commit();
		assertEquals(LoginActivity.class.getName(), routeFromSplash());

		Host.app().getSharedPreferences("CurrentUser", 0).edit().putString("AccountKey", "K1").commit();
		assertEquals(BannerActivity.class.getName(), routeFromSplash());
	}

	@Test
	public void aSplashOrBannerTurnedLeadsOnOnceAndASplashLeftLeadsNowhere() throws Exception {
		Intent banner = Event.logIn(Event.EMAIL, Event.KEY);
		Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());

		// the phone is turned during the splash: the new splash opens the banner and finishes, once
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		Host.idle(1000);
		splash.recreate();
		assertEquals(BannerActivity.class.getName(), Host.nextActivity(8000).getComponent().getClassName());
		// A second start within a second would mean that both the recreated splash and the one it
		// replaced scheduled the banner.
		assertNull(Host.nextActivity(1000));
		assertTrue(splash.get().isFinishing());

		// back during the splash closes the app: nothing opens after it
		splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		Host.idle(500);
		splash.get().onBackPressed();
		// The lifecycle is driven to destroy after back, so any start still scheduled by the
		// splash would show up in the next six seconds.
		splash.pause().stop().destroy();
		assertNull(Host.nextActivity(6000));

		// the phone is turned during the banner: the new banner opens the next screen and finishes, once
		ActivityController<BannerActivity> screen = Robolectric.buildActivity(BannerActivity.class, banner).setup();
		Host.idle(1000);
		screen.recreate();
		assertNotNull(Host.nextActivity(20000));
		assertNull(Host.nextActivity(4000));
		assertTrue(screen.get().isFinishing());
	}
}
