/*
 * Groups menu items by their section string and calls addSection once per section with its own
 * SettingsAdapter; items with the same section string land in one list in input order.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.SettingsActivity.MenuItem;

import java.util.ArrayList;
import java.util.Set;

public class SettingsAdapterHeaders extends DefaultHeaders {

	ArrayList<MenuItem> items;
	public SettingsAdapterHeaders(Context context, int resource, ArrayList<MenuItem> items) {

		this.items = items;
		headers = new ArrayAdapter<>(context, R.layout.list_header);

		for (int i=0; i < items.size(); i++) {
			String key = items.get(i).section;
			if (headerIndexer.containsKey(key) == false) {
				ArrayList<MenuItem> my_list = new ArrayList<MenuItem>();
				my_list.add(items.get(i));
				headerIndexer.put(key,my_list);
			} else {
				headerIndexer.get(key).add(items.get(i));
			}
		}

		Set<String> keys = headerIndexer.keySet();
		for(String k: keys) {
			// Each section adapter always uses list_settings_text, whatever resource was passed
			// in.
			addSection(k, new SettingsAdapter(context, R.layout.list_settings_text, headerIndexer.get(k)));
		}
	}
}
