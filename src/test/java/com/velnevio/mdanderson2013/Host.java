/*
 * Drives the app under Robolectric the way a phone and a person would: launch builds and resumes
 * an activity, and idle advances the main looper in 20 ms steps while creating any service the app
 * asked to start. The tap, type and row helpers each end with an idle, so the app's reply has run
 * before the test looks. Started services collect in the shared static list, which awaitServices
 * drains once every IntentService has stopped itself, and which freshDatabase clears between
 * tests. describe and page turn a view tree into indented text lines, which clickRow also uses to
 * match rows, and snapshot draws a window to a PNG.
 */
package com.velnevio.mdanderson2013;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part, for the tests and the start: it launches the activities and runs the services
 * that the app starts, runs the main looper, taps and types, and shows what a screen holds.
 */
public final class Host {

	/**
	 * Every service runStartedServices has built, in start order. Its size plus one gives the next
	 * start id. Only awaitServices and freshDatabase empty it, so otherwise it grows for the whole
	 * test.
	 */
	public static final List<Service> services = new ArrayList<Service>();

	private Host() {}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Creates, starts and resumes the activity that the intent names. */
	public static Activity launch(Intent intent) throws Exception {
		// The class is loaded by name from the intent's explicit component. An intent without a
		// component fails here with a NullPointerException, and a class that is not an activity
		// fails asSubclass with a ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so the returned activity is on
		// screen. The 200 ms idle then lets work posted from onCreate and onResume run.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		idle(200);
		return controller.get();
	}

	/** Runs the main looper and the started services for about the given time. */
	public static void idle(long millis) throws InterruptedException {
		// The loop body runs at least once, so idle(0) still moves the looper 20 ms and starts
		// pending services. For example, idle(100) makes about five passes of 20 ms each.
		long end = System.currentTimeMillis() + millis;
		do {
			// the main looper's clock moves on with the time, so delayed messages come due
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			runStartedServices();
			// The real sleep gives other threads time to run and post back before the next pass.
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		// A last idle runs whatever is due now without moving the clock, so work posted by the
		// final pass is not left queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits while the app runs until it starts an activity, or returns null after the timeout. */
	public static Intent nextActivity(long timeoutMillis) throws InterruptedException {
		ShadowApplication shadow = shadowOf(app());
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			// Each started activity is removed from the shadow's queue as it is read, so a later
			// call does not see the same intent again.
			Intent next = shadow.getNextStartedActivity();
			if (next != null) {
				return next;
			}
			idle(50);
		}
		// This is one last look after the deadline. A timeout of zero or less skips the loop and
		// returns only what is already queued, which may be null.
		return shadow.getNextStartedActivity();
	}

	/** Runs the app until every IntentService it started has stopped itself, then destroys them. */
	public static void awaitServices(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			idle(100);
			boolean busy = false;
			for (Service service : services) {
				// Only IntentServices count, and one counts as done once it has called stopSelf.
				// Other kinds of service never hold up the wait.
				busy |= service instanceof IntentService && !shadowOf(service).isStoppedBySelf();
			}
			if (!busy) {
				// as on the phone, a service that has stopped itself is destroyed
				for (Service service : services) {
					if (service instanceof IntentService) {
						// onDestroy is called directly, and only on IntentServices. Other services
						// are not destroyed but are still dropped from the list below.
						service.onDestroy();
					}
				}
				services.clear();
				return;
			}
		}
		// This is reached only when some IntentService is still running at the deadline, and the
		// list is then left untouched.
		throw new AssertionError("the app's services did not finish");
	}

