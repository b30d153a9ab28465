/*
 * Tests the login screens end to end against ServerReplacement: each test drives the login or
 * splash activity through Host, then checks the next started activity and the keys written to the
 * CurrentUser preferences. Failures are read from the intent that opens LoginError, whose
 * LoginMessage extra carries the reason. The last test calls ESUtils.loadStartingOptions directly,
 * setting one preference at a time to walk the start-up steps in order.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.utils.ESUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: log in, the errors LoginError shows, create an account, retrieve a key, the start-up steps. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	/**
	 * Both the app and the test write to this preferences file, and every assertion reads it.
	 */
	private static SharedPreferences prefs() {
		return Host.app().getSharedPreferences("CurrentUser", 0);
	}

	private static Activity loginScreen() throws Exception {
		ServerReplacement.start();
		return Host.launch(new Intent(Host.app(), LoginActivity.class));
	}

	/** Taps the button and returns the message of the LoginError screen that the app opens. */
	private static String loginError(Activity login, String button) throws Exception {
		Host.click(login, button);
		// If no activity starts within 15 s, next is null, and the test fails with a
		// NullPointerException rather than the assertion.
		Intent next = Host.nextActivity(15000);
		assertEquals(LoginError.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("LoginMessage");
	}

	@Test
	public void logInStoresTheAccountLeadsToTheBannerAndTheNamesAreFetched() throws Exception {
		// the splash, before an account is stored, starts GetFirstLastName, which asks again until one is
		ServerReplacement.start();
		// IntroViewed is committed before the splash launches, so the splash goes on to
		// LoginActivity, as the next assertion expects.
		prefs().edit().putBoolean("IntroViewed", true).commit();
		Host.launch(new Intent(Host.app(), SplashActivity.class));
		assertEquals(LoginActivity.class.getName(), Host.nextActivity(8000).getComponent().getClassName());
		Intent next = Event.logIn("nora.quinn@example.org", "nq2013");
		assertEquals(BannerActivity.class.getName(), next.getComponent().getClassName());
		// The key, given in lower case, is stored in upper case.
		assertEquals("NQ2013", prefs().getString("AccountKey", null));
		assertEquals("5004", prefs().getString("AccountId", null));
		assertEquals("nora.quinn@example.org", prefs().getString("AccountEmail", null));
		assertEquals("Standard", prefs().getString("AccountAccessLevel", null));
		assertEquals("824", prefs().getString("EventId", null));
		assertEquals("220", prefs().getString("ClientId", null));
		// The names arrive later, so the test polls up to 50 times with 200 ms of app time each,
		// about 10 s in all, until lastName is set.
		for (int i = 0; i < 50 && prefs().getString("lastName", "").isEmpty(); i++) {
			Host.idle(200);
		}
		assertEquals("Nora", prefs().getString("firstName", null));
		assertEquals("Quinn", prefs().getString("lastName", null));

		// an account without names: the splash starts GetFirstLastName, which asks the server
		prefs().edit().remove("firstName").remove("lastName").commit();
		Host.launch(new Intent(Host.app(), SplashActivity.class));
		Host.awaitServices(15000);
		assertEquals("Nora", prefs().getString("firstName", null));
		assertEquals("Quinn", prefs().getString("lastName", null));
	}

	@Test
	public void loginErrorShowsWhyALoginFailed() throws Exception {
		Activity login = loginScreen();
		// Only the email is filled in, so the app reports the empty fields.
		Host.type(login, "txt_username", Event.EMAIL);
		String message = loginError(login, "btn_log_in");
		assertEquals("Please fill out all fields", message);
		// The LoginError screen is launched by hand with the same message, to check that it shows
		// the extra and that its OK button finishes it.
		Activity error = Host.launch(new Intent(Host.app(), LoginError.class).putExtra("LoginMessage", message));
		assertEquals(message, ((TextView) Host.view(error, "login_error_message")).getText().toString());
		Host.click(error, "login_error_ok");
		assertTrue(error.isFinishing());

		// The email from before is still in its field, so only the key is wrong now.
		Host.type(login, "txt_accessKey", "WRONG1");
		assertEquals("The Access Key you entered is not correct. Please try again.", loginError(login, "btn_log_in"));
		assertFalse(prefs().contains("AccountKey"));

		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, even the right key fails with the connection message and
		// nothing is stored.
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.type(login, "txt_accessKey", Event.KEY);
		assertEquals("Internet Connection is down.  Please check internet and try again later.", loginError(login, "btn_log_in"));
		assertFalse(prefs().contains("AccountKey"));
	}

	@Test
	public void retrieveAKeyThenCreateAnAccountWithTheEventCode() throws Exception {
		Activity login = loginScreen();
		// The forgot-password and create-account buttons show their fields on the same login
		// activity, which is why the same Activity is typed into afterwards.
		Host.click(login, "btn_forgot_password");
		Host.type(login, "forget_email", Event.EMAIL);
		Host.click(login, "btn_retrieve_pwd");
		// The test waits up to 100 idles of 100 ms for the first toast to appear.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Host.idle(100);
		}
		assertEquals(login.getString(R.string.retrieve_access_key_success), ShadowToast.getTextOfLatestToast());
		Host.type(login, "forget_email", "nobody.here@example.org");
		// The expected text is the resource format with "Access Key" put into it.
		assertEquals(String.format(login.getString(R.string.retrieve_access_key_error), "Access Key"), loginError(login, "btn_retrieve_pwd"));

		// nanoTime makes the address new on every run, so account creation never meets an account
		// that already exists.
		String email = "ada." + System.nanoTime() + "@example.org";
		Host.click(login, "btn_create_new_account");
		Host.type(login, "txt_firstName", "Ada");
		// The ampersand checks that the last name comes back unchanged.
		Host.type(login, "txt_lastName", "Byron & King");
		Host.type(login, "txt_email", email);
		Host.type(login, "txt_event_code", "ONC2012");
		assertEquals("The event code you entered is not valid for this event.", loginError(login, "btn_create_account"));

		Host.type(login, "txt_event_code", "ONC2013");
		Host.click(login, "btn_create_account");
		assertEquals(BannerActivity.class.getName(), Host.nextActivity(15000).getComponent().getClassName());
		assertEquals(email, prefs().getString("AccountEmail", null));
		assertEquals("Ada", prefs().getString("firstName", null));
		assertEquals("Byron & King", prefs().getString("lastName", null));
		assertEquals("Standard", prefs().getString("AccountAccessLevel", null));
		// The new key's value is not known in advance, only its length of six.
		assertEquals(6, prefs().getString("AccountKey", "").length());
	}

	private static String route() {
		Intent next = ESUtils.loadStartingOptions(Host.app(), prefs());
		// The greedy pattern strips everything up to the last dot, leaving the simple class name,
		// with any contentID appended. For example, ContentViewerActivity with contentID 1 gives
		// "ContentViewerActivity1".
		return next.getComponent().getClassName().replaceAll(".*\\.", "") + (next.hasExtra("contentID") ? next.getIntExtra("contentID", 0) : "");
	}

	@Test
	public void startingOptionsTakeTheFirstUnmetStepThenHome() throws Exception {
		ConfigInfo ci = new ConfigInfo();
		ci.setTermsConditionsTitle("Terms of Use");
		ci.setFrontMatterTitle("Welcome");
		ci.setHasAppUsers("1");
		EventScribeApplication.setConfigInfoInstance(ci);
		// One editor is reused, so each commit adds to what the earlier ones wrote.
		SharedPreferences.Editor e = prefs().edit();
		// Each following line marks the step just returned as done, so the next call must return
		// the step after it.
		assertEquals("ContentViewerActivity1", route());
		e.putBoolean("PrivacySigned", true).commit();
		assertEquals("ContentViewerActivity2", route());
		e.putBoolean("FrontMatter", true).commit();
		assertEquals("CalendarFavsSelectionActivity", route());
		e.putInt("calendarFavs", 0).commit();
		assertEquals("ShareInfoActivity", route());
		e.putBoolean("shareOption", true).commit();
		assertEquals("AttendeeProfileActivity", route());
		e.putBoolean("shareProfileEntered", true).commit();
		assertEquals("HomeActivity", route());

		// not sharing skips the profile; no app users skips the sharing question
		e.remove("shareProfileEntered").putBoolean("shareOption", false).commit();
		assertEquals("HomeActivity", route());
		e.remove("shareOption").commit();
		ci.setHasAppUsers("0");
		assertEquals("HomeActivity", route());

		// a high-density or large screen is asked for the slide quality first
		RuntimeEnvironment.setQualifiers("xhdpi");
		// Only the screen qualifiers change here, and the slide-quality step now comes before
		// home.
		assertEquals("SlideQualityActivity", route());
		e.putBoolean("highSlideQuality", false).commit();
		assertEquals("HomeActivity", route());
		// The config is cleared so the static instance does not carry over to later tests in the
		// same JVM.
		EventScribeApplication.setConfigInfoInstance(null);
	}
}
