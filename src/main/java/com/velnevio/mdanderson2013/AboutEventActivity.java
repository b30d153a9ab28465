/*
 * Shows event information as HTML in a scrolling WebView, reading the markup from the starting
 * intent; it uses the shared banner and image loader but no database.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class AboutEventActivity extends AbstractActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		
		setContentView(R.layout.about_event);
		
		WebView webview = (WebView)findViewById(R.id.webview);
		webview.setVerticalScrollBarEnabled(true);
		
		// The extra is read as a Serializable and cast to String, so the caller must put a String
		// under this key.
		Object about_event = in.getSerializableExtra("about_event_html");
		// No base URL or MIME type is given, and the content is decoded as UTF-8.
		webview.loadDataWithBaseURL(null, (String) about_event, null, "utf-8", null);
		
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
		return false;
	}
}
