package com.velnevio.mdanderson2013.interfaces;

import android.view.View;

/**
 * The interface that defines what a class needs to be shown in a list. 
 */
public interface Listable {
	/**
	 * Returns the title of this object.
	 */
	public String getTitle();
	
	/**
	 * Returns any subhead information for this object.
	 */
	public String getSubhead();
	
	/**
	 * Returns what alphanumeric header this object belongs to (e.g. "A", "B", etc).
	 */
	public String getAlphaHeader();
	
	/**
	 * Returns true if the clicking of this object should cause an action.
	 */
	public boolean isClickable();
	
	/**
	 * Get a Listable object that is presentable onscreen.
	 */
	public Listable getListable();
	
	/**
	 * Returns whether or not we should show the icon for this listable.
	 */
	public boolean showIcon();
	
	/**
	 * Returns the filename of the icon for this listable.
	 */
	public String getIconFilename();
	
	/**
	 * Returns the resource identifier of the icon for this listable.
	 */
	public String getIconResource();
	
	/**
	 * Returns the URL reference of the icon for this listable.
	 */
	public String getIconURL();
	
	/**
	 * Returns the OnClickListener for the bookmark button.
	 */
	public View.OnClickListener getBookmarkListener();
	
	/**
	 * Returns whether or not this is bookmarked.
	 */
	public boolean isBookmarked();

	/**
	 * Returns the date header this object belongs to, alongside getAlphaHeader.
	 */
	public String getDateHeader();
}
