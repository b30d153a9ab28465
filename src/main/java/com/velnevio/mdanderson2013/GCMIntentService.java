/*
 * Handles Google Cloud Messaging callbacks. On registration, it sends the registration id to the
 * app's server along with the event, client and account ids kept in the "CurrentUser" preferences.
 * Each push message is stored as an unviewed GCMessage row, and a status-bar notification is then
 * raised for it. The notification opens either the matching downloaded MessageData or the stored
 * GCM message, depending on the event config and on whether the match is found. Unregistration,
 * deleted-message and error callbacks only log, and errors also show a message.
 */
package com.velnevio.mdanderson2013;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velnevio.mdanderson2013.dataset.GCMessage;
import com.velnevio.mdanderson2013.dataset.MessageData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.gcm.GCMUtilities;
import com.velnevio.mdanderson2013.gcm.ServerUtilities;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.Downloader;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.SharedPrefs;
import com.velnevio.mdanderson2013.utils.UIUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

public class GCMIntentService extends GCMBaseIntentService {
    
	@SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        // The sender id given here is the one GCMBaseIntentService registers the device with.
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    	Log.i(TAG, "Device registered: regId = " + registrationId);
        GCMUtilities.displayMessage(context, "Your device registered with GCM");
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences("CurrentUser", 0);
        ServerUtilities.register(context, Constants.getEventscribeGCM(registrationId, SharedPrefs.getEventID(prefs), SharedPrefs.getClientID(prefs), SharedPrefs.getAccountID(prefs)), registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        String title = intent.getExtras().getString("title");
        String message = intent.getExtras().getString("message");
        
        DatabaseHelper dbh = DatabaseHelper.getHelper(context);
        GCMessage gcm = new GCMessage();
		try {
			Dao<GCMessage, Integer> dao = dbh.getGCMessageDao();
			gcm.setTitle(title);
			gcm.setMessage(message);
			// The time is stored as a string of epoch milliseconds, and "0" marks the message as
			// not yet viewed.
			gcm.setTimeReceived(""+System.currentTimeMillis());
			gcm.setViewed("0");
			dao.create(gcm);
		} catch (SQLException e) {}
		// This helper is closed before generateNotification opens its own; the notification id and
		// request code are taken from gcm's id.
		dbh.close();
		
		generateNotification(context, gcm);
    	
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        GCMUtilities.displayMessage(context, "Google Cloud Messaging Error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
    	GCMUtilities.displayMessage(context, "Google Cloud Messaging Unrecoverable Error");
        return super.onRecoverableError(context, errorId);
    }
    
    private static void generateNotification(Context context, GCMessage gcm){
    	int icon = R.drawable.icon;
        NotificationManager notificationManager = 
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	Intent notificationIntent;
    	
		// When no config is loaded, or the event has no app users, the notification opens the GCM
		// message screen directly.
		if (EventScribeApplication.getConfigInfoInstance() != null &&
		 ESUtils.isTrue(EventScribeApplication.getConfigInfoInstance().getHasAppUsers())) {
			DatabaseHelper dbh = DatabaseHelper.getHelper(context);
			Dao<MessageData, String> dao = dbh.getMessageDataDao();
			
			try{
				QueryBuilder<MessageData, String> builder = dao.queryBuilder();
				// Sorting by id descending makes the first row the newest stored message; messages
				// after its id are downloaded, starting from "0" when none is stored.
				builder.orderBy("id", false);
				
				MessageData latestMessage = dao.queryForFirst(builder.prepare());
				Downloader.downloadMessages(null, context, latestMessage == null ? "0" : latestMessage.getId());
					
				//Try to find the new message by querying for title and message
				builder.clear();
				// SelectArg binds title and text as parameters, so quotes in them don't alter the
				// query; sorting by id descending picks the newest of several identical messages.
				builder.where().eq("title", new SelectArg(gcm.getTitle())).and().eq("msg", new SelectArg(gcm.getMessage()));
				builder.orderBy("id", false);
				
				MessageData newMessage = dao.queryForFirst(builder.prepare());
				if(newMessage != null){
					//New message found, it is in messageData. Open to message screen.
					notificationIntent = new Intent(context, MessageView.class);
					notificationIntent.putExtra(MessageView.MESSAGE_ID, newMessage.getId());
				}
				else{
					//New message not found, it is not in messageData. Open to gcmMessage screen.
					notificationIntent = new Intent(context, GCMessageView.class);
					notificationIntent.putExtra(GCMessageView.MESSAGE_ID, gcm.getId());
				}
			} catch (SQLException e) {
				//Couldn't query for MessageData, so open to GCM Message Screen
				notificationIntent = new Intent(context, GCMessageView.class);
				notificationIntent.putExtra(GCMessageView.MESSAGE_ID, gcm.getId());
			}
			
			dbh.close();
		}
		else{
			//Event doesn't have app users, so open to GCM Message Screen
			notificationIntent = new Intent(context, GCMessageView.class);
			notificationIntent.putExtra(GCMessageView.MESSAGE_ID, gcm.getId());
		}
		
		  
		// CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target screen instead
		// of stacking a new one on top of it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
		                  Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// The message id as request code keeps each notification's own extras (an equal intent
		// under one code would reuse the first one's).
		PendingIntent intent = PendingIntent.getActivity(context, (int) gcm.getId(), notificationIntent, 0);
		Notification notification;

		// The ICS and pre-Honeycomb builds set only-alert-once but the Honeycomb build does not;
		// every build uses lights only as its default, with no sound or vibration.
		if(UIUtils.hasICS())
		{
			notification = new Notification.Builder(context)
		       .setContentTitle(context.getString(R.string.app_name))
		       .setContentText(gcm.getTitle())
		       .setSmallIcon(icon)
		       .setContentIntent(intent)
		       .setAutoCancel(true)
		       .setDefaults(Notification.DEFAULT_LIGHTS)
		       .setOnlyAlertOnce(true)
		       .getNotification();
		}
		else if(UIUtils.hasHoneycomb()){
			notification = new Notification.Builder(context)
		       .setContentTitle(context.getString(R.string.app_name))
		       .setContentText(gcm.getTitle())
		       .setSmallIcon(icon)
		       .setContentIntent(intent)
		       .setAutoCancel(true)
		       .setDefaults(Notification.DEFAULT_LIGHTS)
		       .getNotification();
		}
		else{
			notification = new NotificationCompat.Builder(context)
			.setContentTitle(context.getString(R.string.app_name))
			.setContentText(gcm.getTitle())
			.setSmallIcon(icon)
			.setAutoCancel(true)
			.setContentIntent(intent)
			.setOnlyAlertOnce(true)
			.setDefaults(Notification.DEFAULT_LIGHTS)
			.build();
		}
		
		// The id comes from the stored message, so each message gets its own notification, and a
		// repeated id replaces the earlier one.
		notificationManager.notify((int)gcm.getId(), notification);
    	
    }

}
