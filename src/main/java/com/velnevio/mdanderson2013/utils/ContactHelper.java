/*
 * Builds a list of ContentProviderOperations and applies it as one batch through the application's
 * ContentResolver. Operation 0 inserts the raw contact, and every row built by data() refers back
 * to it, so that insert must stay first in the list. The name row is always added; each other row
 * is added only when ESUtils.isValid accepts at least one of its values.
 */
package com.velnevio.mdanderson2013.utils;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.velnevio.mdanderson2013.EventScribeApplication;
import com.velnevio.mdanderson2013.dataset.AppUser;

import java.util.ArrayList;

/**
 * Adds an app user to the phone's contacts as one new raw contact (not tied to any account).
 */
public class ContactHelper {

	/**
	 * Name, phones, email, organization and city/state/country are written in one batch; empty
	 * values are left out. Returns false when the contacts provider rejects the batch.
	 */
	public static boolean addContact(AppUser appUser) {
		// Order matters: the back references in data() point at index 0, so nothing may be
		// inserted in front of the raw contact.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Null account type and name make a contact that lives only on the device.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
				.build());
		// Added even when both names are null or empty, so every contact gets a name row.
		ops.add(data(StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.GIVEN_NAME, appUser.getFirstName())
				.withValue(StructuredName.FAMILY_NAME, appUser.getLastName())
				.build());
		if (ESUtils.isValid(appUser.getCellPhone())) {
			ops.add(data(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, appUser.getCellPhone())
					.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		}
		if (ESUtils.isValid(appUser.getOfficePhone())) {
			ops.add(data(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, appUser.getOfficePhone())
					.withValue(Phone.TYPE, Phone.TYPE_WORK).build());
		}
		if (ESUtils.isValid(appUser.getEmail())) {
			ops.add(data(Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, appUser.getEmail())
					.withValue(Email.TYPE, Email.TYPE_WORK).build());
		}
		// One organization row carries both the company and the title; if only one of them is
		// valid, the other is still written as given, which may be null or empty.
		if (ESUtils.isValid(appUser.getOrganization()) || ESUtils.isValid(appUser.getPosition())) {
			ops.add(data(Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, appUser.getOrganization())
					.withValue(Organization.TITLE, appUser.getPosition())
					.withValue(Organization.TYPE, Organization.TYPE_WORK).build());
		}
		// The postal row works the same way: any one valid part is enough, and the other parts go
		// in unchanged.
		if (ESUtils.isValid(appUser.getCity()) || ESUtils.isValid(appUser.getState()) || ESUtils.isValid(appUser.getCountry())) {
			ops.add(data(StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.CITY, appUser.getCity())
					.withValue(StructuredPostal.REGION, appUser.getState())
					.withValue(StructuredPostal.COUNTRY, appUser.getCountry())
					.withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK).build());
		}
		// Any exception from the batch, including a SecurityException when contact write access is
		// missing, is caught here and turned into false.
		try {
			EventScribeApplication.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A data row of the given kind belonging to the raw contact inserted first in the batch.
	 */
	private static ContentProviderOperation.Builder data(String mimeType) {
		// The back reference is resolved when the batch runs, using the result of operation 0 as
		// the raw contact id.
		return ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimeType);
	}
}
