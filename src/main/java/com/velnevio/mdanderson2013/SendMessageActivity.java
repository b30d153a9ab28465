/*
 * Composes a message to another app user, who is passed in as an AppUser parcelable under
 * APP_USER. Sending runs PostMessageTask, which shows a progress dialog and posts the text off the
 * main thread. It then closes the dialog on the main thread. On success it starts
 * RetrieveEventInfo with messagesOnly set, shows a toast and closes the screen. On failure it
 * shows a toast and stores false under "shareProfilePosted". Back asks for confirmation before
 * leaving.
 */
package com.velnevio.mdanderson2013;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.AppUser;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;
import com.velnevio.mdanderson2013.utils.FormPost;
import com.velnevio.mdanderson2013.utils.SharedPrefs;

import java.util.UUID;

public class SendMessageActivity extends AbstractActivity{
	
	/**
	 * Intent extra key for the recipient; onCreate dereferences the extra directly, so it must be
	 * present.
	 */
	public static final String APP_USER = "appUser";
	
	ProgressDialog pd = null;
	EditText message = null;
	TextView to_name_txt = null;
	
	private AppUser appUser = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);
		
		to_name_txt = (TextView)findViewById(R.id.to_name_txt);
		message = (EditText)findViewById(R.id.message);
		
		appUser = getIntent().getParcelableExtra(APP_USER);

		to_name_txt.setText(appUser.getFirstName() + " " + appUser.getLastName());
		
	}
	
	/**
	 * Takes a View so it can serve as a click handler; each call starts a new task and a new post.
	 */
	public void sendMessage(View v){
		PostMessageTask pmt = new PostMessageTask();
		pmt.execute();
	}
	
	
	private class PostMessageTask extends AsyncTask<Void, Void, Boolean>{
		
		@Override
		protected void onPreExecute() {
			// Shown on the main thread before doInBackground starts, and dismissed in
			// onPostExecute.
			pd = ProgressDialog.show(SendMessageActivity.this, "", "Contacting Server...");
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			// Builds the sender label as "From " followed by the stored first and last names,
			// separated by a space.
			String senderName = "From " + SharedPrefs.getVal("firstName") + " " + SharedPrefs.getVal("lastName");
			String messageStr = message.getText().toString();
			// A fresh random UUID is generated for every send attempt.
			String guid = UUID.randomUUID().toString();
			
			// The recipient is identified by the AppUser's account ID; the result of postMessage
			// becomes postSuccess.
			return FormPost.postMessage(appUser.getAccountID(), senderName, messageStr, "", guid);
		}
		
		@Override
		protected void onPostExecute(Boolean postSuccess){
			// Dismissed before branching, so the dialog closes on both success and failure.
			pd.dismiss();
			
			if(postSuccess){
				Intent i = new Intent(getApplicationContext(), RetrieveEventInfo.class);
				i.putExtra("messagesOnly", true);
				startService(i);
				Toast.makeText(SendMessageActivity.this, "Message sent", Toast.LENGTH_LONG).show();
				// Calls the superclass back handling directly, bypassing this class's override,
				// which would otherwise show the cancel confirmation.
				SendMessageActivity.super.onBackPressed();
				finish();
			}else{
				Toast.makeText(SendMessageActivity.this, "There was an issue sending your message.  Please try again later.", Toast.LENGTH_LONG).show();
				SharedPrefs.setSharedPref("shareProfilePosted", false);
			}
		}
		
	}
	
	@Override
	public void onBackPressed(){
		confirmCancel();
	}
	
	private void confirmCancel(){
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle("Confirm Cancellation");
		alertDialog.setMessage("Do you wish to cancel sending a message?  All entered information will be lost.");
		// Not cancelable, so only Yes or No can close it.
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// As in onPostExecute, this skips the overridden onBackPressed so the dialog does
				// not reappear.
				SendMessageActivity.super.onBackPressed();
				finish();
			} 
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			} 
		});

		// Showing Alert Message
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.show();
	}

	@Override
	public boolean hasBanner(){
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
