/*
 * A stand-in for com.google.android.gcm.GCMBaseIntentService (the Google Cloud Messaging client
 * library), which can't be had here: an IntentService that turns the intents GCMRegistrar (or
 * whoever delivers a push) sends it into the app's callbacks, by the intent's action.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

	private static final String TAG = "GCMBaseIntentService";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + senderIds[0]);
	}

	/** Called with a message; its data are the intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/** Called when the push service dropped messages it couldn't deliver. */
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, total + " messages were deleted on the server");
	}

	/** Called on an error that a retry may overcome; true asks for the retry. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.INTENT_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			if (intent.getStringExtra("unregistered") != null) {
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				GCMRegistrar.setRegisteredOnServer(context, false);
				onUnregistered(context, oldId);
			} else if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else {
				// Every error goes straight to onError in this stub; the library first offers
				// SERVICE_NOT_AVAILABLE to onRecoverableError and, when that returns true, retries
				// the registration later with backoff instead of calling onError.
				onError(context, intent.getStringExtra("error"));
			}
		} else if (GCMRegistrar.INTENT_MESSAGE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				onDeletedMessages(context, intent.getIntExtra("total_deleted", 0));
			} else {
				onMessage(context, intent);
			}
		} else {
			Log.w(TAG, "Unknown intent action: " + action);
		}
	}
}
