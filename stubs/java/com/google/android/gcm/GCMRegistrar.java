/*
 * A stand-in for com.google.android.gcm.GCMRegistrar (the Google Cloud Messaging client library),
 * which can't be had here. There is no push service: registering makes a registration id and hands
 * it to the app's <package>.GCMIntentService as the push service would; the id and the
 * registered-on-server flag are kept in preferences.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	/** Action of the intents that carry a registration id, an unregistration or an error. */
	public static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	/** Action of the intents that carry a message (its extras are the message's data). */
	public static final String INTENT_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException on a device too old for push (before Android 2.2). */
	public static void checkDevice(Context context) {
		// Only the API level is checked here; the library also throws
		// UnsupportedOperationException when the Google Services Framework package is missing.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws IllegalStateException when the manifest doesn't declare the service that gets the callbacks. */
	public static void checkManifest(Context context) {
		try {
			// The library's checkManifest checks the app's permissions and broadcast receivers,
			// not this service.
			context.getPackageManager().getServiceInfo(new ComponentName(context, getServiceClassName(context)), 0);
		} catch (NameNotFoundException e) {
			throw new IllegalStateException("No service " + getServiceClassName(context) + " declared in the manifest");
		}
	}

	/** Registers the device: a new registration id goes to the app's service, which keeps it and calls onRegistered. */
	public static void register(Context context, String... senderIds) {
		Intent intent = serviceIntent(context, INTENT_REGISTRATION);
		// The sender ids go unused and nothing leaves the device, whereas the library sends them
		// to the push service and waits for its reply.
		intent.putExtra("registration_id", "APA91" + UUID.randomUUID().toString().replace("-", ""));
		context.startService(intent);
	}

	/** Unregisters the device: the app's service forgets the id and calls onUnregistered. */
	public static void unregister(Context context) {
		Intent intent = serviceIntent(context, INTENT_REGISTRATION);
		intent.putExtra("unregistered", context.getPackageName());
		context.startService(intent);
	}

	/** The registration id, or "" when the device isn't registered. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static Intent serviceIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setClassName(context, getServiceClassName(context));
		return intent;
	}

	// the library's convention: the app's service is <package>.GCMIntentService
	private static String getServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
