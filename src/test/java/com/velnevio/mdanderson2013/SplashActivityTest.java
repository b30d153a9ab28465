package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private String routeFromSplash() throws Exception {
		Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Host.launch(launch);
		return Host.nextActivity(8000).getComponent().getClassName();
	}

	@Test
	public void firstLaunchLeadsToTheIntroThenLoginThenTheBannerOnceAKeyIsStored() throws Exception {
		assertEquals(IntroActivity.class.getName(), routeFromSplash());

		Host.app().getSharedPreferences("CurrentUser", 0).edit().putBoolean("IntroViewed", true).commit();
		assertEquals(LoginActivity.class.getName(), routeFromSplash());

		Host.app().getSharedPreferences("CurrentUser", 0).edit().putString("AccountKey", "K1").commit();
		assertEquals(BannerActivity.class.getName(), routeFromSplash());
	}
}
