/*
 * Displays an error message handed in through the intent and lets the user dismiss it, optionally
 * under a title the caller chooses.
 */
package com.velnevio.mdanderson2013;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a failure message passed in the "LoginMessage" extra. The optional "title" extra
 * replaces the window title. OK closes the screen and returns to the one that opened it.
 */
public class LoginError extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_error);

		String title = getIntent().getStringExtra("title");
		// Without a "title" extra the screen keeps whatever title it already has.
		if (title != null) {
			setTitle(title);
		}
		((TextView) findViewById(R.id.login_error_message)).setText(getIntent().getStringExtra("LoginMessage"));

		findViewById(R.id.login_error_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishing sets no result, so the opener learns nothing beyond the screen
				// closing.
				finish();
			}
		});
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
