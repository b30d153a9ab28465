/*
 * Reads the "socialOption" intent extra, defaulting to the Facebook value, and loads either the
 * configured Facebook URL or the Twitter URL into the same WebView with JavaScript enabled. A
 * private WebViewClient keeps link navigation inside that WebView. An option matching neither
 * constant leaves the WebView empty.
 */
package com.velnevio.mdanderson2013;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads Facebook and Twitter into an activity
 */
public class SocialActivity extends AbstractActivity {
	
	/**
	 * Expected values of the "socialOption" extra; any other number skips both branches in
	 * onCreate.
	 */
	public static final int FACEBOOK_OPTION = 1;
	public static final int TWITTER_OPTION = 2;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.social);
        
        int socialOption = getIntent().getIntExtra("socialOption", FACEBOOK_OPTION);
        
        if (socialOption == FACEBOOK_OPTION) {
	        WebView facebook_view = (WebView) findViewById(R.id.social_webview);
	        facebook_view.getSettings().setJavaScriptEnabled(true);
	        facebook_view.setWebViewClient(new Callback());
	        EventScribeApplication application = (EventScribeApplication) getApplication();
	        facebook_view.loadUrl(EventScribeApplication.getConfigInfoInstance().getFacebookURL());
        }
        else if (socialOption == TWITTER_OPTION) {
        	WebView social_webview;
        	social_webview = (WebView) findViewById(R.id.social_webview);
        	social_webview.getSettings().setJavaScriptEnabled(true);
        	social_webview.setWebViewClient(new Callback());
        	social_webview.loadUrl(getCI().getTwitterURL());
        }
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
	
	private class Callback extends WebViewClient
    {  
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load each clicked link itself, rather than
                // handing it to another app.
                return(false);
        }
    }
}
