/*
 * Groups presenters into alphabetical sections by the first letter of their last name, each
 * section shown by its own PosterPresenterAdapter. Only ALPHA_HEADER builds sections; any other
 * value leaves headers and headerIndexer untouched.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PosterPresenterAdapterHeaders extends DefaultHeaders {

	protected List<PosterData> items = null;
	public static final int ALPHA_HEADER = 2;

	public PosterPresenterAdapterHeaders(Context context, int textViewResourceId, List<PosterData> items, ImageLoader imageLoader, int showHeaderVal, boolean showPic) {
		super();
		this.items = new ArrayList<PosterData>(items);

		if (showHeaderVal == ALPHA_HEADER) {
			headers = new ArrayAdapter<>(context, R.layout.list_header);
			for (int i = 0; i < items.size(); i++) {

				// Presenters whose last name ESUtils.isFalse flags are left out of every section,
				// and this check runs before the substring call.
				if (!ESUtils.isFalse(items.get(i).getPosterPresenterLastname())) {
					String key = items.get(i).getPosterPresenterLastname().substring(0, 1).toUpperCase();

					// Any initial outside A to Z is grouped under "@".
					if (key.charAt(0) > 'Z' || key.charAt(0) < 'A') {
						key = "@";
					}

					if (!this.headerIndexer.containsKey(key)) {

						ArrayList<PosterData> pd_list = new ArrayList<PosterData>();
						pd_list.add(items.get(i));
						this.headerIndexer.put(key, pd_list);

					} else {
						ArrayList<PosterData> pd_list = this.headerIndexer.get(key);
						pd_list.add(items.get(i));
					}
				}
			}

			for (String k : this.headerIndexer.keySet()) {
				// Unlike PosterAdapterHeaders, the sections reuse the caller's textViewResourceId
				// as their row layout.
				this.addSection(k, new PosterPresenterAdapter(context, textViewResourceId, headerIndexer.get(k), imageLoader, showPic));
			}
		}
	}
}
