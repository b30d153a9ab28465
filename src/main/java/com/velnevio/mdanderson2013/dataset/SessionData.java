/*
 * Holds one session row as an ORMLite table of ten String columns keyed by sessionID, and is
 * Serializable for passing between components. The start and end times appear twice, once as
 * display strings and once as Unix-time strings, and the two pairs are set independently, so
 * nothing here keeps them consistent. setSessionID also prints the id to standard output, and
 * toString renders every field for logging.
 */
package com.velnevio.mdanderson2013.dataset;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * The SessionData ORMLite Object
 *
 */

@DatabaseTable
public class SessionData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized sessions readable; changing it makes them
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 3999752708796740400L;

	public SessionData() {	}
	
	/**
	 * The key column; ORMLite looks rows up and updates them by this value.
	 */
	@DatabaseField(id = true)
	public String sessionID = null;
	@DatabaseField
	public String sessionChangeToken = null;
	@DatabaseField
	public String sessionEventID = null;
	@DatabaseField
	public String sessionClientID = null;
	@DatabaseField
	public String sessionNumber = null;
	@DatabaseField
	public String sessionName = null;
	@DatabaseField
	public String sessionTimeStart = null;
	@DatabaseField
	public String sessionTimeEnd = null;
	/**
	 * Unix times are stored as strings, so they must be parsed, for example with Long.parseLong,
	 * before any arithmetic, and a null or non-numeric value will fail at that point.
	 */
	@DatabaseField
	public String sessionTimeStartUnixTime = null;
	@DatabaseField
	public String sessionTimeEndUnixTime = null;
	
	
	/*
	 * Getters/Setters
	 */
	
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		// Every call prints the id to standard output before storing it, including calls that pass
		// null.
		System.out.println("setting session id: " + sessionID);
		this.sessionID = sessionID;
	}
	public String getSessionChangeToken() {
		return sessionChangeToken;
	}
	public void setSessionChangeToken(String sessionChangeToken) {
		this.sessionChangeToken = sessionChangeToken;
	}
	public String getSessionEventID() {
		return sessionEventID;
	}
	public void setSessionEventID(String sessionEventID) {
		this.sessionEventID = sessionEventID;
	}
	public String getSessionClientID() {
		return sessionClientID;
	}
	public void setSessionClientID(String sessionClientID) {
		this.sessionClientID = sessionClientID;
	}
	public String getSessionNumber() {
		return sessionNumber;
	}
	public void setSessionNumber(String sessionNumber) {
		this.sessionNumber = sessionNumber;
	}
	public String getSessionName() {
		return sessionName;
	}
	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}
	public String getSessionTimeStart() {
		return sessionTimeStart;
	}
	public void setSessionTimeStart(String sessionTimeStart) {
		this.sessionTimeStart = sessionTimeStart;
	}
	public String getSessionTimeEnd() {
		return sessionTimeEnd;
	}
	public void setSessionTimeEnd(String sessionTimeEnd) {
		this.sessionTimeEnd = sessionTimeEnd;
	}
	public String getSessionTimeStartUnixTime() {
		return sessionTimeStartUnixTime;
	}
	public void setSessionTimeStartUnixTime(String sessionTimeStartUnixTime) {
		this.sessionTimeStartUnixTime = sessionTimeStartUnixTime;
	}
	public String getSessionTimeEndUnixTime() {
		return sessionTimeEndUnixTime;
	}
	public void setSessionTimeEndUnixTime(String sessionTimeEndUnixTime) {
		this.sessionTimeEndUnixTime = sessionTimeEndUnixTime;
	}


	
	@Override
	public String toString() {
		// Lists all ten fields in declaration order; an unset field appears as the text "null".
		return "SessionData [sessionID=" + sessionID
				+ ", sessionChangeToken=" + sessionChangeToken
				+ ", sessionEventID=" + sessionEventID + ", sessionClientID="
				+ sessionClientID + ", sessionNumber=" + sessionNumber
				+ ", sessionName=" + sessionName + ", sessionTimeStart="
				+ sessionTimeStart + ", sessionTimeEnd=" + sessionTimeEnd
				+ ", sessionTimeStartUnixTime=" + sessionTimeStartUnixTime
				+ ", sessionTimeEndUnixTime=" + sessionTimeEndUnixTime + "]";
	}



	
	
	
	
	
	
	
	

}
