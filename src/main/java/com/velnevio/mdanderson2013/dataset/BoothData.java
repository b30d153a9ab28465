/*
 * Holds one exhibitor or sponsor as an ORMLite row and as a Parcelable whose twenty-three string
 * fields are written and read in one fixed order. Besides plain accessors, it builds the logo URL
 * from Constants.EXHIBITOR_PIC_URL and the stored file name. Several fields, such as the change
 * stamp and the sponsor flags, have setters only; they still reach the table and the parcel.
 */
package com.velnevio.mdanderson2013.dataset;

import android.os.Parcel;
import android.os.Parcelable;

import com.velnevio.mdanderson2013.utils.Constants;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * The BoothData ORMLite Object: one exhibitor or sponsor, filled from a <boothData> of the
 * exhibitor download and passed to BoothDisplayActivity as a Parcelable. Flags are the strings
 * "1"/"0".
 *
 */

@DatabaseTable
public class BoothData implements Parcelable {

	/**
	 * boothID is the ORMLite primary key.
	 */
	@DatabaseField(id = true)
	private String boothID = null;
	/**
	 * The change stamp is kept as text like every other field; nothing here converts it.
	 */
	@DatabaseField
	private String boothDataChangeUNIXstamp = null;
	@DatabaseField
	private String companyID = null;
	@DatabaseField
	private String companyName = null;
	/**
	 * The booth number is text, so values with letters or leading zeros keep their form.
	 */
	@DatabaseField
	private String companyBoothNumber = null;
	@DatabaseField
	private String companyAddress1 = null;
	@DatabaseField
	private String companyAddress2 = null;
	@DatabaseField
	private String companyAddress3 = null;
	@DatabaseField
	private String companyCity = null;
	@DatabaseField
	private String companyState = null;
	@DatabaseField
	private String companyWebsite = null;
	/**
	 * Html text.
	 */
	@DatabaseField
	private String companyDescriptionLong = null;
	/**
	 * Categories separated by "|".
	 */
	@DatabaseField
	private String companyKeywords = null;
	/**
	 * The logo's file name under Constants.EXHIBITOR_PIC_URL; empty or "0" when there is none.
	 */
	@DatabaseField
	private String companyLogoRastor = null;
	/**
	 * Non-zero for an exhibitor listed in the highlight colour.
	 */
	@DatabaseField(columnName = "BoothOrderModifier")
	private String boothOrderModifier = null;
	/**
	 * isSponsor and isExhibitor are separate "1"/"0" flags; nothing here stops both being "1".
	 */
	@DatabaseField
	private String isSponsor = null;
	@DatabaseField
	private String isExhibitor = null;
	/**
	 * Sponsors are listed in this order.
	 */
	@DatabaseField
	private String sponsorLevel = null;
	/**
	 * The heading the sponsor is listed under.
	 */
	@DatabaseField
	private String sponsorLevelLabel = null;
	/**
	 * The booth on the floor map: "x1,y1,x2,y2" (top left, bottom right), "," or ";" between.
	 */
	@DatabaseField
	private String mapCoords = null;
	@DatabaseField
	private String bookmarked = null;
	/**
	 * "0" while a bookmark change waits to be sent.
	 */
	@DatabaseField
	private String synched = null;
	/**
	 * bitly is stored and parcelled as given; nothing here checks its form.
	 */
	@DatabaseField
	private String bitly = null;

	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public BoothData() {	}

	/**
	 * Reads the twenty-three fields in writeToParcel's order. If only the reader dropped
	 * companyKeywords, the keywords would land in companyLogoRastor and every later field would
	 * shift by one.
	 */
	public BoothData(Parcel in) {
		// Must read in the order writeToParcel writes.
		boothID = in.readString();
		boothDataChangeUNIXstamp = in.readString();
		companyID = in.readString();
		companyName = in.readString();
		companyBoothNumber = in.readString();
		companyAddress1 = in.readString();
		companyAddress2 = in.readString();
		companyAddress3 = in.readString();
		companyCity = in.readString();
		companyState = in.readString();
		companyWebsite = in.readString();
		companyDescriptionLong = in.readString();
		companyKeywords = in.readString();
		companyLogoRastor = in.readString();
		boothOrderModifier = in.readString();
		isSponsor = in.readString();
		isExhibitor = in.readString();
		sponsorLevel = in.readString();
		sponsorLevelLabel = in.readString();
		mapCoords = in.readString();
		bookmarked = in.readString();
		synched = in.readString();
		bitly = in.readString();
	}

	/**
	 * 0: the parcel holds strings only.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Null fields are written as null and read back as null, so an incomplete booth crosses
	 * unchanged.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(boothID);
		dest.writeString(boothDataChangeUNIXstamp);
		dest.writeString(companyID);
		dest.writeString(companyName);
		dest.writeString(companyBoothNumber);
		dest.writeString(companyAddress1);
		dest.writeString(companyAddress2);
		dest.writeString(companyAddress3);
		dest.writeString(companyCity);
		dest.writeString(companyState);
		dest.writeString(companyWebsite);
		dest.writeString(companyDescriptionLong);
		dest.writeString(companyKeywords);
		dest.writeString(companyLogoRastor);
		dest.writeString(boothOrderModifier);
		dest.writeString(isSponsor);
		dest.writeString(isExhibitor);
		dest.writeString(sponsorLevel);
		dest.writeString(sponsorLevelLabel);
		dest.writeString(mapCoords);
		dest.writeString(bookmarked);
		dest.writeString(synched);
		dest.writeString(bitly);
	}

	/**
	 * Android locates this by the field name CREATOR, so it must stay public and static.
	 */
	public static final Parcelable.Creator<BoothData> CREATOR = new Parcelable.Creator<BoothData>() {

		@Override
		public BoothData createFromParcel(Parcel in) {
			return new BoothData(in);
		}

		@Override
		public BoothData[] newArray(int size) {
			// The new array holds only nulls.
			return new BoothData[size];
		}
	};

