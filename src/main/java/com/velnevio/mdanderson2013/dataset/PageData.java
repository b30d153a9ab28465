/*
 * Stores one event info page as an ORMLite row: a label, a type code saying what kind of page it
 * is, and info holding the html or link that the type needs.
 */
package com.velnevio.mdanderson2013.dataset;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * The PageData ORMLite Object: one event info page, filled from a <page> of the event info.
 *
 */

@DatabaseTable
public class PageData {

	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public PageData() {	}

	/**
	 * The database generates this value on create.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String label = null;
	/**
	 * "0" html text, "1" exhibitors, "2" a link, "3" maps.
	 */
	@DatabaseField
	private String type = null;
	/**
	 * The html text or the link, as the type says.
	 */
	@DatabaseField
	private String info = null;

	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Returned as text, so callers compare it with "0" to "3" as strings; any other value is none
	 * of the listed kinds.
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}

}
