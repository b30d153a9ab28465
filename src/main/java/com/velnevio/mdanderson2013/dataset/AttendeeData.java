/*
 * Stores one attendee as an ORMLite row and carries it between screens as a Parcelable, every
 * field a string. The parcel constructor and writeToParcel must list the same ten fields in the
 * same order. CREATOR is what Android calls to rebuild an instance on the other side.
 */
package com.velnevio.mdanderson2013.dataset;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * The AttendeeData ORMLite Object, filled from an <Atendee> of the attendee download and passed
 * to AttendeeView as a Parcelable. The bookmark is the string "1"/"0".
 *
 */

@DatabaseTable
public class AttendeeData implements Parcelable {

	/**
	 * attendeeID is the ORMLite primary key.
	 */
	@DatabaseField(id = true)
	private String attendeeID = null;
	/**
	 * The name, company and location fields may all be null; nothing here fills defaults.
	 */
	@DatabaseField
	private String firstName = null;
	@DatabaseField
	private String lastName = null;
	@DatabaseField
	private String company = null;
	@DatabaseField
	private String city = null;
	@DatabaseField
	private String state = null;
	@DatabaseField
	private String country = null;
	/**
	 * Html text.
	 */
	@DatabaseField
	private String expertizeArea = null;
	@DatabaseField
	private String biography = null;
	@DatabaseField
	private String bookmarked = null;

	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public AttendeeData() {	}

	/**
	 * Reading is positional: swapping two reads, say company and city, silently puts each value in
	 * the other field.
	 */
	public AttendeeData(Parcel in) {
		// Must read in the order writeToParcel writes.
		attendeeID = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		company = in.readString();
		city = in.readString();
		state = in.readString();
		country = in.readString();
		expertizeArea = in.readString();
		biography = in.readString();
		bookmarked = in.readString();
	}

	/**
	 * Only strings are written, so there are no file descriptors to flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * writeString accepts null and readString returns it again, so unset fields cross as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(attendeeID);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(company);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(country);
		dest.writeString(expertizeArea);
		dest.writeString(biography);
		dest.writeString(bookmarked);
	}

	/**
	 * Android finds this field by the name CREATOR when unparcelling, so it must stay public,
	 * static and so named.
	 */
	public static final Parcelable.Creator<AttendeeData> CREATOR = new Parcelable.Creator<AttendeeData>() {

		@Override
		public AttendeeData createFromParcel(Parcel in) {
			return new AttendeeData(in);
		}

		@Override
		public AttendeeData[] newArray(int size) {
			// The returned array holds only nulls.
			return new AttendeeData[size];
		}
	};

	/**
	 * Plain accessors with no checking; bookmarked passes through as its "1"/"0" string.
	 */
	public String getAttendeeID() {
		return attendeeID;
	}
	public void setAttendeeID(String attendeeID) {
		this.attendeeID = attendeeID;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getExpertizeArea() {
		return expertizeArea;
	}
	public void setExpertizeArea(String expertizeArea) {
		this.expertizeArea = expertizeArea;
	}
	public String getBiography() {
		return biography;
	}
	public void setBiography(String biography) {
		this.biography = biography;
	}
	public String getBookmarked() {
		return bookmarked;
	}
	public void setBookmarked(String bookmarked) {
		this.bookmarked = bookmarked;
	}

}
