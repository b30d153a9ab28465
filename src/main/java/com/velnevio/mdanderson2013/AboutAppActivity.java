/*
 * Builds the about screen's text from the app name and shows it in one TextView; when the package
 * manager can describe this package, the text also gets its version name and code.
 */
package com.velnevio.mdanderson2013;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and the version it was installed as.
 */
public class AboutAppActivity extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app);
		setTitle(R.string.about_the_app);

		String about = getString(R.string.app_name);
		// If this package can't be found, the text stays just the app name and the stack trace is
		// printed. For example, version name 1.4 and code 7 add the line "Version 1.4 (7)".
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			about += "\nVersion " + info.versionName + " (" + info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_app_text)).setText(about);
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
