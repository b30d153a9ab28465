/*
 * Lists app users from the local database, sorted by last name, with text search and a bookmark
 * filter. The search text and filter flag from the base class go into an ORMLite query built in
 * getData, which runs on a background thread. A tapped row opens AppUserView for that user. If the
 * user download has not finished yet, a toast warns that the data may be incomplete.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.AppUserAdapterHeaders;
import com.velnevio.mdanderson2013.dataset.AppUser;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays a searchable list of AppUsers.
 */
public class AppUserSearchActivity extends AbstractListActivity {
	
	
	ListAdapter adapter = null;
	Dao<AppUser, String> appUserDao = null;
	ArrayList<AppUser> appUserData = null;

	ConfigInfo ci = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventScribeApplication app= (EventScribeApplication) this.getApplication();
		ci = app.getConfigInfoInstance();		
		// helper was set by super.onCreate because hasDatabase returns true, so super.onCreate
		// must run first.
		appUserDao = helper.getAppUserDao(); 
		SharedPreferences pref = getSharedPreferences("CurrentUser", 0);
		// This is only a warning: the list still loads whatever rows are already stored.
		if(!pref.getBoolean("appUserDownloaded", false)) {
			Toast.makeText(this, "Event Information is still being downloaded.  Please be patient.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The adapter is rebuilt by each setAdapter call, so the position is read from the list
		// currently shown.
		AppUser au = (AppUser)adapter.getItem(position);
		Intent intent = new Intent(this, AppUserView.class);
		intent.putExtra("appUser", au);
		startActivity(intent);
	}

	@Override
	public boolean hasImageLoader() {
		return true;
	}

	@Override
	public boolean hasBanner() {
		return true;
	}

	@Override
	public boolean hasDatabase() {
		return true;
	}
	
	@Override
	public boolean hasSearch() {
		return true;
	}

	@Override
	public boolean hasBookmarkFilter() {
		return true;
	}

	@Override
	public void setAdapter(List myData) {
		adapter = new AppUserAdapterHeaders (this, R.layout.attendee_search_row, myData, appUserDao, imageLoader);
		this.setListAdapter(adapter);
	}

	@Override
	public List getData(CharSequence filteredText) {
		QueryBuilder<AppUser, String> auQb = appUserDao.queryBuilder();
		List<AppUser> listAU = null;
		Where<AppUser, String> auWhere = auQb.where();
		try {
			// Rows with an empty accountID or an empty lastName are always left out.
			auWhere.ne("accountID", "");
			auWhere.and().ne("lastName", "");
		
			if (filteredText != null) {
				// bound as query arguments so user input is never spliced into the SQL
				auWhere.and(auWhere, auWhere.or(auWhere.like("firstName", new SelectArg("%" + filteredText + "%")), auWhere.like("lastName", new SelectArg("%" + filteredText + "%"))));
			}
			
			if (isBookmarkFiltered) {
				// The bookmark flag is compared with the string "1" in the database column.
				auWhere.and().eq("bookmarked", "1");
			}
		
			auQb.orderBy("lastName",true);
			// Sorting by lastName ascending gives the alphabetical order that the header adapter
			// groups into sections.
			listAU = appUserDao.query(auQb.prepare());
		} catch (SQLException e) {
			// On a query error the method returns null, so SearchTask leaves the current adapter
			// in place.
			e.printStackTrace();
		}
		
		return listAU;
	}
	
}
