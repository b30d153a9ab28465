/*
 * Lists poster presenters drawn from poster rows, one entry per distinct presenter, sorted by last
 * name and narrowed by search text. getData queries into the posterData field, setAdapter wraps
 * that list in an alphabetically headed adapter, and a tap opens SpeakerBio with the chosen row
 * and a "posters" flag. onCreate shows a notice while the poster download flag in the
 * "CurrentUser" preferences is still unset.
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

import com.velnevio.mdanderson2013.adapters.PosterPresenterAdapterHeaders;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.List;

public class BrowsePosterSpeakers extends AbstractListActivity {
	ListAdapter adapter = null;
	/**
	 * Filled by getData and reused by setAdapter; it keeps its old value when a query fails.
	 */
	List<PosterData> posterData = null;
	Dao<PosterData, String> posterDao = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    SharedPreferences mPreferences = getSharedPreferences("CurrentUser", Context.MODE_PRIVATE);
	    if (!mPreferences.getBoolean("postersDownloaded", false)) {
	    	Toast.makeText(this, "Event Information is still being downloaded.  Please be patient.", Toast.LENGTH_LONG).show();
	    }
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    Intent intent = new Intent(this, SpeakerBio.class);
	    // Passes PosterData under the "presenterData" key and adds the "posters" flag, where
	    // BrowseSpeakers passes PresenterData alone.
	    intent.putExtra("presenterData", (PosterData) adapter.getItem(position));
	    intent.putExtra("posters", true);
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
		return false;
	}
	@SuppressWarnings("unchecked")
	@Override
	public List getData(CharSequence chars) {
		try {
			// The helper and the DAO are fetched again on each query rather than kept from
			// onCreate.
			helper = DatabaseHelper.getHelper(this);
			posterDao = helper.getPosterDataDao();
			QueryBuilder<PosterData, String> builder = posterDao.queryBuilder();
			// Only presenter columns are selected and made DISTINCT, so a presenter on several
			// posters collapses to one row when all seven values match. Rows that differ in any of
			// them, such as organization, stay separate, and other PosterData fields are not
			// loaded.
			builder.selectColumns("posterPresenterName","posterPresenterFirstName","posterPresenterLastname","posterPresenterPosition","posterPresenterOrganization","posterPresenterBiography","posterPresenterPhoto").distinct();
			builder.orderBy("posterPresenterLastname", true);
			if (chars != null) {
				// Search matches any substring of posterPresenterName and keeps the last-name
				// order.
				posterData = posterDao.query(builder.where().like("posterPresenterName", new SelectArg("%" + chars + "%")).prepare());
			} else {
				posterData = posterDao.query(builder.prepare());
			}
		} catch (Exception e) {
			// Any exception is printed, and the previous posterData, null on first use, is
			// returned.
			e.printStackTrace();
		}
		
		return posterData;
	}

	@Override 
	public void setAdapter(List data) {
		adapter = new PosterPresenterAdapterHeaders(this, R.layout.browse_speakers_list, posterData, imageLoader, PosterPresenterAdapterHeaders.ALPHA_HEADER, true);
		setListAdapter(adapter);
	}
}
