/*
 * Builds a sectioned poster list. Each poster is grouped under a key chosen by showHeaderVal: date
 * plus start time, the first letter of the sort title, the track, or the presenter's name. The
 * groups are collected in the inherited headerIndexer, and each key becomes a section through
 * addSection with its own PosterAdapter. Each of the four known modes creates the headers adapter
 * with the list_header layout. Any other value leaves headers and headerIndexer untouched. Section
 * order follows the iteration order of headerIndexer's keySet.
 */
package com.velnevio.mdanderson2013.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velnevio.mdanderson2013.R;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned poster list, grouped by the chosen header type.
 * 
 */
public class PosterAdapterHeaders extends DefaultHeaders {

	/**
	 * A copy of the input; the loops below read the constructor parameter, which shadows this
	 * field.
	 */
	List<PosterData> items = null;
	/**
	 * Compared against showHeaderVal to pick the grouping key.
	 */
	public static final int DATE_HEADER = 1;
	public static final int ALPHA_HEADER = 2;
	public static final int TRACK_HEADER = 3;
	public static final int PRESENTER_NAME_HEADER = 4;

	public PosterAdapterHeaders(Context context, int textViewResourceId,
			List<PosterData> items, Dao<PosterData, String> posterDao, ImageLoader imageLoader, boolean showStar, boolean showIcon, int showHeaderVal, boolean clickEnabled, boolean showAuthors, boolean showPosterImage) {
		super();
		this.items = new ArrayList<PosterData>(items);

		if (showHeaderVal == DATE_HEADER) {
			headers = new ArrayAdapter<>(context, R.layout.list_header);
			for (int i = 0; i < items.size(); i++) {
				// Date and start time are joined with a space, so posters on the same date but
				// with different start times fall into separate sections.
				String key = items.get(i).getPosterDate() + " " + items.get(i).getStartTime();
				// The first poster for a key creates its list, and later ones are appended, so
				// each section keeps the input order.
				if (!this.headerIndexer.containsKey(key)) {
					ArrayList<PosterData> pd_list = new ArrayList<PosterData>();
					pd_list.add(items.get(i));
					this.headerIndexer.put(key, pd_list);
				} else {
					ArrayList<PosterData> pd_list = this.headerIndexer.get(key);
					pd_list.add(items.get(i));
				}
			}

			for (String k : this.headerIndexer.keySet()) {
				// Each section uses the presentation_search_list layout rather than
				// textViewResourceId, and PosterAdapter copies the group list it is given.
				this.addSection(k, new PosterAdapter(context, R.layout.presentation_search_list, headerIndexer.get(k), posterDao, imageLoader, showStar, showIcon, clickEnabled, showAuthors, showPosterImage));
			}
		} else if (showHeaderVal == ALPHA_HEADER) {
			headers = new ArrayAdapter<>(context, R.layout.list_header);
			for (int i = 0; i < items.size(); i++) {
				// Uppercases the first character of the sort title; an empty title makes substring
				// throw StringIndexOutOfBoundsException.
				String key = items.get(i).getPosterTitleSorting().substring(0, 1).toUpperCase();
				
				// Any initial outside A to Z, such as a digit, punctuation or an accented letter,
				// groups under "@"; for example, "3D imaging" gives "3", which becomes "@".
				if(key.charAt(0) > 'Z' || key.charAt(0) < 'A') {
					key = "@";
				}
				
				if (!this.headerIndexer.containsKey(key)) {
					ArrayList<PosterData> pd_list = new ArrayList<PosterData>();
					pd_list.add(items.get(i));
					this.headerIndexer.put(key, pd_list);
				} else {
					ArrayList<PosterData> pd_list = this.headerIndexer.get(key);
					pd_list.add(items.get(i));
				}
			}

			for (String k : this.headerIndexer.keySet()) {
				this.addSection(k, new PosterAdapter(context, R.layout.presentation_search_list, headerIndexer.get(k), posterDao, imageLoader, showStar, showIcon, clickEnabled, showAuthors, showPosterImage));
			}
		} else if (showHeaderVal == TRACK_HEADER) {
			headers = new ArrayAdapter<>(context, R.layout.list_header);
			for (int i = 0; i < items.size(); i++) {
				// Tracks are used as the key unchanged, so posters with equal track strings share
				// one section.
				String key = items.get(i).getPosterTrack();
				if (!this.headerIndexer.containsKey(key)) {
					ArrayList<PosterData> pd_list = new ArrayList<PosterData>();
					pd_list.add(items.get(i));
					this.headerIndexer.put(key, pd_list);
				} else {
					ArrayList<PosterData> pd_list = this.headerIndexer.get(key);
					pd_list.add(items.get(i));
				}
			}

			for (String k : this.headerIndexer.keySet()) {
				this.addSection(k, new PosterAdapter(context, R.layout.presentation_search_list, headerIndexer.get(k), posterDao, imageLoader, showStar, showIcon, clickEnabled, showAuthors, showPosterImage));
				
			}
		} else if (showHeaderVal == PRESENTER_NAME_HEADER) {
			headers = new ArrayAdapter<>(context, R.layout.list_header);
			for (int i = 0; i < items.size(); i++) {
				// The key has the form "Last, First".
				String key = items.get(i).getPosterPresenterLastname() + ", " + items.get(i).getPosterPresenterFirstName();
				
				// When both name parts are empty the key is just ", ", and those posters group
				// under "@".
				if(", ".equals(key)) {
					key = "@";
				}

				if (!this.headerIndexer.containsKey(key)) {
					ArrayList<PosterData> pd_list = new ArrayList<PosterData>();
					pd_list.add(items.get(i));
					this.headerIndexer.put(key, pd_list);
				} else {
					ArrayList<PosterData> pd_list = this.headerIndexer.get(key);
					pd_list.add(items.get(i));
				}
			}

			for (String k : this.headerIndexer.keySet()) {
				
				this.addSection(k, new PosterAdapter(context, R.layout.presentation_search_list, headerIndexer.get(k), posterDao, imageLoader, showStar, showIcon, clickEnabled, showAuthors, showPosterImage));
			}
		}
	}
}
