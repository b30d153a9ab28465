/*
 * Lists speakers from the presenter table, sorted by last name, narrowed by search text and shown
 * with alphabetical section headers. getData queries into the presenterData field, and setAdapter
 * builds the headed adapter from it, showing photos only when the config enables them. A tap
 * passes the chosen PresenterData to SpeakerBio. onCreate shows a notice until the
 * event-information download flag is set.
 */
package com.velnevio.mdanderson2013;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.PresenterDataAdapterHeaders;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.List;

public class BrowseSpeakers extends AbstractListActivity {
	ListAdapter adapter = null;
	List<PresenterData> presenterData = null;
	Dao<PresenterData, String> presenterDao = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    SharedPreferences mPreferences = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
	    // Notice only; nothing here waits for the download.
	    if (!mPreferences.getBoolean("eiDownloaded", false)) {
	    	Toast.makeText(this, "Event Information is still being downloaded.  Please be patient.", Toast.LENGTH_LONG).show();
	    }
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    Intent intent = new Intent(this, SpeakerBio.class);
	    intent.putExtra("presenterData", (PresenterData) adapter.getItem(position));
	    startActivity(intent);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List getData(CharSequence chars) {
		try {
			// The helper and the DAO are fetched again on every search.
			helper = DatabaseHelper.getHelper(this);
			presenterDao = helper.getPresenterDataDao();
			QueryBuilder<PresenterData, String> builder = presenterDao.queryBuilder();
			builder.orderBy("presenterLastName", true);
			if (chars != null) {
				// Search text is bound through SelectArg and matched anywhere in
				// presenterFullName2; results keep the last-name order.
				presenterData = presenterDao.query(builder.where().like("presenterFullName2", new SelectArg("%" + chars + "%")).prepare());
			} else {
				presenterData = presenterDao.query(builder.prepare());
			}
		} catch (Exception e) {
			// On failure the stack trace is printed and the previous list, or null, is returned.
			e.printStackTrace();
		}
		
		return presenterData;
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
		return false;
	}
	
	@Override
	public void setAdapter(List data) {
		// Built from the presenterData field that getData filled, not from the data argument.
		adapter = new PresenterDataAdapterHeaders(this, R.layout.browse_speakers_list, 
				presenterData,
				imageLoader,
				PresenterDataAdapterHeaders.ALPHA_HEADER,
				ESUtils.isTrue(((EventScribeApplication) getApplication()).getConfigInfoInstance().getShowSpeakerPhotos()));
		setListAdapter(adapter);
	}
	
	
}
