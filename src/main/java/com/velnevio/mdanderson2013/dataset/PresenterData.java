/*
 * Holds one presenter record as twenty String columns stored by ORMLite under the key presenterID.
 * The same record can also cross Android component boundaries as a Parcelable. writeToParcel and
 * readFromParcel move the fields in one fixed order, and CREATOR rebuilds an instance through the
 * Parcel constructor, so both methods must list the fields identically. The getters marked
 * @Override serve the Presenter interface: the id, full name, position, organization, biography
 * and photo file name. toString returns the second full-name field.
 */
package com.velnevio.mdanderson2013.dataset;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnevio.mdanderson2013.interfaces.Presenter;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * The PresenterData ORMLite Object
 *
 */

@DatabaseTable
public class PresenterData implements Presenter, Parcelable {

	/**
	 * id = true makes this the table's key column, so ORMLite finds, updates and deletes rows by
	 * this value, and two objects with the same id address the same row.
	 */
	@DatabaseField(id = true)
	public String presenterID = null;
	/**
	 * Every other column is a plain nullable string with no constraints, and each field starts as
	 * null, so an object built with the no-argument constructor stores nulls until set.
	 */
	@DatabaseField
	public String presenterChangeToken = null;
	@DatabaseField
	public String presenterClientID = null;
	@DatabaseField
	public String presenterPrefix = null;
	@DatabaseField
	public String presenterFirstName = null;
	@DatabaseField
	public String presenterMiddleInitial = null;
	@DatabaseField
	public String presenterLastName = null;
	@DatabaseField
	public String presenterSuffix = null;
	@DatabaseField
	public String presenterCredentials = null;
	@DatabaseField
	public String presenterPosition = null;
	@DatabaseField
	public String presenterOrganization = null;
	@DatabaseField
	public String presenterEmail = null;
	@DatabaseField
	public String presenterBiosketch = null;
	@DatabaseField
	public String presenterBiography = null;
	@DatabaseField
	public String presenterFullName = null;
	@DatabaseField
	public String presenterFullName2 = null;
	@DatabaseField
	public String presenterPhotoFileName = null;
	@DatabaseField
	public String presenterSyncStamp = null;
	@DatabaseField
	public String presenterEmailShare = null;
	@DatabaseField
	public String bitly = null;
	
	
	/**
	 * ORMLite needs this no-argument constructor to create an instance for each row before it
	 * fills in the column values.
	 */
	public PresenterData() {
		
	}
	
