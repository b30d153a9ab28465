/*
 * Checked exception type that adds no members beyond a serial version identifier.
 */
package com.velnevio.mdanderson2013.exceptions;

public class SyncException extends Exception {

	private static final long serialVersionUID = 8311072384619113464L;

}
