/*
 * Stores one message between app users as an ORMLite row keyed by the server's message id, with
 * its title, text, send time and "1"/"0" viewed and bookmarked flags.
 */
package com.velnevio.mdanderson2013.dataset;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * The MessageData ORMLite Object: one message between app users, filled from a <message> of the
 * messages download. The flags are the strings "1"/"0".
 *
 */

@DatabaseTable
public class MessageData {

	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public MessageData() {	}

	/**
	 * The server's message id and the ORMLite primary key. Callers compare it as a number.
	 */
	@DatabaseField(id = true)
	private String id = null;
	@DatabaseField
	private String title = null;
	@DatabaseField
	private String msg = null;
	/**
	 * Unix time in seconds, as text.
	 */
	@DatabaseField
	private String sentUnixTimeStamp = null;
	/**
	 * A new row is stored unread ("0") unless the download says otherwise.
	 */
	@DatabaseField(defaultValue = "0")
	private String viewed = null;
	@DatabaseField
	private String bookmarked = null;

	/**
	 * As text, "9" sorts after "10", which is why ids are compared as numbers.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date, so "1000"
	 * means 1,000,000 ms after the epoch.
	 */
	public String getSentUnixTimeStamp() {
		return sentUnixTimeStamp;
	}
	public void setSentUnixTimeStamp(String sentUnixTimeStamp) {
		this.sentUnixTimeStamp = sentUnixTimeStamp;
	}
	public String getViewed() {
		return viewed;
	}
	/**
	 * Setting "1" marks the message read.
	 */
	public void setViewed(String viewed) {
		this.viewed = viewed;
	}
	public String getBookmarked() {
		return bookmarked;
	}
	/**
	 * bookmarked follows the same "1"/"0" convention.
	 */
	public void setBookmarked(String bookmarked) {
		this.bookmarked = bookmarked;
	}

}
