/*
 * Logs a GCM status message and shows it as a long toast. This static helper keeps no state.
 */
package com.velnevio.mdanderson2013.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Helper for showing the GCM status messages.
 */
public final class GCMUtilities {

	private static final String TAG = "GCMUtilities";

	/**
	 * Shows the message to the user. GCM callbacks arrive on a worker thread, so the toast is
	 * posted to the main thread.
	 */
	public static void displayMessage(final Context context, final String message) {
		Log.i(TAG, message);
		// A new main-looper Handler is created on each call, so the method works from any thread,
		// including one without a looper of its own.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The toast runs after displayMessage has returned, so it uses the application
				// context rather than a caller's context that may have ended by then.
				Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
