/*
 * Serializable bean of account, profile, contact, usage and sharing attributes, each held as a
 * nullable String with a plain getter and setter. No field is parsed, checked or derived from
 * another, so values such as counts, dates and flags stay in whatever text form the code that
 * fills them uses. Being Serializable lets a whole instance be passed or stored with Java
 * serialization.
 */
package com.velnevio.mdanderson2013.dataset;

import java.io.Serializable;

public class AccountDetails implements Serializable {

	/**
	 * A fixed serialVersionUID keeps streams written before a field change readable, since Java
	 * serialization would otherwise compute the id from the class shape and reject older data.
	 */
	private static final long serialVersionUID = 5816619215646821259L;
	/**
	 * These identifier fields start as null and stay null until a setter is called; the class has
	 * no constructor that fills them.
	 */
	private String AccountID = null;
	private String AccountEventID = null;
	private String AccountClientID = null;
	/**
	 * The session and key values are ordinary serialized fields, so they are written out with the
	 * rest of the object whenever an instance is serialized.
	 */
	private String AccountSession = null;
	private String AccountKey = null;
	/**
	 * Email and status are stored exactly as given, with no format check or list of allowed
	 * values.
	 */
	private String AccountEmail = null;
	private String AccountStatus = null;
	private String AccountPrefix = null;
	/**
	 * The name parts are separate fields, and nothing here joins them into a display name, so
	 * callers build any combined form themselves.
	 */
	private String AccountFirstName = null;
	private String AccountMI = null;
	private String AccountLastName = null;
	private String AccountSuffix = null;
	private String AccountCredentials = null;
	private String AccountPosition = null;
	private String AccountOrganization = null;
	/**
	 * Three free address lines plus city, state, zip and country, each kept separately and
	 * possibly null.
	 */
	private String AccountAddress1 = null;
	private String AccountAddress2 = null;
	private String AccountAddress3 = null;
	private String AccountCity = null;
	private String AccountState = null;
	private String AccountZip = null;
	private String AccountCountry = null;
	/**
	 * Three independent phone fields; none is chosen as the primary one by this class.
	 */
	private String AccountTelephoneOffice = null;
	private String AccountTelephoneCell = null;
	private String AccountTelephoneHome = null;
	/**
	 * The login counts are Strings, so any arithmetic needs the caller to parse them and handle a
	 * null or non-numeric value.
	 */
	private String AccountLoginsWebsite = null;
	private String AccountLoginsApp = null;
	/**
	 * The date fields are raw text with no parsing, so comparing or sorting them depends on
	 * whatever format the code that set them used.
	 */
	private String AccountDateLastLoginWebsite = null;
	private String AccountDateLastLoginApp = null;
	private String AccountDateCreated = null;
	private String AccountDateFirstUsed = null;
	/**
	 * Push, data-storage, access-level and attendee values are also stored as text, and any
	 * meaning given to specific values lives in the calling code.
	 */
	private String AccountAppPush = null;
	private String AccountAppDataStorage = null;
	private String AccountAccessLevel = null;
	private String AccountAttendeeFlag = null;
	/**
	 * The Share-prefixed fields mirror several of the profile fields above but are stored
	 * separately, so changing a profile value leaves its Share counterpart as it was.
	 */
	private String AccountShareFirstName = null;
	private String AccountShareLastName = null;
	private String AccountSharePosition = null;
	private String AccountShareOrganization = null;
	private String AccountShareCity = null;
	private String AccountShareState = null;
	private String AccountShareCountry = null;
	private String AccountShareTelephoneCell = null;
	private String AccountShareTelephoneOffice = null;
	private String AccountShareEmail = null;
	/**
	 * Kept as a String like the other share fields, with no link enforced between it and the
	 * individual share values.
	 */
	private String AccountShareFlag = null;
	
