/*
 * Binds app users to rows showing "Last, First", the organization and a bookmark star, reusing
 * inflated rows through a holder stored in each row's tag. Tapping the star flips the user's
 * bookmarked flag between "1" and "0", swaps the star image and writes the user back through the
 * ORMLite DAO. The user list is kept by reference, so getCount and getItem follow any change made
 * to it elsewhere.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.AppUser;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.List;

public class AppUserAdapter extends ArrayAdapter {
	
	Context context;
	/**
	 * Kept by reference; its size is the row count, because the superclass gets no list and its
	 * own storage stays empty.
	 */
	List<AppUser> filtered = null;
	Dao<AppUser, String> appUserDao = null;
	ImageLoader imageLoader = null;
	DisplayImageOptions options;
	
	
	public AppUserAdapter(Context context, int textViewResourceId, List<AppUser> appUserData, Dao<AppUser, String> appUserDao, ImageLoader imageLoader) {
		super(context, textViewResourceId);
		this.context = context;
		this.filtered = appUserData;
		this.imageLoader = imageLoader;
		this.appUserDao = appUserDao;
		this.options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.cacheInMemory()
				.resetViewBeforeLoading()
				.build();
	}
	
	/**
	 * Cached in the row's tag so a recycled row skips the findViewById lookups.
	 */
	private static class AppUserItem {
		public TextView name;
		public TextView organization;
		public ImageView mBookmarked;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        AppUserItem ai;
        TextView name;
        TextView organization;
        ImageView mBookmarked;
        // A row is inflated only when there is no recycled view; otherwise its views come from the
        // tag.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.app_user_search_row, parent, false);
            name = (TextView) v.findViewById(R.id.list_content);
            organization = (TextView) v.findViewById(R.id.list_subhead);
            mBookmarked = (ImageView) v.findViewById(R.id.bookmarked);
            
            ai = new AppUserItem();
            ai.name = name;
            ai.organization = organization;
            ai.mBookmarked = mBookmarked;
            
            v.setTag(ai);
        } else {
            ai = (AppUserItem)v.getTag();
            name = ai.name;
            organization = ai.organization;
            mBookmarked = ai.mBookmarked;
        }
		
		AppUser au = filtered.get(position);
		
		// The comma appears only when both parts are present: ("Smith", "Ann") gives "Smith, Ann",
		// while ("Smith", "") gives "Smith".
		if (!au.getLastName().equals("") && !au.getFirstName().equals(""))
			name.setText(au.getLastName() + ", " + au.getFirstName());
		else 
			name.setText(au.getLastName() + au.getFirstName());
		organization.setText(au.getOrganization());
		

		// The star is set on every bind, because a recycled row may still show the previous user's
		// state.
		if (ESUtils.isTrue(au.getBookmarked())) {
			imageLoader.displayImage("drawable://2130837567", mBookmarked);
		} else {
			imageLoader.displayImage("drawable://2130837566", mBookmarked);
		}
		// A new listener per bind ties the star to this row's user and replaces the one left from
		// the row's previous user.
		mBookmarked.setOnClickListener(new BookmarkListener(au));
        
        return v;
	}
	
	@Override
	public int getCount() {
		return filtered.size();
	}

	@Override
	public AppUser getItem(int position) {
		return filtered.get(position);
	}
	
	/**
	 * Toggles one user's bookmark; if the DAO update fails the trace is printed, but the in-memory
	 * flag and star image stay changed.
	 */
	private class BookmarkListener implements View.OnClickListener {

		AppUser au = null;
	
		public BookmarkListener(AppUser au) {
			this.au = au;
		}
		
		public void onClick(View v) {
			if (ESUtils.isTrue(au.getBookmarked())) {
				imageLoader.displayImage("drawable://2130837566", (ImageView) v);
				au.setBookmarked("0");
			} else {
				imageLoader.displayImage("drawable://2130837567", (ImageView) v);
				au.setBookmarked("1");
			}
			try {
				appUserDao.update(au);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
