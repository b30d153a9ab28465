package com.velnevio.mdanderson2013;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start (README): starts the server replacement, launches the app from the launcher activity
 * that the manifest declares, follows the screens it leads to, and prints what each one shows
 * (with a PNG under target/start/). -Dstart.do="click:id;tap:text;touch:x,y;type:id=text;row:text;push:title=message;wait" plays a
 * person's taps and typing, one step at a time, on the screen then showing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ServerReplacement.start();
		PhoneCalendar.install();
		Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		String[] steps = System.getProperty("start.do", "").trim().isEmpty() ? new String[0]
				: System.getProperty("start.do").split(";");
		Activity screen = show(Host.launch(launch), 1);
		String toast = null;
		Dialog dialog = null;
		int step = 0;
		for (int count = 2; count < 60; ) {
			Intent next = Host.nextActivity(step < steps.length && steps[step].startsWith("type:") ? 300 : 6000);
			if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
				toast = ShadowToast.getTextOfLatestToast();
				System.out.println("toast: " + toast);
			}
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != dialog) {
				dialog = ShadowDialog.getLatestDialog();
				System.out.println("dialog:\n" + Host.describe(dialog.getWindow().getDecorView()));
			}
			if (next != null) {
				screen = show(Host.launch(next), count++);
			} else if (step < steps.length) {
				act(screen, steps[step++].trim());
			} else {
				break;
			}
		}
		System.out.println("== last screen, " + screen.getClass().getSimpleName() + " ==\n" + Host.describe(screen.getWindow().getDecorView()));
	}

	private static Activity show(Activity screen, int count) throws Exception {
		File png = new File("target/start/" + String.format("%02d", count) + "-" + screen.getClass().getSimpleName() + ".png");
		Host.snapshot(screen, png);
		System.out.println("== " + count + ". " + screen.getClass().getSimpleName() + " (" + png + ") ==");
		System.out.println(Host.describe(screen.getWindow().getDecorView()));
		return screen;
	}

	private static void act(Activity screen, String step) throws Exception {
		System.out.println("> " + step);
		String argument = step.substring(step.indexOf(':') + 1);
		if (step.startsWith("click:")) {
			Host.click(screen, argument);
		} else if (step.startsWith("type:")) {
			Host.type(screen, argument.substring(0, argument.indexOf('=')), argument.substring(argument.indexOf('=') + 1));
		} else if (step.startsWith("push:")) {
			// a notice from the push service (push:title=message) reaches the app's GCMIntentService,
			// and the person taps the notification it shows
			Intent push = new Intent(com.google.android.gcm.GCMRegistrar.INTENT_MESSAGE).setClassName(Host.app(), GCMIntentService.class.getName());
			Host.app().startService(push.putExtra("title", argument.substring(0, argument.indexOf('='))).putExtra("message", argument.substring(argument.indexOf('=') + 1)));
			Host.awaitServices(60000);
			android.app.Notification last = null;
			for (android.app.Notification n : org.robolectric.Shadows.shadowOf((android.app.NotificationManager) Host.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
				last = last == null || n.when >= last.when ? n : last;
			}
			System.out.println("notification: " + last.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " - " + last.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
			last.contentIntent.send();
		} else if (step.startsWith("touch:")) {
			// a finger put down and lifted at x,y of the screen (pixels of its PNG)
			float x = Float.parseFloat(argument.split(",")[0]), y = Float.parseFloat(argument.split(",")[1]);
			long now = android.os.SystemClock.uptimeMillis();
			screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
			screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
			Host.idle(100);
		} else if (step.startsWith("tap:")) {
			Host.clickText(screen, argument);
		} else if (step.startsWith("row:")) {
			Host.clickRow(findList(screen.getWindow().getDecorView()), argument);
		} else if (step.equals("back")) {
			screen.onBackPressed();
		} else {
			Host.idle(3000);
		}
	}

	private static AdapterView<?> findList(android.view.View view) {
		if (view instanceof AdapterView && view.isShown()) {
			return (AdapterView<?>) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AdapterView<?> list = findList(group.getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}
}
