/*
 * Shows a grid of thumbnails for either posters or presentations, chosen by the "posters" intent
 * extra. Posters are included when PosterExists is not "0", sorted by posterTitleSorting.
 * Presentations are included when presentationSlidesCount is not "0", not empty and not null,
 * sorted by title. The query runs in onCreate and fills the shared list field, which the grid
 * adapter and the click listener both index by the same position. Tapping a cell opens the
 * matching poster or presentation display screen.
 */
package com.velnevio.mdanderson2013;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.interfaces.Show;
import com.velnevio.views.ThumbnailSearchImageView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.sql.SQLException;
import java.util.List;

public class ThumbnailSearchActivity extends AbstractActivity {

	DisplayImageOptions options;
	boolean isPosters = false;
	List list = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.thumbnail_search);
		
		// The noslides drawable stands in while an image loads and when a row has no thumbnail
		// URL; images are cached both in memory and on disk.
		options =  new DisplayImageOptions.Builder()
	    .showStubImage(R.drawable.noslides)
	    .showImageForEmptyUri(R.drawable.noslides)
	    .cacheInMemory()
	    .cacheOnDisc()
	    .build();

		isPosters = this.getIntent().getBooleanExtra("posters", false);
		
		if (isPosters) {
			Dao<PosterData, String> dao;
			try {
				dao = helper.getPosterDataDao();
				QueryBuilder<PosterData, String> queryBuilder = dao
						.queryBuilder();
				Where<PosterData, String> where = queryBuilder.where();

				where.ne("PosterExists", "0");

				queryBuilder.orderBy("posterTitleSorting", true);

				list = dao.query(queryBuilder.prepare());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			SharedPreferences prefs = getSharedPreferences("CurrentUser", 0);
			boolean ei = prefs.getBoolean("eiDownloaded", false);
			// The toast only warns the user; the query still runs against whatever presentation
			// rows are already stored.
			if (!ei) Toast.makeText(ThumbnailSearchActivity.this, "Event Information is still being downloaded.  Please be patient.", Toast.LENGTH_LONG).show();

			Dao<PresentationData, String> dao;
			try {
				dao = helper.getPresentationDataDao();
				QueryBuilder<PresentationData, String> queryBuilder = dao
						.queryBuilder();
				Where<PresentationData, String> where = queryBuilder.where();

				where.ne("presentationSlidesCount", "0").and().ne("presentationSlidesCount", "").and().isNotNull("presentationSlidesCount");

				queryBuilder.orderBy("presentationTitle", true);

				list = dao.query(queryBuilder.prepare());

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		GridView browse = (GridView) findViewById(R.id.thumbnail_grid);

		// The grid has no header row, so the click position is used directly as the index into the
		// same list the adapter shows.
		browse.setAdapter(new ThumbnailSearchAdapter(list));
		browse.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (isPosters) {
					Intent intent = new Intent(ThumbnailSearchActivity.this,
							PosterDisplayActivity.class);
					intent.putExtra("posterData", (PosterData)list.get(position));
					startActivity(intent);
				} else {
					Intent intent = new Intent(ThumbnailSearchActivity.this,
							PresentationDisplayActivity.class);
					intent.putExtra("presentationData", (PresentationData)list.get(position));
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public boolean hasImageLoader() {
		return true;
	}

	@Override
	public boolean hasBanner() {
		return false;
	}

	@Override
	public boolean hasDatabase() {
		return true;
	}
	
	private class ThumbnailSearchAdapter extends BaseAdapter {
		/**
		 * The wildcard lets one adapter serve both PosterData and PresentationData lists, because
		 * it only needs getThumbnailURL from Show.
		 */
		List<? extends Show> data = null;
		LayoutInflater vi = null;

		public ThumbnailSearchAdapter(List<? extends Show> data) {
			this.data = data;
			vi = (LayoutInflater) ThumbnailSearchActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThumbnailSearchImageView result;
			// Recycled cells are reused as they are; only the image is reloaded for the new
			// position.
			if (convertView == null) {
				result = (ThumbnailSearchImageView) vi.inflate(
						R.layout.thumbnail_search_image, parent, false);
			} else {
				result = (ThumbnailSearchImageView) convertView;
			}

			// Each cell loads the URL returned by getThumbnailURL("1") with the shared display
			// options.
			imageLoader.displayImage(data.get(position).getThumbnailURL("1"), result, options);
			return result;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, so it stays in line with the list index used by
			// the click listener.
			return position;
		}
	}
}
