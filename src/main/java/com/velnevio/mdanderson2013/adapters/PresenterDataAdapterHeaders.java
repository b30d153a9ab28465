/*
 * Splits presenters into alphabetic sections keyed by the uppercased first letter of the last
 * name, with anything outside A–Z under "@", and calls addSection once per key with its own
 * PresenterDataAdapter. Presenters whose last name ESUtils.isFalse accepts are left out of every
 * section. Only ALPHA_HEADER builds sections; other values leave just the copy in items.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PresenterDataAdapterHeaders extends DefaultHeaders {

	List<PresenterData> items = null;

	public static final int ALPHA_HEADER = 2;

	public PresenterDataAdapterHeaders(Context context, int textViewResourceId, List<PresenterData> items, ImageLoader imageLoader, int showHeaderVal, boolean showPic) {

		this.items = new ArrayList<PresenterData>(items);

		if (showHeaderVal == ALPHA_HEADER) {

			headers = new ArrayAdapter<>(context, R.layout.list_header);

			for (int i=0; i < items.size(); i++) {

				if (ESUtils.isFalse(items.get(i).getPresenterLastName()) == false) {
					// "smith" gives "S"; a name starting with a digit or an accented letter gives
					// a character outside A–Z and so goes to "@".
					String key = items.get(i).getPresenterLastName().substring(0,1).toUpperCase();
					if (key.charAt(0) > 'Z' || key.charAt(0) < 'A') {
						key = "@";
					}

					if (headerIndexer.containsKey(key) == false) {
						ArrayList<PresenterData> pd_list = new ArrayList<PresenterData>();
						pd_list.add(items.get(i));
						headerIndexer.put(key,pd_list);
					} else {
						headerIndexer.get(key).add(items.get(i));
					}
				}
			}

			Set<String> keys = headerIndexer.keySet();

			for(String k: keys) {
				addSection(k, new PresenterDataAdapter(context, textViewResourceId, headerIndexer.get(k), imageLoader, showPic));
			}
		}
	}
}
