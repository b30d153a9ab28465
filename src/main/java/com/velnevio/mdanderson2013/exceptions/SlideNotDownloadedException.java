/*
 * Checked exception type with a no-argument constructor and one taking a detail message.
 */
package com.velnevio.mdanderson2013.exceptions;

public class SlideNotDownloadedException extends Exception {

	private static final long serialVersionUID = 8311072384619113464L;

	public SlideNotDownloadedException() {
	}
	
	public SlideNotDownloadedException(String detailedMessage) {
		super(detailedMessage);
	}

}
