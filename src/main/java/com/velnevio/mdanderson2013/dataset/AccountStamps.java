/*
 * Serializable container for a stamp count and a list of StampDetails records, each of which is a
 * set of nullable event fields. The count is a separate String and nothing ties it to the size of
 * the list. StampDetails is a non-static inner class, so every record is bound to an enclosing
 * AccountStamps: it has to be created as outer.new StampDetails(), and serializing a record also
 * writes out its enclosing instance.
 */
package com.velnevio.mdanderson2013.dataset;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountStamps implements Serializable {

	/**
	 * A fixed id keeps serialized AccountStamps readable across field changes, since Java
	 * serialization would otherwise compute the id from the class shape.
	 */
	private static final long serialVersionUID = -96526536669700867L;
	
	/**
	 * Held as text and never compared with stampDetails.size(), so the two can differ.
	 */
	private String stampCount = null;
	/**
	 * Starts as an empty list, so getStampDetails returns a usable list until setStampDetails
	 * replaces it, possibly with null.
	 */
	private ArrayList <AccountStamps.StampDetails> stampDetails = new ArrayList<AccountStamps.StampDetails>();
	
	public String getStampCount() {
		return stampCount;
	}

	public void setStampCount(String stampCount) {
		this.stampCount = stampCount;
	}

	/**
	 * Returns the live list, so callers who add or remove records change this object directly.
	 */
	public ArrayList<AccountStamps.StampDetails> getStampDetails() {
		return stampDetails;
	}
	
	/**
	 * Stores the reference it is given, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setStampDetails(
			ArrayList<AccountStamps.StampDetails> stampDetails) {
		this.stampDetails = stampDetails;
	}

	/**
	 * Being an inner class, each record holds a hidden reference to its AccountStamps, which is
	 * why serializing it drags the outer object along.
	 */
	public class StampDetails implements Serializable {

		/**
		 * The event fields below are plain nullable Strings with trivial accessors, and none of
		 * them is checked or parsed.
		 */
		private String eventID = null;
		private String eventClientID = null;
		private String eventClientName = null;
		private String eventName = null;
		private String eventDate = null;
		private String eventLocation = null;
		private String eventBuilding = null;
		private String eventCity = null;
		private String eventState = null;
		/**
		 * Kept as raw text like the logo fields below; this class never combines it with any other
		 * value.
		 */
		private String eventLocationSlides = null;
		private String eventLogoFileNameRoot = null;
		private String eventLogoLocation = null;
		
		public String getEventID() {
			return eventID;
		}
		public void setEventID(String eventID) {
			this.eventID = eventID;
		}
		public String getEventClientID() {
			return eventClientID;
		}
		public void setEventClientID(String eventClientID) {
			this.eventClientID = eventClientID;
		}
		public String getEventClientName() {
			return eventClientName;
		}
		public void setEventClientName(String eventClientName) {
			this.eventClientName = eventClientName;
		}
		public String getEventName() {
			return eventName;
		}
		public void setEventName(String eventName) {
			this.eventName = eventName;
		}
		public String getEventDate() {
			return eventDate;
		}
		public void setEventDate(String eventDate) {
			this.eventDate = eventDate;
		}
		public String getEventLocation() {
			return eventLocation;
		}
		public void setEventLocation(String eventLocation) {
			this.eventLocation = eventLocation;
		}
		public String getEventBuilding() {
			return eventBuilding;
		}
		public void setEventBuilding(String eventBuilding) {
			this.eventBuilding = eventBuilding;
		}
		public String getEventCity() {
			return eventCity;
		}
		public void setEventCity(String eventCity) {
			this.eventCity = eventCity;
		}
		public String getEventState() {
			return eventState;
		}
		public void setEventState(String eventState) {
			this.eventState = eventState;
		}
		public String getEventLocationSlides() {
			return eventLocationSlides;
		}
		public void setEventLocationSlides(String eventLocationSlides) {
			this.eventLocationSlides = eventLocationSlides;
		}
		public String getEventLogoFileNameRoot() {
			return eventLogoFileNameRoot;
		}
		public void setEventLogoFileNameRoot(String eventLogoFileNameRoot) {
			this.eventLogoFileNameRoot = eventLogoFileNameRoot;
		}
		public String getEventLogoLocation() {
			return eventLogoLocation;
		}
		public void setEventLogoLocation(String eventLogoLocation) {
			this.eventLogoLocation = eventLogoLocation;
		}
		
	}
	
}
