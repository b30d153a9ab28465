/*
 * Groups presentations into sections and calls addSection once per key, each with its own
 * PresentationAdapter. DATE_HEADER keys each item by its date and start time joined by a space.
 * ALPHA_HEADER keys it by the uppercased first letter of its title. Sections follow the iteration
 * order of headerIndexer's key set. Any other header value builds no sections and leaves only the
 * copies in items and filtered.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PresentationAdapterHeaders extends DefaultHeaders {

	List<PresentationData> filtered = null;
	List<PresentationData> items = null;

	public static final int DATE_HEADER = 1;
	public static final int ALPHA_HEADER = 2;
	
	public PresentationAdapterHeaders(Context context, int resource, List<PresentationData> presentationData, Dao<PresentationData, String> presentationDao, ImageLoader imageLoader, boolean showStar, boolean showIcon, int showHeaderVal, boolean clickEnabled, boolean showAuthors, int option) {
		
		items = new ArrayList<PresentationData>(presentationData);
		if (showHeaderVal == DATE_HEADER) {
			headers = new ArrayAdapter<>(context, R.layout.list_header);
			for (int i=0; i < items.size(); i++) {
				
				// Items with equal date and start time share one section; two items on the same
				// date with different start times go to separate sections.
				String key = items.get(i).getPresentationDate()+" "+items.get(i).getStartTime();
				if (headerIndexer.containsKey(key) == false) {
					ArrayList<PresentationData> pd_list = new ArrayList<PresentationData>();
					pd_list.add(items.get(i));
					headerIndexer.put(key,pd_list);
				} else {
					headerIndexer.get(key).add(items.get(i));
				}
			}
			
			Set<String> keys = headerIndexer.keySet();
			for(String k: keys) {
				// Each section adapter always uses the presentation_search_list layout, whatever
				// resource was passed in.
				addSection(k, new PresentationAdapter(context, R.layout.presentation_search_list, headerIndexer.get(k), presentationDao, imageLoader, showStar, showIcon, clickEnabled, showAuthors, option));
			}
			
		} else if (showHeaderVal == ALPHA_HEADER) {
			headers = new ArrayAdapter<>(context, R.layout.list_header);
			for (int i=0; i < items.size(); i++) {
				// Titles that ESUtils.isFalse accepts go under "@". Otherwise the first character
				// is uppercased, and anything outside A–Z also falls to "@": "apple" gives "A",
				// but "3D imaging" gives "3", then "@".
				String key = ESUtils.isFalse(items.get(i).getPresentationTitle()) ? "@" : items.get(i).getPresentationTitle().substring(0,1).toUpperCase();
				if (key.charAt(0) > 'Z' || key.charAt(0) < 'A') {
					key = "@";
				}
				if (headerIndexer.containsKey(key) == false) {
					ArrayList<PresentationData> pd_list = new ArrayList<PresentationData>();
					pd_list.add(items.get(i));
					headerIndexer.put(key,pd_list);
				} else {
					headerIndexer.get(key).add(items.get(i));
				}
			}
			
			Set<String> keys = headerIndexer.keySet();
			
			for(String k: keys) {
				addSection(k, new PresentationAdapter(context, R.layout.presentation_search_list, headerIndexer.get(k), presentationDao, imageLoader, showStar, showIcon, clickEnabled, showAuthors, option));
			}
		}
		filtered = new ArrayList<PresentationData>(items);
	}

}
