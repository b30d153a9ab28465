/*
 * Displays one exhibitor booth passed in the intent as a BoothData parcelable: logo, name,
 * website, optional booth number, HTML description and a bookmark star. Tapping the star flips the
 * bookmarked flag between "1" and "0" and writes the record through the booth DAO. It also fills
 * AbstractActivity's share hooks. When the booth has no short link, setBitly starts a BitlyTask,
 * and the handler from getShareHandler stores the returned link on the same BoothData and saves
 * it. The email, Facebook and tweet texts include that link when it is present.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.uil.FadeInListener;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import java.io.File;
import java.sql.SQLException;

public class BoothDisplayActivity extends AbstractActivity {
	
	/**
	 * The same BoothData object is shared with BookmarkListener and the share handler, so a
	 * bookmark or bitly change made by either is saved on one record.
	 */
	BoothData bd = null;
	ImageView logo = null;
	ImageView bookmarked = null;
	TextView companyName = null;
	TextView companyURL = null;
	TextView boothNumber = null;
	TextView companyScrollableData = null;
	Dao<BoothData, String> boothDao = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booth_display);
		
		ConfigInfo ci = EventScribeApplication.getConfigInfoInstance();
		
		if (ESUtils.isTrue(ci.getShowExhibitorSendInfo())) {
			View sendInfo = findViewById(R.id.btn_send_info);
			sendInfo.setVisibility(View.VISIBLE);
		}
	 
		// bd must be read before setBitly, which uses its booth ID. The DAO is fetched before
		// setContent wires the listener that writes through it.
		bd = this.getIntent().getParcelableExtra("boothData");
		if (ESUtils.isFalse(bd.getBitly())) {
			setBitly();
		}
		boothDao = helper.getBoothDataDao();
		
		// getViews must run first, because setContent writes into the views it looks up.
		getViews();
		setContent();
	}
	
	private void getViews(){
		logo = (ImageView)findViewById(R.id.logo);
		bookmarked = (ImageView)findViewById(R.id.bookmarked);
		companyName = (TextView)findViewById(R.id.company_name);
		companyURL = (TextView)findViewById(R.id.company_url);
		boothNumber = (TextView)findViewById(R.id.booth_number);
		companyScrollableData = (TextView)findViewById(R.id.company_scrollable_data);
	}
	
	private void setContent(){
		setLogo();
		setStarred();
		setOnClickListeners();
		companyName.setText(bd.getCompanyName());
		companyURL.setText(bd.getCompanyWebsite());
		
		ConfigInfo configInfo = EventScribeApplication.getConfigInfoInstance();
		
		// When the config enables it, the view shows "Booth " plus the number, e.g. "Booth 412";
		// otherwise the view is removed from the layout.
		if(ESUtils.isTrue(configInfo.getShowExBooths())){
			boothNumber.setText("Booth " + bd.getCompanyBoothNumber());
		} else {
			boothNumber.setVisibility(View.GONE);
		}
		
		setScrollableData();
	}
	
	private void setScrollableData(){
        // The long description is parsed as HTML so its markup renders as styled text, with two
        // break tags appended.
        companyScrollableData.setText(Html.fromHtml(bd.getCompanyDescriptionLong() + "</br></br>"));
	}
	
	private void setStarred(){
		// These two drawable URIs are the same pair BookmarkListener swaps between, so the first
		// star matches what a tap would show.
		if(ESUtils.isTrue(bd.getBookmarked())){
			imageLoader.displayImage("drawable://2130837567", bookmarked);
		} else {
			imageLoader.displayImage("drawable://2130837566", bookmarked);
		}
	}
	
	private void setLogo(){
		ProgressBar progBar = (ProgressBar)findViewById(R.id.progressBar);
		progBar.setVisibility(View.VISIBLE);
		// With no raster logo the bar is hidden and nothing is loaded. Otherwise the logo is
		// cached on disc, where getShareFile later finds it by the same URL.
		if(ESUtils.isFalse(bd.getCompanyLogoRastor())){
			progBar.setVisibility(View.INVISIBLE);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisc().resetViewBeforeLoading().build();
			imageLoader.displayImage(bd.getBitmapURL(), logo, options, new FadeInListener(progBar));
		}
	}
	
	private void setOnClickListeners(){
		bookmarked.setOnClickListener(new BookmarkListener(bd));
	}
	
	private class BookmarkListener implements View.OnClickListener{
		BoothData bd = null;
		public BookmarkListener(BoothData bd){
			this.bd = bd;
		}
		public void onClick(View v) {
		//toggle star image; update bookmark flag; submit to db
			if(ESUtils.isTrue(bd.getBookmarked())){
				imageLoader.displayImage("drawable://2130837566", (ImageView)v);
				bd.setBookmarked("0");
			} else {
				imageLoader.displayImage("drawable://2130837567", (ImageView)v);
				bd.setBookmarked("1");
			} 
			try {
				boothDao.update(bd);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void gotoSendInfo(View v) {
		Intent intent = new Intent(this, SendExhibitorInfoActivity.class);
		// The send-info screen receives only the company ID.
		intent.putExtra("companyID", bd.getCompanyID());
		startActivity(intent);
	}

	@Override
	public boolean hasImageLoader() {
		return true;
	}

	@Override
	public boolean hasBanner() {
		return false;
	}

	@Override
	public boolean hasDatabase() {
		return true;
	}
	
	@Override
	public void setBitly(){
		SharedPreferences prefs = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		AbstractActivity.BitlyTask bitlyTask = new AbstractActivity.BitlyTask();
		// The share URL is built from the account, event and client IDs in CurrentUser prefs, each
		// defaulting to an empty string. The booth ID is the fifth argument, and the other slots
		// are blank.
		bitlyTask.execute(Constants.getEventScribeShareUrl(prefs.getString("AccountId", ""), prefs.getString("EventId", ""), 
				prefs.getString("ClientId", ""), 
				"", 
				bd.getBoothID(), 
				"",   
				""));   
	}

	@Override
	protected Handler getShareHandler() {
		// A new handler is made per call, and msg.obj must be the link String. Save errors are
		// ignored, and a value that ESUtils.isFalse rejects is still stored before the toast.
		return new Handler() {
			@Override public void handleMessage (Message msg) {
				String bitly = (String) msg.obj;
				bd.setBitly(bitly);
			    try {
					Dao<BoothData, String> boothDao = helper.getBoothDataDao();
					boothDao.update(bd);
				} catch (Exception e) {}
				if (ESUtils.isFalse(bitly)) {
					Toast.makeText(BoothDisplayActivity.this, "Could not retrieve bitly URL", Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	@Override
	protected String getBitly() {
		return bd.getBitly();
	}

	@Override
	protected File getShareFile() {
		// Looks up the logo in the image loader's disc cache by the URL that setLogo loaded.
		return DiscCacheUtil.findInCache(bd.getBitmapURL(), imageLoader.getDiscCache());
	}

	@Override
	protected String getEmailExtra() {
		// HTML email body: a centered bold name, a booth line, three address lines separated by
		// breaks, the description, the website, and a link whose text and target are both the
		// bitly value.
		return "<body><p><b><center>" + bd.getCompanyName() + "</center></b></p><p>"
		+ "Booth " + bd.getCompanyBoothNumber() + "</p><p>" + 
		bd.getCompanyAddress1() + "<br/>" + 
		bd.getCompanyAddress2() + "<br/>" + 
		bd.getCompanyAddress3() + "</p><p>" + 
		bd.getCompanyDescriptionLong() + "</p><p>" +
		bd.getCompanyWebsite() + "</p><p>" +
		"<a href=\"" + bd.getBitly() + "\">" + bd.getBitly() + "</a></p></body>";
	}

	@Override
	protected String getFacebookExtra() {
		String twitterTextExhibitor = EventScribeApplication.getConfigInfoInstance().getTwitterTextExhibitor();
		String facebookExtra;
		// The link is appended only when ESUtils.isFalse does not reject it: exhibitor text T and
		// link L give "T L ", otherwise "T ".
		if(!ESUtils.isFalse(bd.getBitly())) {
			facebookExtra = twitterTextExhibitor + " " + bd.getBitly() + " ";
		} else {
			facebookExtra = twitterTextExhibitor + " ";
		}
		return facebookExtra;
	}

	@Override
	protected String getTweetExtra() {
		String hashtag = EventScribeApplication.getConfigInfoInstance().getTwitterHashtag();
		String tweetExtra;
		String twitterTextExhibitor = EventScribeApplication.getConfigInfoInstance().getTwitterTextExhibitor();
		// Same rule as the Facebook text, plus the hashtag and #eventScribe: T, L and #H give "T L
		// #H #eventScribe ", and without a link "T #H #eventScribe ".
		if(!ESUtils.isFalse(bd.getBitly())) {
			tweetExtra = twitterTextExhibitor + " " + bd.getBitly() + " " + hashtag + " #eventScribe ";
		} else {
			tweetExtra = twitterTextExhibitor + " "  + hashtag + " #eventScribe ";
		}
		return tweetExtra;
	}
	
}