	/** Starts each service that the app asked for, as the system would. */
	public static void runStartedServices() {
		Intent intent;
		// This drains the application's queue of started services, so each startService intent is
		// built exactly once.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				// the phone's media framework: any audio a service hands a player loads and lasts a minute
				ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
				// create then startCommand runs onCreate and onStartCommand, which for an
				// IntentService queues the intent for its worker. Start ids count up from the list
				// size: with two services held, the next gets id 3.
				services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1).get());
			} catch (ClassNotFoundException e) {
				// A started service whose class cannot be loaded stops the test here.
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * A fresh phone: forgets the DatabaseHelper, config and services that an earlier test in this
	 * JVM left in the app's static fields (that helper still has the earlier test's database open).
	 */
	public static void freshDatabase() throws Exception {
		// The private static fields are reached by reflection, so a renamed field throws
		// NoSuchFieldException out of the test.
		java.lang.reflect.Field helper = com.velnevio.mdanderson2013.db.DatabaseHelper.class.getDeclaredField("helper");
		java.lang.reflect.Field count = com.velnevio.mdanderson2013.db.DatabaseHelper.class.getDeclaredField("usageCounter");
		helper.setAccessible(true);
		count.setAccessible(true);
		helper.set(null, null);
		((java.util.concurrent.atomic.AtomicInteger) count.get(null)).set(0);
		EventScribeApplication.setConfigInfoInstance(null);
		services.clear();
	}

	public static View view(Activity activity, String idName) {
		// The id is looked up by its resource name in the app's package. An unknown name gives 0,
		// and the check below then reports it by name.
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = activity.findViewById(id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
		}
		return view;
	}

	public static void click(Activity activity, String idName) throws InterruptedException {
		view(activity, idName).performClick();
		// The idle after the click lets handlers posted by the click run before the caller checks
		// the result.
		idle(100);
	}

	public static void type(Activity activity, String idName, String text) {
		((EditText) view(activity, idName)).setText(text);
	}

	/** Taps the visible view that shows the text. */
	public static void clickText(Activity activity, String text) throws InterruptedException {
		// The search starts at the decor view, so the title and action bar are searched as well as
		// the content.
		View view = findText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new IllegalArgumentException("nothing shows " + text);
		}
		tap(view);
	}

	/** A touch on text that takes no taps goes to the clickable view around it. */
	public static void tap(View view) throws InterruptedException {
		// This climbs parents until one is clickable. If none is, it stops at the topmost View and
		// clicks that one.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle(100);
	}

	public static View findText(View view, String text) {
		// A hidden view, or one under a hidden parent, ends the search on that branch.
		if (!view.isShown()) {
			return null;
		}
		// contentEquals compares the whole text by its characters. A partial match or a difference
		// in case does not count, and spans are ignored.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		// Adapter views are not descended into, so list rows are never matched here; clickRow taps
		// those through the adapter.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the list row that shows the text, scrolling the list to it first as a person would. A row
	 * that the adapter disables (a section header) takes no tap, as on the phone: it is passed over
	 * for the first enabled row after it.
	 */
	public static void clickRow(AdapterView<?> list, String text) throws InterruptedException {
		// This is set once a row showing the text has been seen, so the first enabled row from
		// there takes the tap. For example, with rows disabled header "Monday", item A, item B and
		// the text "Monday", the header sets passed and item A is tapped.
		boolean passed = false;
		for (int position = 0; position < list.getCount(); position++) {
			// An adapter that is not a ListAdapter counts every row as enabled.
			boolean enabled = !(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(position);
			View child = list.getChildAt(position - list.getFirstVisiblePosition());
			// An on-screen row is read from its laid-out child, and an off-screen row from a fresh
			// adapter view. The match uses contains on the describe output, so part of a text, or
			// a view's type or id name, can also match.
			boolean shows = describe(child != null ? child : list.getAdapter().getView(position, null, list)).contains(text);
			if (enabled && (passed || shows)) {
				clickPosition(list, position);
				return;
			}
			passed |= shows;
		}
		// This is also thrown when the matching row is the last one and disabled, since no enabled
		// row follows it.
		throw new IllegalArgumentException("no row shows " + text);
	}

	/** Taps the list's row at the position, scrolling to it first when it is off screen. */
	public static void clickPosition(AdapterView<?> list, int position) throws InterruptedException {
		// The child index is the position minus the first visible position. A null child means the
		// row is not laid out, so the list is scrolled and given 200 ms to lay it out.
		if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
			list.setSelection(position);
			idle(200);
		}
		// The child is looked up again because the scroll has moved the first visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		idle(100);
	}

	/** The text a person sees on the view and its children, one line each. */
	public static String describe(View view) {
		StringBuilder out = new StringBuilder();
		describe(view, out, "");
		return out.toString();
	}

	private static void describe(View view, StringBuilder out, String indent) {
		// Only VISIBLE views count, so INVISIBLE and GONE views drop out together with their whole
		// subtrees.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = "";
		// A view with a positive id gets its entry name as "#name ". An id with no resource entry
		// throws, and the name then stays empty.
		if (view.getId() > 0) {
			try {
				name = "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
			} catch (RuntimeException ignored) { }
		}
		// Each view adds at most one line: a TextView (buttons and edit fields included) only when
		// it holds text, a WebView always, and an ImageView only when it has a named id.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(name)
					.append('"').append(((TextView) view).getText()).append("\"\n");
		} else if (view instanceof WebView) {
			out.append(indent).append("WebView ").append(name).append(page((WebView) view)).append('\n');
		} else if (view instanceof ImageView && name.length() > 0) {
			out.append(indent).append("ImageView ").append(name).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children of an adapter view get "  | " added to their indent, and plain groups
				// pass their indent on unchanged. For example, a TextView "A" with no id inside a
				// list row prints as '  | TextView "A"'.
				describe(group.getChildAt(i), out, view instanceof AdapterView ? indent + "  | " : indent);
			}
		}
	}

	/** What a web view was given: the text of its HTML, tags dropped, with the images in it, or else its URL. */
	private static String page(WebView view) {
		ShadowWebView shadow = shadowOf(view);
		// Data given through loadDataWithBaseURL wins over plain loadData. When neither was used,
		// the URL is reported instead.
		String html = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
				: shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : null;
		// under the start, the javascript: URLs that the app ran in the page follow, one a line
		StringBuilder scripts = new StringBuilder();
		// Only a shadow of the StartApp.PhoneWebView type carries scripts; any other shadow
		// contributes none.
		for (String script : shadow instanceof StartApp.PhoneWebView ? ((StartApp.PhoneWebView) shadow).scripts : List.<String>of()) {
			scripts.append("\n  ").append(script);
		}
		if (html == null) {
			return "url: " + shadow.getLastLoadedUrl() + scripts;
		}
		StringBuilder images = new StringBuilder();
		// The image getter records each image source and returns null, so Html leaves an
		// object-replacement character where the image was, and that character is stripped below.
		String text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, source -> {
			images.append("\n  image: ").append(source);
			return null;
		}, null).toString().replace("\uFFFC", "").trim();
		// A line break with the spaces around it becomes a newline plus two spaces, so the page
		// text lines up under the WebView line. Empty text drops the quotes and leaves just the
		// images and scripts.
		return (text.isEmpty() ? "" : '"' + text.replaceAll("\\s*\n\\s*", "\n  ") + '"') + images + scripts;
	}

	/** Writes a window (a screen, popup or dialog) as a PNG (the test class runs with native graphics). */
	public static void snapshot(View root, File png) throws Exception {
		// A view that was never laid out (width 0) is measured and laid out at a fixed 480 by 800,
		// so the bitmap has a size. A view that is already laid out keeps its own size.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		// createBitmap throws if the height is still 0, for example for a laid-out view of zero
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Missing folders are made first, so the PNG can go into a new directory.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
