/*
 * Lets the user write a message to an exhibitor and posts it to the server form at
 * Constants.SEND_EXHIBITOR_INFO. Send shows progress dialog 0 and starts a background thread that
 * runs sendInformation. That method reads the account key and event ID from the "CurrentUser"
 * preferences and the company ID from the launching intent, then posts them with the URL-encoded
 * text. On success it messages the handler, which shows a toast, removes the dialog and finishes.
 * On failure it opens LoginError and removes the dialog. Reset only clears the text.
 */
package com.velnevio.mdanderson2013;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.FormPost;

import java.net.URLEncoder;
import java.util.HashMap;

public class SendExhibitorInfoActivity extends AbstractActivity{
	
	/**
	 * Assigned when onCreateDialog builds dialog 0, so it stays null until the first send.
	 */
	ProgressDialog dialog;
	EditText message;
	TextView send, reset;
	private SharedPreferences mPreferences;
	/**
	 * Holds the most recently started send thread; each click replaces it.
	 */
	Thread t;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_exhibitor_info);
		getViews();
		setOnClickListeners();
	}
	
	private void getViews(){
		send = (TextView) findViewById(R.id.txt_send);
		reset = (TextView) findViewById(R.id.txt_reset);
		message = (EditText) findViewById(R.id.et_body);
	}
	
	private void setOnClickListeners(){
		reset.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				message.setText("");
			}
		});
		
		send.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The first call makes the activity invoke onCreateDialog(0); the activity then
				// manages the dialog until removeDialog(0) is called.
				showDialog(0);
				
				// The post runs on a new thread so the UI thread is not held while it waits for
				// the server; a second click starts another thread and a second post.
				t = new Thread(){
					public void run(){
						sendInformation();
					}
				};
				
				t.start();
			}
		});
		
		
	}
	
	// DIALOG
	// ================================================================
		@Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;
			
			// Only id 0 is handled; any other id returns null.
			switch(id) {

			case 0:
				dialog = this.dialog = new ProgressDialog(this);
				this.dialog.setMessage(getString(R.string.connecting_prompt));
				this.dialog.setIndeterminate(true);
				// Cancelable, so back can dismiss the dialog, but the send thread keeps running.
				this.dialog.setCancelable(true);
				break;
			}
			return dialog;
		}

		
		public void sendInformation() {

			// URL-encode the message text before posting
			
			String msg = URLEncoder.encode(message.getText().toString());

			// Missing preference keys give empty strings; companyID is null if the intent carries
			// no such extra.
			mPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
			String accountKey = mPreferences.getString("AccountKey", "");
			String eventID = mPreferences.getString("EventId", "");
			String companyID = getIntent().getStringExtra("companyID");

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("AccountKey", accountKey);
			data.put("eventID", eventID);
			data.put("companyID", companyID);
			data.put("exhibitorMessage", msg);
			// postFile reports success as a boolean, and this method picks its follow-up from that
			// result.
			boolean success = FormPost.postFile(Constants.SEND_EXHIBITOR_INFO, data);

			if (success) {
				// The message content is ignored; handleMessage reacts to any message the same
				// way.
				handler.sendEmptyMessage(0);
			} else {
				showError();
			}

		}
		
		/**
		 * Created during activity construction, so it is bound to the main thread's looper and its
		 * work runs there, where views can be touched and finish() called.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(SendExhibitorInfoActivity.this, getString(R.string.send_exhibitor_info_success), Toast.LENGTH_LONG)
				.show();
				removeDialog(0);
	 			finish();
			}
		};
		
		private void showError() {
			// The activity is not finished here, so returning from the error screen leads back to
			// the typed message.
			Intent login_error_screen = new Intent(this, LoginError.class);
			login_error_screen.putExtra("LoginMessage", getString(R.string.send_exhibitor_info_error));
			startActivity(login_error_screen);
			removeDialog(0);
		}
	
		@Override
		public boolean hasBanner(){
			// Tells the base class that this screen uses no banner, image loader or database.
			return false;
		}
		@Override
		public boolean hasImageLoader() {
			return false;
		}
		@Override
		public boolean hasDatabase() {
			return false;
		}
}
