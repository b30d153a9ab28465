/*
 * Stores a map's label and image URL as an ORMLite row. It answers whether that image is already
 * in the image loader's disc cache and supplies the label as its list text.
 */
package com.velnevio.mdanderson2013.dataset;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

/**
 * 
 * The MapData ORMLite Object: one map image, filled from a <map> of the event info.
 *
 */

@DatabaseTable
public class MapData {

	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public MapData() {	}

	/**
	 * The database generates this value on create.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String label = null;
	@DatabaseField
	private String url = null;

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * True when the map image is in the image loader's disc cache.
	 */
	public boolean mapDownloaded(ImageLoader imageLoader) {
		// Only looks the URL up in the loader's disc cache and downloads nothing; a miss returns
		// false.
		return DiscCacheUtil.findInCache(url, imageLoader.getDiscCache()) != null;
	}

	/**
	 * The label shown in the map list.
	 */
	@Override
	public String toString() {
		// A null label makes this return null.
		return label;
	}

}
