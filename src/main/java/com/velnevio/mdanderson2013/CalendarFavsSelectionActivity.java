/*
 * Stores how saved favourites should reach the device calendar, as 0, 1 or 2 for the
 * no-favourites, add-to-calendar and calendar-with-alarm buttons, under "calendarFavs" in the
 * "CurrentUser" preferences. Each button handler saves its value, then calls startNext. startNext
 * starts the RetrieveEventInfo service, opens the screen chosen by ESUtils.loadStartingOptions and
 * finishes this one.
 */
package com.velnevio.mdanderson2013;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velnevio.mdanderson2013.service.RetrieveEventInfo;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.SharedPrefs;
import com.velnevio.mdanderson2013.utils.UIUtils;

public class CalendarFavsSelectionActivity extends AbstractActivity {
	
	private SharedPreferences mPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.calendar_favs_selection);
		
		// setShowDividers and setDividerDrawable exist only from API 11, so older devices get the
		// layout without dividers.
		if(UIUtils.hasHoneycomb()) {
			((LinearLayout) findViewById(R.id.button_holder)).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			((LinearLayout) findViewById(R.id.button_holder)).setDividerDrawable(getResources()
			        .getDrawable(R.drawable.separator));
		}
		
		// Kept for the button handlers and startNext.
		mPreferences = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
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
	
	public void noFavsBtnPressed(View v) {
		SharedPrefs.setSharedPref(mPreferences, "calendarFavs", 0) ;
		startNext();
	}
	
	public void addFavsCalendarBtnPressed(View v) {
		SharedPrefs.setSharedPref(mPreferences, "calendarFavs", 1) ;
		startNext();
	}
	
	public void addFavsCalendarAlarmBtnPressed(View v) {
		SharedPrefs.setSharedPref(mPreferences, "calendarFavs", 2) ;
		startNext();
	}

	/**
	 * The preference is written before the service starts and before the next screen is chosen;
	 * finish removes this screen from the back stack.
	 */
	private void startNext() {
		Intent mIntent = new Intent(getApplicationContext(), RetrieveEventInfo.class);
		startService(mIntent);
		
		this.startActivity(ESUtils.loadStartingOptions(this, mPreferences));
		this.finish();
	}
}
