/*
 * Shows one configured text page, terms and conditions or front matter, chosen by the "contentID"
 * extra, with its title, HTML body and a single button. setContentFiller copies the texts from
 * EventScribeApplication.configInfoInstance and picks a preference key, and onCreate renders the
 * body in a transparent WebView. Pressing the button stores true under that key, moves to the
 * screen returned by ESUtils.loadStartingOptions and finishes this one.
 */
package com.velnevio.mdanderson2013;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.SharedPrefs;

import java.lang.reflect.Method;

public class ContentViewerActivity extends AbstractActivity {
	public static final String CONTENT_ID = "contentID";
	public static final int TERMS_AND_CONDITIONS = 1;
	public static final int FRONT_MATTER = 2;
	public static final int SLIDE_QUALITY = 3;

	private SharedPreferences mPreferences;

	TextView agree = null;
	ProgressDialog pd = null;
	/**
	 * Value of the contentID extra; 0 when absent.
	 */
	private int content_val = 0;

	String title = null;
	String body = null;
	String button = null;
	/**
	 * Preference key set when the button is pressed; null unless content_val is 1 or 2.
	 */
	String sharedPrefsOpt = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_view);

		mPreferences = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);

		content_val = getIntent().getIntExtra(CONTENT_ID, 0);

		WebView content = (WebView) findViewById(R.id.content);

		// The large-screen resource flag picks 24 over 14 for both default font sizes.
		if (getResources().getBoolean(R.bool.islarge)) {
			content.getSettings().setDefaultFixedFontSize(24);
			content.getSettings().setDefaultFontSize(24);
		} else {
			content.getSettings().setDefaultFixedFontSize(14);
			content.getSettings().setDefaultFontSize(14);
		}
		// Must run before the HTML is built, since it fills body, title and button.
		setContentFiller();
		// The body is wrapped in a transparent, margin-free page with white text so that it sits
		// on the activity background; a null body is concatenated as the text "null".
		String html = "<body style=\"background-color:transparent;margin:0;padding:0;\"><div style=\"color:white;\">" + body + "</div></body>";
		content.loadDataWithBaseURL(null,
				html,null, "utf-8", null);
		if(Build.VERSION.SDK_INT >= 11) {
			try {
				// Reflection avoids a direct call to a method absent below API 11; the WebView is
				// switched to a software layer.
				Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
				method.invoke(content, View.LAYER_TYPE_SOFTWARE, new Paint());
			} catch (Exception e) {}//The "setLayerType" method only exists in API Level 11 or higher
		}
		// A fully transparent WebView background, matching the page's transparent body.
		content.setBackgroundColor(0x00000000);

		TextView titleView = (TextView) findViewById(R.id.header_txt);
		titleView.setText(title);

		TextView buttonView = (TextView) findViewById(R.id.content_btn);
		buttonView.setText(button);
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
	
	/**
	 * Stores true under the key chosen by setContentFiller before leaving.
	 */
	public void contentBtnPressed(View v) {
		SharedPrefs.setSharedPref(sharedPrefsOpt, true);
		startNext();
	}
	
	private void startNext() {
		this.startActivity(ESUtils.loadStartingOptions(this, mPreferences));
		this.finish();
	}
	
	/**
	 * SLIDE_QUALITY and any other value match no case, which leaves all four fields null.
	 */
	private void setContentFiller() {
		switch (content_val) {
		case TERMS_AND_CONDITIONS:
			title = EventScribeApplication.configInfoInstance.getTermsConditionsTitle();
			
			body = EventScribeApplication.configInfoInstance.getTermsConditionsText();
			button = EventScribeApplication.configInfoInstance.getTermsConditionsButton();
			sharedPrefsOpt = "PrivacySigned";
			break;
		case FRONT_MATTER:
			title = EventScribeApplication.configInfoInstance.getFrontMatterTitle();
			
			body = EventScribeApplication.configInfoInstance.getFrontMatterText();
			button = EventScribeApplication.configInfoInstance.getFrontMatterButton();
			sharedPrefsOpt = "FrontMatter";
			
			break;
		}
	}

}
