/*
 * Runs the whole app as a scripted walkthrough. start() launches the launcher intent and loops:
 * await idles the main looper and reports side effects, open starts each started intent,
 * closeFinished removes finished screens, and when all is quiet act plays the next start.do step.
 * They share stack, whose last entry is the visible screen, owners, which ties each window to the
 * screen on top when it first appeared, and printed, which keeps each popup, dialog and
 * notification from printing twice. Every shown window passes through show, which first completes
 * web page loads through finishPages.
 */
package com.velnevio.mdanderson2013;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.velnevio.mdanderson2013.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The start (README): starts the server replacement, launches the app from the launcher activity
 * that the manifest declares, follows the screens it leads to, and prints what each one shows
 * (with a PNG under target/start/). -Dstart.do="click:id;tap:text;touch:x,y;type:id=text;row:text;
 * push:title=message;open:activity;back;wait" plays a person's taps and typing, one step at a time,
 * on the popup or dialog in front, else on the screen then showing. It plays the phone's part: a back
 * stack (a screen that starts another is paused and stopped; when the top one finishes it is
 * destroyed and the one under it comes back), intents for other apps, popups, the player and
 * notifications.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartApp.PhoneActivity.class, StartApp.PhoneWebView.class})
public class StartApp {

	/** As on the phone, removeDialog dismisses the dialog (Robolectric's only forgets it). */
	@Implements(Activity.class)
	public static class PhoneActivity extends ShadowActivity {
		/**
		 * Looks the dialog up while the id still maps to it, then lets the superclass forget the
		 * id. A null lookup means no dialog exists for that id, so only the forgetting happens.
		 */
		@Implementation
		protected void removeDialog(int id) {
			if (getDialogById(id) != null) {
				getDialogById(id).dismiss();
			}
			super.removeDialog(id);
		}
	}

	/**
	 * The phone's web engine: it keeps the page a web view loads until the start finishes it, and the
	 * javascript: URLs run in that page since (they leave the page's URL as it is).
	 */
	@Implements(WebView.class)
	public static class PhoneWebView extends ShadowWebView {
		/**
		 * Holds the URL of the last page load, or null once finishPages has reported it. webViews
		 * collects only views where this is non-null.
		 */
		String loading;
		/**
		 * Lists the javascript: URLs loaded since the current page. Each page load or data load
		 * empties it.
		 */
		public final List<String> scripts = new ArrayList<>();

		@Implementation
		protected void loadUrl(String url, Map<String, String> headers) {
			// Script URLs are only recorded and never reach the superclass, so the view's URL
			// stays that of the page.
			if (url != null && url.startsWith("javascript:")) {
				scripts.add(url);
			} else {
				super.loadUrl(url, headers);
				loading = url;
				scripts.clear();
			}
		}

