/*
 * Shows one message: its title, formatted receive time, body and a bookmark icon. The message id
 * comes from the MESSAGE_ID extra, both on first creation and when a new intent reaches a running
 * instance. Opening a message marks it viewed in the database, which moves it from the search
 * screen's unread filter to its read filter. Tapping the bookmark flips the stored flag and the
 * icon together.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.GCMessage;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GCMessageView extends AbstractActivity {
	GCMessage gcmessage = null;
	ImageView bookmark_iv = null;

	Dao<GCMessage, Integer> gcmDao = null; 
	
	SimpleDateFormat sdf = null;
	
	TextView header = null;
	TextView date = null;
	TextView messageView = null;
	
	/**
	 * Key the search screen uses to pass the message id.
	 */
	public static String MESSAGE_ID = "messageId";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.message_view);
        
        bookmark_iv = (ImageView) findViewById(R.id.bookmark_iv);
        header = (TextView) findViewById(R.id.title_txt);
        date = (TextView) findViewById(R.id.date_txt);
        messageView = (TextView) findViewById(R.id.message);
        
        // Example output: "Tue, March 05,  3:07PM", with the default locale deciding the day and
        // month names.
        sdf = new SimpleDateFormat("E, MMMM dd,  h:mma");
        
        gcmDao = helper.getGCMessageDao();
        
        setMessageData(getIntent());
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setMessageData(intent);
	}
	
    /**
     * Loads the message by id, fills the views, sets the bookmark icon, then persists the viewed
     * flag. A SQLException at any step shows a toast instead.
     */
    private void setMessageData(Intent intent) {
    	try {
	    	// If the extra is absent the default -1 is used as the id.
	    	gcmessage = gcmDao.queryForId((int) intent.getLongExtra(MESSAGE_ID, -1));
	    	
	    	header.setText(gcmessage.getTitle());
	    	// timeReceived is a string of epoch milliseconds, parsed before formatting.
	    	date.setText(sdf.format(new Date(Long.valueOf(gcmessage.getTimeReceived()))));
	    	messageView.setText(gcmessage.getMessage());
	    	
	    	if (ESUtils.isTrue(gcmessage.getBookmarked())) {
	    		showBookmarked();
	    	} else {
	    		showNonBookmarked();
	    	}
	    	
	    	// Writes only when the message is not yet viewed, so reopening a read message does no
	    	// update.
	    	if (!ESUtils.isTrue(gcmessage.getViewed())) {
	    		gcmessage.setViewed("1");
	    		gcmDao.update(gcmessage);
	    	}
    	} catch (SQLException e) {
    		Toast.makeText(this, "Could not retrieve message.  Please try again later.", Toast.LENGTH_LONG).show();
    	}
    }
	
	/**
	 * Flips the "0"/"1" bookmark flag and updates the icon before saving. A failed update shows
	 * nothing, and the icon keeps the new state.
	 */
	public void toggleBookmark(View v) {
    	if (ESUtils.isTrue(gcmessage.getBookmarked())) {
    		gcmessage.setBookmarked("0");
    		showNonBookmarked();
    	} else {
    		gcmessage.setBookmarked("1");
    		showBookmarked();
    	}   	
    	
    	try {
    		gcmDao.update(gcmessage);
    	} catch (SQLException e) {} 
    }
	
	private void showBookmarked() {
		imageLoader.displayImage("drawable://2130837567", bookmark_iv);	
	}
	
	private void showNonBookmarked() {
		imageLoader.displayImage("drawable://2130837566", bookmark_iv);
	}
	
    public boolean hasImageLoader() {
		return true;
	}
    
    public boolean hasBanner() {
		return true;
	}
    
    public boolean hasDatabase() {
		return true;
	}
}
