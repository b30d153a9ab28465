/*
 * Read-only contract for presenter details: id, full name, position, organization, biography and
 * photo file name.
 */
package com.velnevio.mdanderson2013.interfaces;

public interface Presenter {

	public String getPresenterFullName();
	
	public String getId();
	
	public String getPresenterPosition();
	
	public String getPresenterOrganization();
	
	public String getPresenterBiography();
	
	public String getPresenterPhotoFileName();
}
