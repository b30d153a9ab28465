/*
 * Contract for a timed show item with id, title, number, date, change token, and start and end
 * times.
 */
package com.velnevio.mdanderson2013.interfaces;

public interface Show {

	public String getId();
	
	public String getTitle();
	
	/**
	 * File and thumbnail lookups take a files URL or an event id.
	 */
	public String getFilename(String filesURL);
	
	public String getFilenameURL(String eventID);
	
	public String getThumbnailFilename(String filesURL);
	
	public String getThumbnailURL(String eventID);
	
	public String getStartTime();
	
	public String getEndTime();

	public boolean bmpExists();
	
	public String getStartTimeUNIX();
	
	public String getDate();

	public String getChangeToken();
	
	public String getNumber();
	
}
