/*
 * getData runs one of two ORMLite queries, chosen by the posters flag read in onCreate, and stores
 * the result in sortedPosterPresenters or presenterList. setAdapter and onListItemClick read the
 * matching field and cast items by that same flag. Both queries leave out empty names and narrow
 * by search text through a bound LIKE pattern. When there is no search text, all names are listed,
 * sorted by last name.
 */
package com.velnevio.mdanderson2013;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velnevio.mdanderson2013.adapters.DefaultHeaders;
import com.velnevio.mdanderson2013.adapters.PosterPresenterAdapterHeaders;
import com.velnevio.mdanderson2013.adapters.PresenterDataAdapterHeaders;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.PresenterData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists presenters, or poster presenter names when the "posters" extra is true. Tapping a row
 * opens PresentationSearchActivity, or PosterSearchActivity for a poster presenter.
 */
public class PresenterSearchActivity extends AbstractListActivity {

	/**
	 * The adapter is typed as DefaultHeaders so it can hold either header adapter. onListItemClick
	 * casts the items to PosterData or PresenterData according to posters.
	 */
	DefaultHeaders adapter = null;
	List<PosterData> sortedPosterPresenters = null;
	List<PresenterData> presenterList = null;
	private boolean posters = false;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		posters = getIntent().getBooleanExtra("posters", false);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, posters ? PosterSearchActivity.class : PresentationSearchActivity.class);
		if (posters) {
			intent.putExtra("posters", true);
			// Poster presenters are passed on by name because the poster query fetches only name
			// columns.
			intent.putExtra("presenterName", ((PosterData) adapter.getItem(position)).getPosterPresenterName());
		} else {
			intent.putExtra("presenterID", ((PresenterData) adapter.getItem(position)).getPresenterID());
			// Presenters are passed by ID, and SEARCH_BY_PRESENTER makes the presentation list
			// query by that presenter.
			intent.putExtra("searchOption", PresentationSearchActivity.SEARCH_BY_PRESENTER);
		}
		startActivity(intent);
	}

	@Override
	public boolean hasImageLoader(){return true;}
	@Override
	public boolean hasBanner(){ return true; }
	@Override
	public boolean hasDatabase() { return true;	}
	@Override
	public boolean hasBookmarkFilter(){ return false; }
	@Override
	public boolean hasSearch(){ return true; }

	@Override
	public List getData(CharSequence filteredText) {
		if (posters) {
			try {
				Dao<PosterData, String> posterDao = helper.getPosterDataDao();
				QueryBuilder<PosterData, String> builder = posterDao.queryBuilder();
				// Only the three name columns are selected, and the query uses distinct. As a
				// result, each name combination comes back once, with a poster presenter's posters
				// not repeated, and the returned rows hold only these fields.
				builder.selectColumns("posterPresenterName", "posterPresenterLastname", "posterPresenterFirstName");
				Where<PosterData, String> where = builder.where();
				where.ne("posterPresenterName", "");
				if (filteredText != null) {
					where.and().like("posterPresenterName",
						new SelectArg("%" + filteredText.toString() + "%"));
				}
				// Rows are sorted by last name, ascending.
				builder.orderBy("posterPresenterLastname", true).distinct();
				sortedPosterPresenters = posterDao.query(builder.prepare());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			try {
				Dao<PresenterData, String> presenterDao = helper.getPresenterDataDao();
				QueryBuilder<PresenterData, String> builder = presenterDao.queryBuilder();
				Where<PresenterData, String> where = builder.where();
				where.ne("presenterFullName", "");
				if (filteredText != null) {
					where.and().like("presenterFullName",
						new SelectArg("%" + filteredText.toString() + "%"));
				}
				builder.orderBy("presenterLastName", true).distinct();
				presenterList = presenterDao.query(builder.prepare());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// If a query failed, the returned list keeps its previous value, which is null on the
		// first call.
		return posters ? sortedPosterPresenters : presenterList;
	}

	@Override
	public void setAdapter(List data) {
		if (posters) {
			adapter = new PosterPresenterAdapterHeaders(this,
					R.layout.browse_speakers_list, sortedPosterPresenters, imageLoader, PosterPresenterAdapterHeaders.ALPHA_HEADER, true);
		} else {
			adapter = new PresenterDataAdapterHeaders(this,
					R.layout.default_search, presenterList, imageLoader, PresenterDataAdapterHeaders.ALPHA_HEADER, true);
		}

		setListAdapter(adapter);
	}
}
