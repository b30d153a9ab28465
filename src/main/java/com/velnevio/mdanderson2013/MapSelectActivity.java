/*
 * Lists every stored map by querying all MapData rows through the helper's DAO. getData reruns the
 * query on each call and ignores filteredText. setAdapter binds the resulting menu field to an
 * ArrayAdapter whose rows show each MapData's toString().
 */
package com.velnevio.mdanderson2013;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velnevio.mdanderson2013.dataset.MapData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MapSelectActivity extends AbstractListActivity {

	ArrayAdapter<String> adapter = null;
	private List<MapData> menu = new ArrayList<MapData>();
	private ArrayAdapter array_adapter = null;
	Dao<MapData, Integer> mapDataDao = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupMenu queries through this DAO.
		mapDataDao = helper.getMapDataDao();
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		MapData temp = menu.get(position);
	}


	private void setupMenu() {
		
		QueryBuilder<MapData, Integer> builder = mapDataDao.queryBuilder();
		try {
			// On SQLException, menu keeps its previous contents, which is an empty list at first.
			menu = mapDataDao.query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean hasImageLoader() {
		return true;
	}

	public boolean hasBanner() {
		return true;
	}

	public boolean hasDatabase() {
		return true;
	}

	public boolean hasSearch() {
		return false;
	}

	public boolean hasBookmarkFilter() {
		return false;
	}

	public List getData(CharSequence filteredText) {
		setupMenu();
		return menu;
	}

	public void setAdapter(List data) {
		// Binds the menu field that getData filled, not the data argument.
		array_adapter = new ArrayAdapter<MapData>(this, R.layout.list_search_text, R.id.list_content, menu);
		setListAdapter(array_adapter);
	}
}
