package com.velnevio.mdanderson2013;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the licence of the library named in the "LICENSE_NAME" extra (the row label of the
 * licences menu).
 */
public class LicenseActivity extends AbstractActivity {

	private static final String APACHE_2 = "Licensed under the Apache License, Version 2.0 (the \"License\"); "
			+ "you may not use this file except in compliance with the License. You may obtain a copy of the "
			+ "License at\n\nhttp://www.apache.org/licenses/LICENSE-2.0\n\nUnless required by applicable law or "
			+ "agreed to in writing, software distributed under the License is distributed on an \"AS IS\" BASIS, "
			+ "WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied. See the License for the "
			+ "specific language governing permissions and limitations under the License.";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license);

		String name = getIntent().getStringExtra("LICENSE_NAME");
		setTitle(name);
		String text = name;
		// The match is exact and case-sensitive, and calling equals on the literal keeps a missing
		// extra from throwing here.
		if ("SlidingMenu".equals(name)) {
			text += "\n\nCopyright 2012 Jeremy Feinstein\n\n" + APACHE_2;
		}
		((TextView) findViewById(R.id.license_text)).setText(text);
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
