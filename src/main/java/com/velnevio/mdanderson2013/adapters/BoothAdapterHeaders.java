/*
 * Groups booths into sections by sponsor level label and adds one BoothAdapter per section to the
 * inherited DefaultHeaders, passing every display option through unchanged. Booths with the same
 * label keep their input order within their section. Section order follows the key order of
 * headerIndexer.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.BoothData;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BoothAdapterHeaders extends DefaultHeaders {
	
	
	protected List<BoothData> items = null;
	protected List<BoothData> filtered = null;
	
	public BoothAdapterHeaders(Context context, int textViewResourceId, List<BoothData> boothData, Dao<BoothData, String> boothDao, int ordering, boolean showStar, ImageLoader imageLoader, boolean showBoothNumber, boolean hideExLogos) {
		super();
		// Copied, so later changes to the caller's list do not alter the grouping.
		items = new ArrayList<BoothData>(boothData);
		headers = new ArrayAdapter(context, R.layout.list_header);
		
		//setup hashmap as we are indexing the boothData data
		for (int i = 0; i < items.size(); i++) {
			// The label is used as is, so labels that differ in case or spacing make separate
			// sections.
			String key = items.get(i).getSponsorLevelLabel();
			if (!headerIndexer.containsKey(key)) {
				ArrayList<BoothData> my_list = new ArrayList<BoothData>();
				my_list.add(items.get(i));
				headerIndexer.put(key, my_list);
			} else {
				headerIndexer.get(key).add(items.get(i));
			}
		}
		
		//adding the headers
		for (String k : headerIndexer.keySet()) {
			// Each section's adapter is given only the sublist for its label from headerIndexer.
			addSection(k, new BoothAdapter(context, R.layout.booth_search_list, headerIndexer.get(k), boothDao, ordering, showStar, imageLoader, showBoothNumber, hideExLogos));
		}
		
		//unless we filter all the data is shown
		filtered = new ArrayList<BoothData>(items);
	}

}
