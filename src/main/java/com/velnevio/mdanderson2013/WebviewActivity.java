/*
 * Shows the page named by the WEBVIEW_URL extra in a WebView with JavaScript enabled. The client
 * set last makes the WebView visible and hides the loading view when a page finishes loading.
 */
package com.velnevio.mdanderson2013;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebviewActivity extends AbstractActivity {
	/**
	 * Intent extra key that callers such as TwitterActivity use to pass the URL to load.
	 */
	public static final String WEBVIEW_URL = "webview_url";
	public static final int FACEBOOK_OPTION = 1;
	public static final int TWITTER_OPTION = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.webviewer);

		String url = getIntent().getStringExtra(WEBVIEW_URL);
		
		WebView webviewer = (WebView) findViewById(R.id.social_webview);

		WebSettings webSettings = webviewer.getSettings();
        webSettings.setJavaScriptEnabled(true);
		
		webviewer.setWebViewClient(new Callback());    
		webviewer.loadUrl(url);
		// This client replaces Callback on the WebView; its onPageFinished swaps the loading view
		// for the page.
		webviewer.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				view.setVisibility(View.VISIBLE);
				findViewById(R.id.loading).setVisibility(View.GONE);
			}
		});
	}

    private class Callback extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps link loads inside this WebView rather than handing them to
            // another app.
            return (false);
        }
    }

	/**
	 * Flags read by the base activity: image loader and banner on, database off.
	 */
	@Override
	public boolean hasImageLoader() {
		return true;
	}

	@Override
	public boolean hasDatabase() {
		return false;
	}

	@Override
	public boolean hasBanner() {
		return true;
	}
}