	/**
	 * CREATOR calls this to rebuild an instance; it depends on the Parcel being positioned at the
	 * first string that writeToParcel wrote.
	 */
	public PresenterData(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Parcel strings carry no field names, so each value lands purely by position: reading must
	 * follow writeToParcel's order exactly, and adding, removing or reordering a field on one side
	 * shifts every later value into the wrong field. A null that was written comes back as null.
	 */
	private void readFromParcel(Parcel in) {
		this.presenterID = in.readString();
		this.presenterChangeToken = in.readString();
		this.presenterClientID = in.readString();
		this.presenterPrefix = in.readString();
		this.presenterFirstName = in.readString();
		this.presenterMiddleInitial = in.readString();
		this.presenterLastName = in.readString();
		this.presenterSuffix = in.readString();
		this.presenterCredentials = in.readString();
		this.presenterPosition = in.readString();
		this.presenterOrganization = in.readString();
		this.presenterEmail = in.readString();
		this.presenterBiosketch = in.readString();
		this.presenterBiography = in.readString();
		this.presenterFullName = in.readString();
		this.presenterFullName2 = in.readString();
		this.presenterPhotoFileName = in.readString();
		this.presenterSyncStamp = in.readString();
		this.presenterEmailShare = in.readString();
		this.bitly = in.readString();
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because the parcelled content is only strings and holds no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the contract that readFromParcel reads back; flags is not used because
		// every value is a plain string.
		dest.writeString(this.presenterID);
		dest.writeString(this.presenterChangeToken);
		dest.writeString(this.presenterClientID);
		dest.writeString(this.presenterPrefix);
		dest.writeString(this.presenterFirstName);
		dest.writeString(this.presenterMiddleInitial);
		dest.writeString(this.presenterLastName);
		dest.writeString(this.presenterSuffix);
		dest.writeString(this.presenterCredentials);
		dest.writeString(this.presenterPosition);
		dest.writeString(this.presenterOrganization);
		dest.writeString(this.presenterEmail);
		dest.writeString(this.presenterBiosketch);
		dest.writeString(this.presenterBiography);
		dest.writeString(this.presenterFullName);
		dest.writeString(this.presenterFullName2);
		dest.writeString(this.presenterPhotoFileName);
		dest.writeString(this.presenterSyncStamp);
		dest.writeString(this.presenterEmailShare);
		dest.writeString(this.bitly);
	}
	
	/**
	 * Android finds this field by its exact name, CREATOR, when it unmarshals a PresenterData from
	 * a Parcel or Bundle, so it must stay public, static and final.
	 */
	public static final Parcelable.Creator<PresenterData> CREATOR = new Parcelable.Creator<PresenterData>() {
		
		@Override
		public PresenterData createFromParcel(Parcel in) {
			return new PresenterData(in);
		}

		@Override
		public PresenterData[] newArray(int size) {
			// Returns an array of the requested size filled with nulls, which Parcel fills in when
			// reading typed arrays.
			return new PresenterData[size];
		}
		
	};
	
	/*
	 * Getters/Setters
	 */
	public String getPresenterID() {
		return presenterID;
	}

	public void setPresenterID(String presenterID) {
		this.presenterID = presenterID;
	}

	public String getPresenterChangeToken() {
		return presenterChangeToken;
	}

	public void setPresenterChangeToken(String presenterChangeToken) {
		this.presenterChangeToken = presenterChangeToken;
	}

	public String getPresenterClientID() {
		return presenterClientID;
	}

	public void setPresenterClientID(String presenterClientID) {
		this.presenterClientID = presenterClientID;
	}

	public String getPresenterPrefix() {
		return presenterPrefix;
	}

	public void setPresenterPrefix(String presenterPrefix) {
		this.presenterPrefix = presenterPrefix;
	}

	public String getPresenterFirstName() {
		return presenterFirstName;
	}

	public void setPresenterFirstName(String presenterFirstName) {
		this.presenterFirstName = presenterFirstName;
	}

	public String getPresenterMiddleInitial() {
		return presenterMiddleInitial;
	}

	public void setPresenterMiddleInitial(String presenterMiddleInitial) {
		this.presenterMiddleInitial = presenterMiddleInitial;
	}

	public String getPresenterLastName() {
		return presenterLastName;
	}

	public void setPresenterLastName(String presenterLastName) {
		this.presenterLastName = presenterLastName;
	}

	public String getPresenterSuffix() {
		return presenterSuffix;
	}

	public void setPresenterSuffix(String presenterSuffix) {
		this.presenterSuffix = presenterSuffix;
	}

	public String getPresenterCredentials() {
		return presenterCredentials;
	}

	public void setPresenterCredentials(String presenterCredentials) {
		this.presenterCredentials = presenterCredentials;
	}

	@Override
	public String getPresenterPosition() {
		return presenterPosition;
	}

	public void setPresenterPosition(String presenterPosition) {
		this.presenterPosition = presenterPosition;
	}

	@Override
	public String getPresenterOrganization() {
		return presenterOrganization;
	}

	public void setPresenterOrganization(String presenterOrganization) {
		this.presenterOrganization = presenterOrganization;
	}

	public String getPresenterEmail() {
		return presenterEmail;
	}

	public void setPresenterEmail(String presenterEmail) {
		this.presenterEmail = presenterEmail;
	}

	public String getPresenterBiosketch() {
		return presenterBiosketch;
	}

	public void setPresenterBiosketch(String presenterBiosketch) {
		this.presenterBiosketch = presenterBiosketch;
	}

	@Override
	public String getPresenterBiography() {
		return presenterBiography;
	}

	public void setPresenterBiography(String presenterBiography) {
		this.presenterBiography = presenterBiography;
	}

	@Override
	public String getPresenterFullName() {
		return presenterFullName;
	}

	public void setPresenterFullName(String presenterFullName) {
		this.presenterFullName = presenterFullName;
	}

	public String getPresenterFullName2() {
		return presenterFullName2;
	}

	public void setPresenterFullName2(String presenterFullName2) {
		this.presenterFullName2 = presenterFullName2;
	}
	
	@Override
	public String toString() {
		// Uses presenterFullName2 rather than presenterFullName, and returns null when that field
		// was never set.
		return getPresenterFullName2();
	}
	
	@Override
	public String getPresenterPhotoFileName() {
		return presenterPhotoFileName;
	}

	public void setPresenterPhotoFileName(String presenterPhotoFileName) {
		this.presenterPhotoFileName = presenterPhotoFileName;
	}

	public String getPresenterSyncStamp() {
		return presenterSyncStamp;
	}

	public void setPresenterSyncStamp(String presenterSyncStamp) {
		this.presenterSyncStamp = presenterSyncStamp;
	}

	public String getPresenterEmailShare() {
		return presenterEmailShare;
	}

	public void setPresenterEmailShare(String presenterEmailShare) {
		this.presenterEmailShare = presenterEmailShare;
	}

	@Override
	public String getId() {
		// Satisfies Presenter's generic id by returning presenterID, the same value used as the
		// database key.
		return getPresenterID();
	}

	
	/**
	 * bitly is the last value written to and read from the Parcel, so any new field must be added
	 * at the same position in both methods.
	 */
	public String getBitly() {
		return bitly;
	}

	
	public void setBitly(String bitly) {
		this.bitly = bitly;
	}




}
