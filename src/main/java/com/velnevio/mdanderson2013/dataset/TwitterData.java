/*
 * Holds one tweet's five text fields. The constructor sets them once and there are no setters, so
 * the values never change after construction.
 */
package com.velnevio.mdanderson2013.dataset;

/**
 * One tweet from the tweet search's JSON results. Not stored in the database.
 */
public class TwitterData {

	/**
	 * Any constructor argument may be null, and the matching getter then returns null unchanged.
	 */
	private String id_str = null;
	private String profile_image_url = null;
	private String text = null;
	private String created_at = null;
	private String from_user = null;

	public TwitterData(String id_str, String profile_image_url, String text, String created_at, String from_user) {
		this.id_str = id_str;
		this.profile_image_url = profile_image_url;
		this.text = text;
		this.created_at = created_at;
		this.from_user = from_user;
	}

	public String getId_str() {
		return id_str;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getText() {
		return text;
	}

	public String getCreated_at() {
		return created_at;
	}

	public String getFrom_user() {
		return from_user;
	}

}