		@Implementation
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
			// A null or empty base URL is recorded as about:blank, so loading is still non-null
			// and finishPages reports the data load.
			loading = baseUrl == null || baseUrl.isEmpty() ? "about:blank" : baseUrl;
			scripts.clear();
		}
	}

	/** The back stack: the screen showing is last. */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** Each window the app opened, and the screen that was on top when it opened. */
	private final Map<View, Activity> owners = new IdentityHashMap<>();
	/** The popups, dialogs and notifications already printed. */
	private final Set<Object> printed = Collections.newSetFromMap(new IdentityHashMap<>());
	// Number of the next printed screen. It prefixes PNG names and also bounds the run, since
	// start's loop stops at 200.
	private int count = 1;
	// Last toast text printed; report prints a toast only when the text differs from this.
	private String toast;
	// Source URI of the player while it is started, else null. report compares it on every poll to
	// print starts and stops.
	private String playing;

	@Test
	public void start() throws Exception {
		ServerReplacement.start();
		PhoneCalendar.install();
		// listFiles returns null when target/start is absent, hence the empty-array fallback.
		for (File old : new File("target/start").listFiles() == null ? new File[0] : new File("target/start").listFiles()) {
			old.delete();
		}
		// An absent or blank start.do gives no steps, so the run only follows screens the app
		// opens by itself. For example, "click:a;back" gives two steps.
		String[] steps = System.getProperty("start.do", "").trim().isEmpty() ? new String[0]
				: System.getProperty("start.do").split(";");
		open(Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName()));
		int step = 0;
		// Each turn either handles what the app did (a started screen, a finished one, or a start
		// still queued) and loops, or plays one step once the app is quiet. With no steps left the
		// loop ends.
		while (!stack.isEmpty() && count < 200) {
			// A pending type: step allows only 300 ms before the app counts as quiet; any other
			// turn allows up to 6000 ms.
			Intent next = await(step < steps.length && steps[step].startsWith("type:") ? 300 : 6000);
			if (next != null) {
				open(next);
			}
			boolean back = closeFinished();
			// peekNextStartedActivity leaves the intent queued, so a start made during
			// closeFinished's restart is taken by the next await before any step is played.
			if (next != null || back || shadowOf(Host.app()).peekNextStartedActivity() != null) {
				continue;
			} else if (step < steps.length) {
				act(steps[step++].trim());
			} else {
				break;
			}
		}
		if (stack.isEmpty()) {
			System.out.println("== no screen left: the app has closed ==");
		} else {
			show("last screen, ", front());
		}
	}

	/** Runs the app until it starts a screen, the top one finishes, or the time is up, printing what it does meanwhile. */
	private Intent await(long millis) throws Exception {
		// Polls in 50 ms slices of idling, reporting after each. A toast or dialog that shows
		// while waiting is therefore printed before the next screen opens.
		long end = System.currentTimeMillis() + millis;
		Intent next;
		do {
			Host.idle(50);
			report();
			// getNextStartedActivity takes the intent off the queue, so each started screen is
			// returned once.
			next = shadowOf(Host.app()).getNextStartedActivity();
		} while (next == null && !top().isFinishing() && System.currentTimeMillis() < end);
		return next;
	}

	/** Starts the screen that the intent names, over the one showing, or hands the intent to another app. */
	private void open(Intent intent) throws Exception {
		ResolveInfo target = Host.app().getPackageManager().resolveActivity(intent, 0);
		// An intent that resolves to nothing, or to another package, is only printed and leaves
		// the stack unchanged.
		if (target == null || !target.activityInfo.packageName.equals(Host.app().getPackageName())) {
			System.out.println("opens in another app: " + describe(intent));
			return;
		}
		Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// the screens above an open one of this type close; with SINGLE_TOP it takes the intent itself
			ActivityController<? extends Activity> found = null;
			for (ActivityController<? extends Activity> controller : stack) {
				// Keeps the last match, the one nearest the top, because the deque iterates from
				// bottom to top.
				found = controller.get().getClass() == type ? controller : found;
			}
			// Records whether screens lay above the match before they close. If they did, the
			// match was stopped and needs restart; otherwise it is still showing and only pauses.
			boolean stopped = found != null && stack.peekLast() != found;
			while (found != null && stack.peekLast() != found) {
				top().finish();
				destroy(stack.peekLast());
			}
			// With SINGLE_TOP the existing screen receives the intent through newIntent and is
			// resumed in place. Without it the match finishes too, and a new instance is built on
			// what remains.
			if (found != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
				(stopped ? found.newIntent(intent).restart() : found.pause().newIntent(intent)).resume().postResume();
				Host.idle(200);
				show("", found.get().getWindow().getDecorView());
				return;
			} else if (found != null) {
				top().finish();
				destroy(found);
			}
		}
		// Lifecycle order follows the phone: the old top pauses, the new screen is created and
		// resumed, then the old one stops.
		ActivityController<? extends Activity> under = stack.peekLast();
		if (under != null) {
			under.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		if (under != null) {
			under.stop();
		}
		stack.add(controller);
		// The idle lets work posted during setup run before the screen is drawn and described.
		Host.idle(200);
		show("", controller.get().getWindow().getDecorView());
	}

	/**
	 * Destroys the screens that finished; when the top one did, the one under it is restarted and
	 * shown, unless the top one started another screen, which then opens over it first.
	 */
	private boolean closeFinished() throws Exception {
		boolean top = false;
		for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
			// A finished top screen with a start still queued is kept for this turn, so the
			// started screen opens over it first. Finished screens below the top are destroyed at
			// once.
			if (controller.get().isFinishing() && (controller != stack.peekLast() || shadowOf(Host.app()).peekNextStartedActivity() == null)) {
				// The loop runs over a copy, so destroy can remove entries as it goes. The top is
				// visited last, so top ends true only when the screen then last on the stack was
				// destroyed.
				top = controller == stack.peekLast();
				destroy(controller);
			}
		}
		// The uncovered screen goes from stopped through restart to resumed. An empty stack means
		// the app has closed, and start's loop then ends.
		if (top && !stack.isEmpty()) {
			stack.peekLast().restart().resume().postResume();
			Host.idle(200);
			show("back to ", front());
		}
		return top;
	}

	/** Ends a screen: the one showing is paused and stopped first. */
	private void destroy(ActivityController<? extends Activity> controller) {
		(controller == stack.peekLast() ? controller.pause().stop() : controller).destroy();
		// Only the top screen is still resumed, so only it is paused and stopped before destroy;
		// open has already stopped the screens below.
		stack.remove(controller);
	}

	private Activity top() {
		return stack.peekLast().get();
	}

	/** The top screen's windows in the order they opened: its own, then its dialogs and popups. */
	private List<View> windows() {
		List<View> windows = new ArrayList<>();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			// A window seen for the first time belongs to whichever screen is on top at that
			// moment. A covered screen's dialogs therefore stay out of the list until it is on top
			// again, and toasts are left to report.
			owners.putIfAbsent(root, top());
			if (owners.get(root) == top() && root.getVisibility() == View.VISIBLE
					&& ((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_TOAST) {
				windows.add(root);
			}
		}
		return windows;
	}

	private View front() {
		List<View> windows = windows();
		// With no windows of its own registered, the top screen's decor view is used; otherwise
		// the last window, the one opened most recently.
		return windows.isEmpty() ? top().getWindow().getDecorView() : windows.get(windows.size() - 1);
	}

	/** Prints what the app did meanwhile: a toast, a popup or dialog that opened, the player starting or stopping, a notification. */
	private void report() throws Exception {
		// finishPages returns true when some page finished, so the screen is printed again showing
		// it.
		if (finishPages()) {
			show("", top().getWindow().getDecorView());
		}
		// Comparing with the last printed text means the same text shown twice in a row prints
		// once.
		if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
			toast = ShadowToast.getTextOfLatestToast();
			System.out.println("toast: " + toast);
		}
		for (View root : windows()) {
			// printed compares by identity, so each window prints once however many polls see it,
			// and the screen's own decor view is left to show.
			if (root != top().getWindow().getDecorView() && printed.add(root)) {
				int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
				// Sub-window types, windows attached to a view, print as popups; every other type
				// prints as a dialog.
				show(type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
						? "popup on " : "dialog on ", root);
			}
		}
		// Only a started player counts as playing; an absent player or any other state reads as
		// null.
		String now = PlayerService.mp != null && shadowOf(PlayerService.mp).getState() == ShadowMediaPlayer.State.STARTED
				? String.valueOf(shadowOf(PlayerService.mp).getSourceUri()) : null;
		// Prints on every change: null to a URI is a start, a URI to null is a stop naming the old
		// URI, and one URI to another prints the new one.
		if (now == null ? playing != null : !now.equals(playing)) {
			System.out.println(now == null ? "playing: stopped " + playing : "playing: " + now);
			playing = now;
		}
		for (Notification notice : shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (printed.add(notice)) {
				System.out.println("notification: " + notice.extras.getCharSequence(Notification.EXTRA_TITLE) + " - " + notice.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}

	/** Prints the window (a screen, or a popup or dialog on it) and draws it. */
	private void show(String what, View root) throws Exception {
		// Page loads are completed first, so the snapshot and description show finished pages.
		finishPages();
		String name = what + top().getClass().getSimpleName();
		// Joins the two-digit count with the name, each run of non-word characters turned into a
		// dash. For example, count 3 and "back to LoginActivity" give
		// 03-back-to-LoginActivity.png.
		File png = new File("target/start/" + String.format("%02d", count) + "-" + name.replaceAll("\\W+", "-") + ".png");
		Host.snapshot(root, png);
		// A name starting with "last" prints without a number and leaves count unchanged; every
		// other show advances it.
		System.out.println("== " + (what.startsWith("last") ? "" : count++ + ". ") + name + " (" + png + ") ==");
		System.out.println(Host.describe(root));
	}

	/** As the phone's web engine: each page that a web view loaded since finishes, and the view's client hears it start and finish. */
	private boolean finishPages() throws Exception {
		List<WebView> views = new ArrayList<>();
		// Every window is searched, not only the top screen's, so a page loading in a dialog or a
		// covered screen finishes too.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			webViews(root, views);
		}
		for (WebView view : views) {
			PhoneWebView engine = (PhoneWebView) Shadow.extract(view);
			String url = engine.loading;
			// loading is cleared before the callbacks run, so a client that loads again in
			// onPageFinished starts a new load, reported on a later poll.
			engine.loading = null;
			if (engine.getWebViewClient() != null) {
				engine.getWebViewClient().onPageStarted(view, url, null);
				engine.getWebViewClient().onPageFinished(view, url);
			}
		}
		if (!views.isEmpty()) {
			// The idle lets work the client posted in its callbacks run before the screen is read.
			Host.idle(100);
		}
		return !views.isEmpty();
	}

	private static void webViews(View view, List<WebView> found) {
		// A web view with a pending load is collected and not searched further. Any other view, a
		// web view without a load included, is searched as a ViewGroup if it is one.
		if (view instanceof WebView && ((PhoneWebView) Shadow.extract(view)).loading != null) {
			found.add((WebView) view);
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				webViews(((android.view.ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** An intent for another app: its action, data, type and text extras (a chooser's target within). */
	private static String describe(Intent intent) {
		StringBuilder out = new StringBuilder(intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData()));
		out.append(intent.getType() == null ? "" : " (" + intent.getType() + ")");
		Bundle extras = intent.getExtras();
		// Extra keys are sorted so the output is stable. A nested Intent, such as a chooser's
		// target, is described recursively with two more spaces of indent; other value types are
		// left out.
		for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
			Object value = extras.get(key);
			if (value instanceof Intent) {
				out.append("\n  ").append(key).append(": ").append(describe((Intent) value).replace("\n", "\n  "));
			} else if (value instanceof CharSequence || value instanceof String[]) {
				out.append("\n  ").append(key).append(": ").append(value instanceof String[] ? String.join(", ", (String[]) value) : value);
			}
		}
		return out.toString();
	}

	/** The window in front, then the screen under it: a step acts on the first that holds what it names. */
	private List<View> roots() {
		View front = front(), screen = top().getWindow().getDecorView();
		// Gives one root when nothing is in front, so the screen is not searched twice.
		return front == screen ? List.of(screen) : List.of(front, screen);
	}

	private View find(String idName) {
		// An unknown name resolves to id 0, which the check refuses, so the search ends in the
		// exception.
		int id = Host.app().getResources().getIdentifier(idName, "id", Host.app().getPackageName());
		for (View root : roots()) {
			if (id != 0 && root.findViewById(id) != null) {
				return root.findViewById(id);
			}
		}
		throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
	}

	private void act(String step) throws Exception {
		System.out.println("> " + step);
		// Takes everything after the first colon. For back or wait, which have no colon, indexOf
		// gives -1 and the whole step is taken, unused.
		String argument = step.substring(step.indexOf(':') + 1);
		if (step.startsWith("click:")) {
			find(argument).performClick();
			Host.idle(100);
		} else if (step.startsWith("type:")) {
			((EditText) find(argument.substring(0, argument.indexOf('=')))).setText(argument.substring(argument.indexOf('=') + 1));
		} else if (step.startsWith("push:")) {
			// a notice from the push service (push:title=message) reaches the app's GCMIntentService,
			// and the person taps the notification it shows
			Intent push = new Intent(com.google.android.gcm.GCMRegistrar.INTENT_MESSAGE).setClassName(Host.app(), GCMIntentService.class.getName());
			Host.app().startService(push.putExtra("title", argument.substring(0, argument.indexOf('='))).putExtra("message", argument.substring(argument.indexOf('=') + 1)));
			// Waits until the service has handled the message, lets report print the notification,
			// then taps the newest one by its when time. On a tie, the later one in the list wins.
			Host.awaitServices(60000);
			report();
			Notification last = null;
			for (Notification n : shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
				last = last == null || n.when >= last.when ? n : last;
			}
			last.contentIntent.send();
		} else if (step.startsWith("touch:")) {
			// a finger put down and lifted at x,y of the screen (pixels of its PNG)
			float x = Float.parseFloat(argument.split(",")[0]), y = Float.parseFloat(argument.split(",")[1]);
			long now = android.os.SystemClock.uptimeMillis();
			// Both events go to the screen's decor view at the same coordinates, so windows in
			// front of the screen do not receive the touch.
			top().getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
			top().getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
			Host.idle(100);
		} else if (step.startsWith("tap:")) {
			for (View root : roots()) {
				if (Host.findText(root, argument) != null) {
					Host.tap(Host.findText(root, argument));
					return;
				}
			}
			throw new IllegalArgumentException("nothing shows " + argument);
		} else if (step.startsWith("row:")) {
			for (View root : roots()) {
				// Uses the first root that holds a shown list. "#n" picks the n-th row counting
				// from 1 (so #3 clicks position 2); any other text picks the row showing that
				// text.
				if (findList(root) != null && argument.matches("#\\d+")) {
					Host.clickPosition(findList(root), Integer.parseInt(argument.substring(1)) - 1);
					return;
				} else if (findList(root) != null) {
					Host.clickRow(findList(root), argument);
					return;
				}
			}
			throw new IllegalArgumentException("no list on " + top().getClass().getSimpleName());
		} else if (step.startsWith("open:")) {
			// as the phone's "am start": a registered activity, by its class name
			open(new Intent().setClassName(Host.app(), argument.contains(".") ? argument : Host.app().getPackageName() + "." + argument));
		} else if (step.equals("back")) {
			// the back key goes to the window that takes keys: a dialog or focusable popup, else the screen
			View focused = top().getWindow().getDecorView();
			for (View root : windows()) {
				// The last window without FLAG_NOT_FOCUSABLE takes the key. If every window in
				// front is unfocusable, the screen handles back.
				focused = (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 ? root : focused;
			}
			if (focused == top().getWindow().getDecorView()) {
				top().onBackPressed();
			} else {
				focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			Host.idle(100);
		} else {
			// wait and any unrecognised step idle for three seconds.
			Host.idle(3000);
		}
	}

	private static AdapterView<?> findList(View view) {
		// Depth-first: the first shown AdapterView is returned, so a hidden list never takes the
		// place of a visible one after it.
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
