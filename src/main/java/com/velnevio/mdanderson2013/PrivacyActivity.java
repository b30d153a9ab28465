/*
 * Shows the privacy screen. Agreeing stores "PrivacySigned" in the private "CurrentUser"
 * preferences and goes to HomeActivity once the application's shared configuration exists. Until
 * then, a progress dialog stays up while handleConfigInfoLoaded checks once a second. It goes home
 * when the configuration appears, or closes the dialog with a toast if the internet is
 * unavailable.
 */
package com.velnevio.mdanderson2013;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.velnevio.mdanderson2013.utils.Constants;

public class PrivacyActivity extends AbstractActivity {
	private SharedPreferences mPreferences;

	Button agree = null;
	ProgressDialog pd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);

		mPreferences = this.getSharedPreferences("CurrentUser", MODE_PRIVATE);
		
		agree = (Button) findViewById(R.id.privacy_agree);
		agree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putString("PrivacySigned", "PrivacySigned");
				// commit() writes the preference synchronously, so it is saved before the screen
				// is left.
				editor.commit();
				EventScribeApplication application = (EventScribeApplication) getApplication();
				if (EventScribeApplication.getConfigInfoInstance() != null) {
					startHome();
				} else {
					pd = ProgressDialog.show(PrivacyActivity.this, "", "Loading Configuration");
					handleConfigInfoLoaded.sendMessageDelayed(new Message(), 1000L);
				}
			}
		});
	}

	// polls every second until the configuration is loaded or the connection is lost
	private Handler handleConfigInfoLoaded = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			EventScribeApplication application = (EventScribeApplication) getApplication();
			if (EventScribeApplication.getConfigInfoInstance() != null) {
				// The dialog belongs to this activity's window, so it is dismissed before
				// startHome finishes the activity.
				if (pd != null && pd.isShowing()) pd.dismiss();
				startHome();
			} else if (Constants.isInternetReady(getApplicationContext())) {
				// Each pass posts the next check only while the configuration is still missing and
				// the connection is up. The loop ends in one of the other two branches.
				sendMessageDelayed(new Message(), 1000L);
			} else {
				if (pd != null && pd.isShowing()) pd.dismiss();
				Toast.makeText(PrivacyActivity.this, "Internet Connection is required.  Please try again later.", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private void startHome() {
		Intent intent = new Intent(PrivacyActivity.this, HomeActivity.class);
		startActivity(intent);
		// finish() takes the privacy screen off the back stack, so Back from the home screen
		// doesn't return here.
		finish();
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

}
