/*
 * Shows one message, found by the id passed under MESSAGE_ID, with its title, formatted send time
 * and body. Loading it marks it read in the database and sets the bookmark icon from its stored
 * flag. toggleBookmark flips that flag, swaps the icon and writes the row back. A new intent
 * reloads the shown message in place.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.MessageData;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * This activity displays a single message.
 * 
 */

public class MessageView extends AbstractActivity
{
	/**
	 * Extra key that MessageSearchActivity uses when it opens this screen.
	 */
	public static String MESSAGE_ID = "messageId";
	
	/**
	 * Replaced by each setMessageData call, so toggleBookmark always acts on the message now
	 * shown.
	 */
	MessageData message = null;
	ImageView bookmark_iv = null;
	Dao<MessageData, String> messageDataDao = null;
	SimpleDateFormat sdf = null;
	
	TextView header = null;
	TextView date = null;
	TextView messageView = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_view);
		bookmark_iv = (ImageView) findViewById(R.id.bookmark_iv);

		header = (TextView) findViewById(R.id.title_txt);
		date = (TextView) findViewById(R.id.date_txt);
		messageView = (TextView) findViewById(R.id.message);

		// Day name, full month, day, hour and AM/PM marker in the default locale.
		sdf = new SimpleDateFormat("E, MMMM dd,  h:mma");
		messageDataDao = helper.getMessageDataDao();

		// Runs last, since it needs the views, formatter and DAO set above.
		setMessageData(getIntent());
	}
	
	
	/**
	 * Overridden so a new intent shows its message in this activity.
	 * 
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setMessageData(intent);
	}

	private void setMessageData(Intent intent)
	{
		
		//	Get the message that was selected from a list
		
		try {
			message = messageDataDao.queryForId(intent.getStringExtra(MessageView.MESSAGE_ID));
		
			
			header.setText(message.getTitle());
			// timestamp is stored in seconds; append "000" to get milliseconds
			date.setText(sdf.format(new Date(Long.valueOf(message.getSentUnixTimeStamp() + "000"))));
				
			
			messageView.setText(message.getMsg());
			
			if(ESUtils.isTrue(message.getBookmarked()))
				showBookmarked();
			else
				showNonBookmarked();
			
			// Written back only when the flag is not already true, which saves a database write on
			// repeat views.
			if(!ESUtils.isTrue(message.getViewed()))
			{
				//mark message as read when this activity is opened.
				message.setViewed("1");
				messageDataDao.update(message);
			}
			
		} catch (SQLException e) {
			Toast.makeText(this, "Could not retrieve message.  Please try again later.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Toggles the message between bookmarked and not bookmarked
	 * 
	 * @param v
	 */
	public void toggleBookmark(View v) {
		// Flags are stored as the strings "0" and "1"; the icon changes before the row is saved.
		if(ESUtils.isTrue(message.getBookmarked()))
		{
			message.setBookmarked("0");	
			showNonBookmarked();
		}
		else
		{
			message.setBookmarked("1");
			showBookmarked();
		}
			
		try {
			messageDataDao.update(message);
		} catch (SQLException e) {
		}

		
	}

	private void showBookmarked()
	{
		imageLoader.displayImage("drawable://2130837567", bookmark_iv);
	}

	private void showNonBookmarked()
	{
		imageLoader.displayImage("drawable://2130837566", bookmark_iv);
	}

	@Override
	public boolean hasImageLoader()
	{
		return true;
	}

	@Override
	public boolean hasBanner()
	{
		return true;
	}

	@Override
	public boolean hasDatabase()
	{
		return true;
	}


}
