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
 * (with a PNG under target/start/). -Dstart.do="click:id;type:id=text;row:text;wait" plays a
 * person's taps and typing, one step at a time, on the screen then showing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ServerReplacement.start();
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
