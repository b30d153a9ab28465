/*
 * Shows one attendee's details from the AttendeeData passed in the "attendeeData" extra and lets
 * the user toggle its bookmark. onCreate fills the text fields and sets the icon from the stored
 * flag. toggleBookmark flips the flag, swaps the icon and saves the row through the DAO fetched in
 * onCreate, so it depends on onCreate having run.
 */
package com.velnevio.mdanderson2013;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevio.mdanderson2013.dataset.AttendeeData;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.views.VisibilityTextView;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class AttendeeView extends AbstractActivity {

	ImageView bookmark_iv = null;
	AttendeeData ad = null;
	Dao<AttendeeData, String> attendeeDao = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendee_view);
		
		// The extra is required; without it the next line fails on a null object.
		ad = getIntent().getParcelableExtra("attendeeData");
		
		TextView name = (TextView) findViewById(R.id.name_txt);
		name.setText(ad.getLastName() + ", " + ad.getFirstName());
		
		VisibilityTextView bio = (VisibilityTextView) findViewById(R.id.bio_txt);
		bio.setGoneText(ad.getBiography());
		
		VisibilityTextView org = (VisibilityTextView) findViewById(R.id.org_txt);
		org.setGoneText(ad.getCompany());

		VisibilityTextView cityState = (VisibilityTextView) findViewById(R.id.city_state_txt);
		// City and state are joined only when both differ from the empty string; otherwise the
		// field is left unset.
		if(!"".equals(ad.getCity()) && !"".equals(ad.getState())) {
			cityState.setGoneText(ad.getCity() + ", " + ad.getState());
		}
		
		VisibilityTextView country = (VisibilityTextView) findViewById(R.id.country_txt);
		country.setGoneText(ad.getCountry());
		
		VisibilityTextView expertize = (VisibilityTextView) findViewById(R.id.expertize_txt);
		// The expertise area is parsed as HTML, so tags in it are rendered rather than shown as
		// text.
		expertize.setGoneText(Html.fromHtml(ad.getExpertizeArea()));
		
		attendeeDao = helper.getAttendeeDataDao();
		
		bookmark_iv = (ImageView) findViewById(R.id.bookmark_iv);
		if(ESUtils.isTrue(ad.getBookmarked())) {
			showBookmarked();
		}else{
			showNonBookmarked();
		}
	}

	/**
	 * The icon changes before the save, and a failed update is silently ignored, so the icon can
	 * show a state that was not stored.
	 */
	public void toggleBookmark(View v) {
		if(ESUtils.isTrue(ad.getBookmarked())) {
			ad.setBookmarked("0");
			showNonBookmarked();
		}else{
			ad.setBookmarked("1");
			showBookmarked();
		}
		try {
			attendeeDao.update(ad);
		} catch (SQLException e) {
		}
	}
	
	private void showBookmarked() {
		imageLoader.displayImage("drawable://2130837567", bookmark_iv);
	}
	
	private void showNonBookmarked() {
		imageLoader.displayImage("drawable://2130837566", bookmark_iv);
	}
	
	@Override
	public boolean hasImageLoader() {
		return true;
	}
	
	@Override
	public boolean hasBanner() {
		return true;
	}

	@Override
	public boolean hasDatabase() {
		return true;
	}

}
