/*
 * Offers two ways to get the user's notes summary, using the event id, client id and access key
 * read from the "CurrentUser" preferences. One opens a formatted summary address in the browser.
 * The other asks the server to email the summary on a background task, showing a progress dialog
 * and then a success or error toast.
 */
package com.velnevio.mdanderson2013;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.Downloader;

public class MyNotesActivity extends AbstractActivity {

	ImageView personal_summary = null;
	TextView launch_summary = null;
	TextView email_summary = null;
	
	SharedPreferences sharedPreferences = null;
	String eventId = "";
	String clientId = "";
	String accessKey = "";
	
	ProgressDialog pd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynotes);
		
		// get event/client ids and access key for all queries
		sharedPreferences = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
		// Each value defaults to an empty string when it is absent, and all three are read only
		// once, here.
		eventId = sharedPreferences.getString("EventId", "");
		clientId = sharedPreferences.getString("ClientId", "");
		accessKey = sharedPreferences.getString("AccountKey", "");

		launch_summary = (TextView) findViewById(R.id.txt_launch_summary);
		launch_summary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(String.format(Constants.LAUNCH_SUMMARY, accessKey, eventId, clientId)));
				startActivity(browserIntent);
			}
		});

		email_summary = (TextView) findViewById(R.id.txt_email_summary);
		email_summary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A new task is made per tap because an AsyncTask can run only once.
				LaunchSummaryTask lst = new LaunchSummaryTask();
				lst.execute();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Constants.clearImage((ImageView)findViewById(R.id.personal_summary));
		
		// Dismissed here so a dialog still showing is not left attached to the destroyed activity.
		if(pd != null && pd.isShowing())
			pd.dismiss();
	}

	@Override
	public boolean hasImageLoader() {
		return false;
	}

	@Override
	public boolean hasBanner() {
		return false;
	}

	@Override
	public boolean hasDatabase() {
		return false;
	}

	private class LaunchSummaryTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(MyNotesActivity.this, "", "Contacting Server...");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the UI thread, and the boolean it returns picks the toast shown below.
			return Downloader.launchEmailSummary(accessKey,
					eventId,
					clientId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Closes the dialog opened in onPreExecute before either result toast appears.
			pd.dismiss();

			if (result) {
				Toast.makeText(MyNotesActivity.this,
						getString(R.string.email_summary_success),
						Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(MyNotesActivity.this,
						getString(R.string.email_summary_error),
						Toast.LENGTH_LONG).show();
		}
	}
}
