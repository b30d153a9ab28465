/*
 * Groups app users into sections by the first character of the last name, with empty last names
 * under "@", and adds one AppUserAdapter per section to the inherited DefaultHeaders. The key is
 * case-sensitive, so "smith" and "Smith" land in different sections. Section order follows the key
 * order of headerIndexer.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.AppUser;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AppUserAdapterHeaders extends DefaultHeaders {
	
	
	protected List<AppUser> items = null;
	protected List<AppUser> filtered = null;
	
	public AppUserAdapterHeaders(Context context, int textViewResourceId, List<AppUser> appUserData, Dao<AppUser, String> appUserDao, ImageLoader imageLoader) {
		super();
		// Copied, so later changes to the caller's list do not alter the grouping.
		items = new ArrayList<AppUser>(appUserData);
		headers = new ArrayAdapter(context, R.layout.list_header);
		
		//setup hashmap as we are indexing the appUserData data
		for (int i = 0; i < items.size(); i++) {
			String key;
			// A one-character substring is the key: "Smith" gives "S".
			if (items.get(i).getLastName().length() >= 1) {
				key = items.get(i).getLastName().substring(0, 1);
			} else {
				key = "@";
			}
			if (!headerIndexer.containsKey(key)) {
				ArrayList<AppUser> my_list = new ArrayList<AppUser>();
				my_list.add(items.get(i));
				headerIndexer.put(key, my_list);
			} else {
				headerIndexer.get(key).add(items.get(i));
			}
		}
		
		//adding the headers
		for (String k : headerIndexer.keySet()) {
			// Each section's adapter is given its own sublist from headerIndexer, not the full
			// list.
			addSection(k, new AppUserAdapter(context, R.layout.booth_search_list, headerIndexer.get(k), appUserDao, imageLoader));
		}
		
		//unless we filter all the data is shown
		filtered = new ArrayList<AppUser>(items);
	}

}