	/**
	 * Every accessor below only reads or replaces one field; setters accept null and keep the
	 * String reference they are given.
	 */
	public String getAccountID() {
		return AccountID;
	}
	/**
	 * Replacing the ID does not touch any other field, including the session and key fields, so
	 * related values must be updated by the caller.
	 */
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getAccountEventID() {
		return AccountEventID;
	}
	public void setAccountEventID(String accountEventID) {
		AccountEventID = accountEventID;
	}
	public String getAccountClientID() {
		return AccountClientID;
	}
	public void setAccountClientID(String accountClientID) {
		AccountClientID = accountClientID;
	}
	public String getAccountSession() {
		return AccountSession;
	}
	public void setAccountSession(String accountSession) {
		AccountSession = accountSession;
	}
	public String getAccountKey() {
		return AccountKey;
	}
	public void setAccountKey(String accountKey) {
		AccountKey = accountKey;
	}
	public String getAccountEmail() {
		return AccountEmail;
	}
	public void setAccountEmail(String accountEmail) {
		AccountEmail = accountEmail;
	}
	public String getAccountStatus() {
		return AccountStatus;
	}
	public void setAccountStatus(String accountStatus) {
		AccountStatus = accountStatus;
	}
	public String getAccountPrefix() {
		return AccountPrefix;
	}
	public void setAccountPrefix(String accountPrefix) {
		AccountPrefix = accountPrefix;
	}
	/**
	 * The name getters return each part on its own; a missing middle initial or suffix simply
	 * comes back as null.
	 */
	public String getAccountFirstName() {
		return AccountFirstName;
	}
	public void setAccountFirstName(String accountFirstName) {
		AccountFirstName = accountFirstName;
	}
	public String getAccountMI() {
		return AccountMI;
	}
	public void setAccountMI(String accountMI) {
		AccountMI = accountMI;
	}
	public String getAccountLastName() {
		return AccountLastName;
	}
	public void setAccountLastName(String accountLastName) {
		AccountLastName = accountLastName;
	}
	public String getAccountSuffix() {
		return AccountSuffix;
	}
	public void setAccountSuffix(String accountSuffix) {
		AccountSuffix = accountSuffix;
	}
	public String getAccountCredentials() {
		return AccountCredentials;
	}
	public void setAccountCredentials(String accountCredentials) {
		AccountCredentials = accountCredentials;
	}
	public String getAccountPosition() {
		return AccountPosition;
	}
	public void setAccountPosition(String accountPosition) {
		AccountPosition = accountPosition;
	}
	public String getAccountOrganization() {
		return AccountOrganization;
	}
	public void setAccountOrganization(String accountOrganization) {
		AccountOrganization = accountOrganization;
	}
	public String getAccountAddress1() {
		return AccountAddress1;
	}
	public void setAccountAddress1(String accountAddress1) {
		AccountAddress1 = accountAddress1;
	}
	public String getAccountAddress2() {
		return AccountAddress2;
	}
	public void setAccountAddress2(String accountAddress2) {
		AccountAddress2 = accountAddress2;
	}
	public String getAccountAddress3() {
		return AccountAddress3;
	}
	public void setAccountAddress3(String accountAddress3) {
		AccountAddress3 = accountAddress3;
	}
	public String getAccountCity() {
		return AccountCity;
	}
	public void setAccountCity(String accountCity) {
		AccountCity = accountCity;
	}
	public String getAccountState() {
		return AccountState;
	}
	public void setAccountState(String accountState) {
		AccountState = accountState;
	}
	public String getAccountZip() {
		return AccountZip;
	}
	public void setAccountZip(String accountZip) {
		AccountZip = accountZip;
	}
	public String getAccountCountry() {
		return AccountCountry;
	}
	public void setAccountCountry(String accountCountry) {
		AccountCountry = accountCountry;
	}
	public String getAccountTelephoneOffice() {
		return AccountTelephoneOffice;
	}
	public void setAccountTelephoneOffice(String accountTelephoneOffice) {
		AccountTelephoneOffice = accountTelephoneOffice;
	}
	public String getAccountTelephoneCell() {
		return AccountTelephoneCell;
	}
	public void setAccountTelephoneCell(String accountTelephoneCell) {
		AccountTelephoneCell = accountTelephoneCell;
	}
	public String getAccountTelephoneHome() {
		return AccountTelephoneHome;
	}
	public void setAccountTelephoneHome(String accountTelephoneHome) {
		AccountTelephoneHome = accountTelephoneHome;
	}
	public String getAccountLoginsWebsite() {
		return AccountLoginsWebsite;
	}
	public void setAccountLoginsWebsite(String accountLoginsWebsite) {
		AccountLoginsWebsite = accountLoginsWebsite;
	}
	public String getAccountLoginsApp() {
		return AccountLoginsApp;
	}
	public void setAccountLoginsApp(String accountLoginsApp) {
		AccountLoginsApp = accountLoginsApp;
	}
	/**
	 * The date getters return the stored text unchanged, so callers must parse it themselves if
	 * they need a date type.
	 */
	public String getAccountDateLastLoginWebsite() {
		return AccountDateLastLoginWebsite;
	}
	public void setAccountDateLastLoginWebsite(String accountDateLastLoginWebsite) {
		AccountDateLastLoginWebsite = accountDateLastLoginWebsite;
	}
	public String getAccountDateLastLoginApp() {
		return AccountDateLastLoginApp;
	}
	public void setAccountDateLastLoginApp(String accountDateLastLoginApp) {
		AccountDateLastLoginApp = accountDateLastLoginApp;
	}
	public String getAccountDateCreated() {
		return AccountDateCreated;
	}
	public void setAccountDateCreated(String accountDateCreated) {
		AccountDateCreated = accountDateCreated;
	}
	public String getAccountDateFirstUsed() {
		return AccountDateFirstUsed;
	}
	public void setAccountDateFirstUsed(String accountDateFirstUsed) {
		AccountDateFirstUsed = accountDateFirstUsed;
	}
	public String getAccountAppPush() {
		return AccountAppPush;
	}
	public void setAccountAppPush(String accountAppPush) {
		AccountAppPush = accountAppPush;
	}
	public String getAccountAppDataStorage() {
		return AccountAppDataStorage;
	}
	public void setAccountAppDataStorage(String accountAppDataStorage) {
		AccountAppDataStorage = accountAppDataStorage;
	}
	public String getAccountAccessLevel() {
		return AccountAccessLevel;
	}
	public void setAccountAccessLevel(String accountAccessLevel) {
		AccountAccessLevel = accountAccessLevel;
	}
	public String getAccountAttendeeFlag() {
		return AccountAttendeeFlag;
	}
	public void setAccountAttendeeFlag(String accountAttendeeFlag) {
		AccountAttendeeFlag = accountAttendeeFlag;
	}
	/**
	 * Share getters return only the Share field; they never fall back to the matching profile
	 * field when the Share value is null.
	 */
	public String getAccountShareFirstName() {
		return AccountShareFirstName;
	}
	public void setAccountShareFirstName(String accountShareFirstName) {
		AccountShareFirstName = accountShareFirstName;
	}
	public String getAccountShareLastName() {
		return AccountShareLastName;
	}
	public void setAccountShareLastName(String accountShareLastName) {
		AccountShareLastName = accountShareLastName;
	}
	public String getAccountSharePosition() {
		return AccountSharePosition;
	}
	public void setAccountSharePosition(String accountSharePosition) {
		AccountSharePosition = accountSharePosition;
	}
	public String getAccountShareOrganization() {
		return AccountShareOrganization;
	}
	public void setAccountShareOrganization(String accountShareOrganization) {
		AccountShareOrganization = accountShareOrganization;
	}
	public String getAccountShareCity() {
		return AccountShareCity;
	}
	public void setAccountShareCity(String accountShareCity) {
		AccountShareCity = accountShareCity;
	}
	public String getAccountShareState() {
		return AccountShareState;
	}
	public void setAccountShareState(String accountShareState) {
		AccountShareState = accountShareState;
	}
	public String getAccountShareCountry() {
		return AccountShareCountry;
	}
	public void setAccountShareCountry(String accountShareCountry) {
		AccountShareCountry = accountShareCountry;
	}
	public String getAccountShareTelephoneCell() {
		return AccountShareTelephoneCell;
	}
	public void setAccountShareTelephoneCell(String accountShareTelephoneCell) {
		AccountShareTelephoneCell = accountShareTelephoneCell;
	}
	public String getAccountShareTelephoneOffice() {
		return AccountShareTelephoneOffice;
	}
	public void setAccountShareTelephoneOffice(String accountShareTelephoneOffice) {
		AccountShareTelephoneOffice = accountShareTelephoneOffice;
	}
	public String getAccountShareEmail() {
		return AccountShareEmail;
	}
	public void setAccountShareEmail(String accountShareEmail) {
		AccountShareEmail = accountShareEmail;
	}
	public String getAccountShareFlag() {
		return AccountShareFlag;
	}
	public void setAccountShareFlag(String accountShareFlag) {
		AccountShareFlag = accountShareFlag;
	}

}
