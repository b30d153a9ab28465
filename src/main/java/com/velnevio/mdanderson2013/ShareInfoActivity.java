/*
 * Asks whether the user wants to share their info. Either button stores the answer under
 * "shareOption", then starts the intent that ESUtils.loadStartingOptions builds from the
 * "CurrentUser" preferences. It finishes this screen, so back does not return here.
 */
package com.velnevio.mdanderson2013;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.SharedPrefs;
import com.velnevio.mdanderson2013.utils.UIUtils;

public class ShareInfoActivity extends AbstractActivity {

	private SharedPreferences mPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_info);
		if (UIUtils.hasHoneycomb()) {
			LinearLayout buttons = (LinearLayout) findViewById (R.id.button_holder);
			// Divider support arrived in Honeycomb, which is why this is guarded.
			buttons.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			buttons.setDividerDrawable(getResources().getDrawable(R.drawable.separator));
		}
		// Loaded in onCreate because startNext passes it to loadStartingOptions when a button is
		// pressed.
		mPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
	}
    
	/**
	 * Takes a View so it can serve as a button click handler.
	 */
	public void shareBtnPressed(View v) {
		SharedPrefs.setSharedPref("shareOption", true);
		startNext();
	}
	
	public void noShareBtnPressed(View v) {
		SharedPrefs.setSharedPref("shareOption", false);
		startNext();
	}
	
	private void startNext() {
		startActivity(ESUtils.loadStartingOptions(this, mPreferences));
		// Finishing removes this screen from the back stack once the next one starts.
		finish();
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