	/**
	 * Accessors check nothing; ORMLite sets the annotated fields itself.
	 */
	public String getBoothID() {
		return boothID;
	}
	public void setBoothID(String boothID) {
		this.boothID = boothID;
	}
	/**
	 * Setter-only like isSponsor, isExhibitor, sponsorLevel and synched: these values reach the
	 * table and the parcel but have no getter here.
	 */
	public void setBoothDataChangeUNIXstamp(String boothDataChangeUNIXstamp) {
		this.boothDataChangeUNIXstamp = boothDataChangeUNIXstamp;
	}
	public String getCompanyID() {
		return companyID;
	}
	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyBoothNumber() {
		return companyBoothNumber;
	}
	public void setCompanyBoothNumber(String companyBoothNumber) {
		this.companyBoothNumber = companyBoothNumber;
	}
	public String getCompanyAddress1() {
		return companyAddress1;
	}
	public void setCompanyAddress1(String companyAddress1) {
		this.companyAddress1 = companyAddress1;
	}
	public String getCompanyAddress2() {
		return companyAddress2;
	}
	public void setCompanyAddress2(String companyAddress2) {
		this.companyAddress2 = companyAddress2;
	}
	public String getCompanyAddress3() {
		return companyAddress3;
	}
	public void setCompanyAddress3(String companyAddress3) {
		this.companyAddress3 = companyAddress3;
	}
	public String getCompanyCity() {
		return companyCity;
	}
	public void setCompanyCity(String companyCity) {
		this.companyCity = companyCity;
	}
	public String getCompanyState() {
		return companyState;
	}
	public void setCompanyState(String companyState) {
		this.companyState = companyState;
	}
	public String getCompanyWebsite() {
		return companyWebsite;
	}
	public void setCompanyWebsite(String companyWebsite) {
		this.companyWebsite = companyWebsite;
	}
	public String getCompanyDescriptionLong() {
		return companyDescriptionLong;
	}
	public void setCompanyDescriptionLong(String companyDescriptionLong) {
		this.companyDescriptionLong = companyDescriptionLong;
	}
	/**
	 * Split on "|" to get the categories, so "Devices|Imaging" gives two. String.split takes a
	 * regular expression, so the bar must be escaped there.
	 */
	public String getCompanyKeywords() {
		return companyKeywords;
	}
	public void setCompanyKeywords(String companyKeywords) {
		this.companyKeywords = companyKeywords;
	}
	public String getCompanyLogoRastor() {
		return companyLogoRastor;
	}
	public void setCompanyLogoRastor(String companyLogoRastor) {
		this.companyLogoRastor = companyLogoRastor;
	}
	/**
	 * The value lives in the column spelled BoothOrderModifier, so raw queries must use that
	 * spelling.
	 */
	public String getBoothOrderModifier() {
		return boothOrderModifier;
	}
	public void setBoothOrderModifier(String boothOrderModifier) {
		this.boothOrderModifier = boothOrderModifier;
	}
	public void setIsSponsor(String isSponsor) {
		this.isSponsor = isSponsor;
	}
	public void setIsExhibitor(String isExhibitor) {
		this.isExhibitor = isExhibitor;
	}
	public void setSponsorLevel(String sponsorLevel) {
		this.sponsorLevel = sponsorLevel;
	}
	public String getSponsorLevelLabel() {
		return sponsorLevelLabel;
	}
	public void setSponsorLevelLabel(String sponsorLevelLabel) {
		this.sponsorLevelLabel = sponsorLevelLabel;
	}
	/**
	 * Returned raw: "10,20,110,80" names a booth from (10,20) to (110,80), 100 wide and 60 high.
	 * Callers must accept ";" as well as "," between the numbers.
	 */
	public String getMapCoords() {
		return mapCoords;
	}
	public void setMapCoords(String mapCoords) {
		this.mapCoords = mapCoords;
	}
	public String getBookmarked() {
		return bookmarked;
	}
	public void setBookmarked(String bookmarked) {
		this.bookmarked = bookmarked;
	}
	public void setSynched(String synched) {
		this.synched = synched;
	}
	public String getBitly() {
		return bitly;
	}
	public void setBitly(String bitly) {
		this.bitly = bitly;
	}

	/**
	 * The logo's URL.
	 */
	public String getBitmapURL() {
		// The URL is built even when companyLogoRastor is empty or "0", so a caller that wants no
		// request for a missing logo must check the field first.
		return String.format(Constants.EXHIBITOR_PIC_URL, companyLogoRastor);
	}

}
