/*
 * Holds one app user's profile both as an ORMLite row and as a Parcelable. Every field is a
 * string, so the parcel can carry them one at a time. The parcel constructor and writeToParcel
 * must walk the same fourteen fields in the same order, and CREATOR links them for the receiving
 * side.
 */
package com.velnevio.mdanderson2013.dataset;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * The AppUser ORMLite Object: another user of the app who shares a profile, filled from an
 * <appuser> of the app users download and passed between screens as a Parcelable. The flags are
 * the strings "1"/"0".
 *
 */

@DatabaseTable
public class AppUser implements Parcelable {

	/**
	 * accountID is the ORMLite primary key; messages are sent to it.
	 */
	@DatabaseField(id = true)
	private String accountID = null;
	/**
	 * Every profile field may be null; nothing here fills a default.
	 */
	@DatabaseField
	private String firstName = null;
	@DatabaseField
	private String lastName = null;
	@DatabaseField
	private String position = null;
	@DatabaseField
	private String organization = null;
	@DatabaseField
	private String city = null;
	@DatabaseField
	private String state = null;
	@DatabaseField
	private String country = null;
	@DatabaseField
	private String cellPhone = null;
	@DatabaseField
	private String officePhone = null;
	@DatabaseField
	private String email = null;
	/**
	 * The photo's full URL.
	 */
	@DatabaseField
	private String photo = null;
	@DatabaseField
	private String bookmarked = null;
	@DatabaseField
	private String addedToContacts = null;

	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public AppUser() {	}

	/**
	 * Fields are read by position. If writeToParcel put email before officePhone, the email would
	 * land in officePhone and every later field would shift too.
	 */
	public AppUser(Parcel in) {
		// Must read in the order writeToParcel writes.
		accountID = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		position = in.readString();
		organization = in.readString();
		city = in.readString();
		state = in.readString();
		country = in.readString();
		cellPhone = in.readString();
		officePhone = in.readString();
		email = in.readString();
		photo = in.readString();
		bookmarked = in.readString();
		addedToContacts = in.readString();
	}

	/**
	 * 0 because the parcel carries only strings, no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Null fields are written as null strings and come back as null through readString, so a
	 * partly filled user survives the trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(accountID);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(position);
		dest.writeString(organization);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(country);
		dest.writeString(cellPhone);
		dest.writeString(officePhone);
		dest.writeString(email);
		dest.writeString(photo);
		dest.writeString(bookmarked);
		dest.writeString(addedToContacts);
	}

	/**
	 * Android finds this public static field by the name CREATOR to rebuild an AppUser from a
	 * parcel, so the name and modifiers must stay.
	 */
	public static final Parcelable.Creator<AppUser> CREATOR = new Parcelable.Creator<AppUser>() {

		@Override
		public AppUser createFromParcel(Parcel in) {
			return new AppUser(in);
		}

		@Override
		public AppUser[] newArray(int size) {
			// The array starts filled with nulls for the caller to fill.
			return new AppUser[size];
		}
	};

	/**
	 * Plain accessors with no checking or conversion; the flags pass through as their "1"/"0"
	 * strings.
	 */
	public String getAccountID() {
		return accountID;
	}
	public void setAccountID(String accountID) {
		this.accountID = accountID;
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
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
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
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getOfficePhone() {
		return officePhone;
	}
	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getBookmarked() {
		return bookmarked;
	}
	public void setBookmarked(String bookmarked) {
		this.bookmarked = bookmarked;
	}
	public String getAddedToContacts() {
		return addedToContacts;
	}
	public void setAddedToContacts(String addedToContacts) {
		this.addedToContacts = addedToContacts;
	}

}
