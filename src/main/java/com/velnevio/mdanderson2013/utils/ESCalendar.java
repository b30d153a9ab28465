/*
 * Mirrors conference presentations into a local calendar that the app owns, through the
 * CalendarContract content provider. Each public add or remove first resolves the calendar id with
 * getCalendarId, which creates the calendar on first use. It then looks up an existing event
 * matching the title, the calendar, the optional description and room, and the start and end
 * times. addEvent inserts only when no match exists, and removeEvent deletes only when one does.
 * Event times are the presentation's UNIX seconds with "000" appended to make milliseconds.
 * Instances also carry a plain name and id pair.
 */
package com.velnevio.mdanderson2013.utils;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.velnevio.mdanderson2013.EventScribeApplication;
import com.velnevio.mdanderson2013.dataset.PresentationData;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * CalendarContract exists only from API level 14, so callers must check the platform version
 * before using these methods.
 */
@TargetApi(14)
public class ESCalendar {

	// account name of the app's local calendar
	private static String ES_ACCOUNT_NAME = "ESCalendar";

	/**
	 * Add an 'EventScribe Conference Calendar' to the calendar list
	 */
	private static long addCalendar() {
		// Inserts a new local calendar row and returns its provider id, parsed from the last path
		// segment of the returned URI.
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Calendars.ACCOUNT_NAME, ES_ACCOUNT_NAME);
		values.put(CalendarContract.Calendars.ACCOUNT_TYPE,
				CalendarContract.ACCOUNT_TYPE_LOCAL);
		values.put(CalendarContract.Calendars.NAME, "EventScribe Conference Calendar");
		values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
				"EventScribe Conference Calendar");
		values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xffff0000);
		values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
				CalendarContract.Calendars.CAL_ACCESS_OWNER);
		values.put(CalendarContract.Calendars.OWNER_ACCOUNT,
				SharedPrefs.getSharedPrefs().getString("AccountEmail", "anon@mail.example"));
		values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "UTC");

		Uri.Builder builder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
		builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME,
				EventScribeApplication.getInstance().getPackageName());
		builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
				CalendarContract.ACCOUNT_TYPE_LOCAL);
		// The provider accepts new calendar rows only from a sync adapter, so the insert URI
		// declares itself as one and passes an account name and type.
		builder.appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER,
				"true");
		Uri uri = EventScribeApplication.getInstance().getContentResolver()
				.insert(builder.build(), values);

		// If the provider refuses the insert and returns null, this line throws instead of
		// returning an id.
		return Long.valueOf(uri.getLastPathSegment());
	}

	/**
	 * Look up the app's calendar, creating it if it does not exist yet
	 */
	private static long getCalendarId() {
		// The -1 is always overwritten, because a missing calendar is created rather than
		// reported.
		long calendarId = -1;
		// the columns we retrieve from the contentResolver
		String[] projection = new String[] { CalendarContract.Calendars._ID };

		// construction of the query
		String selection = CalendarContract.Calendars.ACCOUNT_NAME + " = ? and "
				+ CalendarContract.Calendars.ACCOUNT_TYPE + " = ? ";

		String[] selectionArgs = new String[] { ES_ACCOUNT_NAME, 
				CalendarContract.ACCOUNT_TYPE_LOCAL };
		Cursor cursor = EventScribeApplication
				.getInstance()
				.getContentResolver()
				.query(CalendarContract.Calendars.CONTENT_URI, projection, selection,
						selectionArgs, null);

		// The first matching row wins. With no match the calendar is created, so later calls find
		// it.
		if (cursor.moveToFirst()) {
			// we found the app's calendar
			calendarId = cursor.getLong(0);
		} else {
			// there is no calendar set up for this app
			calendarId = addCalendar();
		} 
		// The cursor is closed on both branches before the id is returned.
		cursor.close();
		return calendarId;
	}

	/**
	 * Add an event to the Android calendar
	 */
	public static void addEvent(PresentationData presentationData) {
		long calendarId = getCalendarId();
		long eventId = getEventId(presentationData, calendarId);
		if (eventId == -1) {
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
			values.put(CalendarContract.Events.TITLE,
					presentationData.getPresentationTitle());
			// Description and location are stored only when non-empty. getEventId adds the same
			// optional conditions, so a later lookup matches exactly what was stored here.
			if (ESUtils.isValid(presentationData.getPresentationAbstractText())) {
				values.put(CalendarContract.Events.DESCRIPTION,
						presentationData.getPresentationAbstractText());
			}
			if (ESUtils.isValid(presentationData.getPresentationRoom())) {
				values.put(CalendarContract.Events.EVENT_LOCATION,
						presentationData.getPresentationRoom());
			}
			// Seconds become milliseconds by string concatenation. For example, "1500" becomes
			// "1500000", which parses to 1500000 ms. A null or non-numeric time throws
			// NumberFormatException.
			values.put(CalendarContract.Events.DTSTART,
					Long.parseLong(presentationData.getPresentationTimeStartUNIX()
							+ "000"));
			values.put(CalendarContract.Events.DTEND,
					Long.parseLong(presentationData.getPresentationTimeEndUNIX()
							+ "000"));
			values.put(CalendarContract.Events.ALL_DAY, 0);
			values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
			values.put(CalendarContract.Events.ACCESS_LEVEL,
					CalendarContract.Events.ACCESS_DEFAULT);
			values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
			
			Uri uri = EventScribeApplication
					.getInstance()
					.getContentResolver()
					.insert(CalendarContract.Events.CONTENT_URI, values);

			// Records the new event's provider id on the presentation.
			presentationData.setEventCalendarID(uri.getLastPathSegment());
			// A reminder is added only when the "calendarFavs" preference is exactly 2. A missing
			// preference reads as -1 and skips it.
			if(SharedPrefs.getSharedPrefs().getInt("calendarFavs", -1) == 2){
				values.clear();
				// Reuses the emptied values for a reminder row tied to the new event id, raising
				// an alert 15 minutes before the start.
				values.put(CalendarContract.Reminders.EVENT_ID, Long.valueOf(uri.getLastPathSegment()));
	            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
	            values.put(CalendarContract.Reminders.MINUTES, 15);

	            EventScribeApplication
				.getInstance()
				.getContentResolver()
				.insert(CalendarContract.Reminders.CONTENT_URI, values);
			}
		}
	}

	/**
	 * Deletes the matching event by its _id and does nothing when none matches. Resolving the
	 * calendar id can still create the calendar.
	 */
	public static void removeEvent(PresentationData presentationData) {
		long calendarId = getCalendarId();
		long eventId = getEventId(presentationData, calendarId);
		if (eventId != -1) {
			String[] selectionArgs = new String[] { eventId + "" };
			EventScribeApplication
					.getInstance()
					.getContentResolver()
					.delete(CalendarContract.Events.CONTENT_URI,
							CalendarContract.Events._ID + " =? ", selectionArgs);
		}
	}

	/**
	 * Builds a selection whose placeholders run in the order title, calendar id, optional
	 * description, optional room, start, end. getSelectionArgs must return arguments in the same
	 * order and count.
	 */
	private static long getEventId(PresentationData presentationData, long calendarId) {
		long eventId = -1;
		String[] projection = new String[] { CalendarContract.Events._ID };

		String selection = CalendarContract.Events.TITLE + " = ? and "
				+ CalendarContract.Events.CALENDAR_ID + " = ? ";
		if (ESUtils.isValid(presentationData.getPresentationAbstractText())) {
			selection += " and " + CalendarContract.Events.DESCRIPTION + " = ? ";
		}
		if (ESUtils.isValid(presentationData.getPresentationRoom())) {
			selection += " and " + CalendarContract.Events.EVENT_LOCATION + " = ? ";
		}
		selection += " and " + CalendarContract.Events.DTSTART + " = ? ";
		selection += " and " + CalendarContract.Events.DTEND + " = ? ";

		String[] selectionArgs = getSelectionArgs(presentationData, calendarId);

		Cursor cursor = EventScribeApplication
				.getInstance()
				.getContentResolver()
				.query(CalendarContract.Events.CONTENT_URI, projection, selection,
						selectionArgs, null);

		// Only the first match is returned, so duplicate events resolve to one id.
		if (cursor.moveToFirst()) {
			eventId = cursor.getLong(0);
		}
		cursor.close();
		return eventId;
	}

	/**
	 * Picks one of four argument arrays for the two optional fields, and the initial two-element
	 * array is always replaced. For example, an empty abstract with room "B2" gives five values:
	 * title, id, "B2", start+"000" and end+"000". These fill five placeholders.
	 */
	private static String[] getSelectionArgs(PresentationData presentationData,
			long calendarId) {
		String[] selectionArgs = new String[] {
				presentationData.getPresentationTitle(), calendarId + "", };
		if (ESUtils.isValid(presentationData.getPresentationAbstractText())
				&& ESUtils.isValid(presentationData.getPresentationRoom())) {
			selectionArgs = new String[] { presentationData.getPresentationTitle(),
					calendarId + "", presentationData.getPresentationAbstractText(),
					presentationData.getPresentationRoom(),
					presentationData.getPresentationTimeStartUNIX() + "000",
					presentationData.getPresentationTimeEndUNIX() + "000" };
		} else if (ESUtils.isValid(presentationData.getPresentationAbstractText())
				&& !ESUtils.isValid(presentationData.getPresentationRoom())) {
			selectionArgs = new String[] { presentationData.getPresentationTitle(),
					calendarId + "", presentationData.getPresentationAbstractText(),
					presentationData.getPresentationTimeStartUNIX() + "000",
					presentationData.getPresentationTimeEndUNIX() + "000" };
		} else if (!ESUtils.isValid(presentationData.getPresentationAbstractText())
				&& ESUtils.isValid(presentationData.getPresentationRoom())) {
			selectionArgs = new String[] { presentationData.getPresentationTitle(),
					calendarId + "", presentationData.getPresentationRoom(),
					presentationData.getPresentationTimeStartUNIX() + "000",
					presentationData.getPresentationTimeEndUNIX() + "000" };
		} else {
			selectionArgs = new String[] { presentationData.getPresentationTitle(),
					calendarId + "",
					presentationData.getPresentationTimeStartUNIX() + "000",
					presentationData.getPresentationTimeEndUNIX() + "000" };
		}
		return selectionArgs;
	}

	/**
	 * Holds a display name and id. toString joins them with a space, so "Main" and "3" give "Main
	 * 3".
	 */
	public ESCalendar(String _name, String _id) {
		name = _name;
		id = _id;
	}

	public String name;
	public String id;

	public String toString() {
		return name + " " + id;
	}

	/**
	 * Inserts a fixed sample event into the app's calendar. It uses a weekday recurrence, an
	 * all-day flag and literal title, place and description values rather than presentation data.
	 */
	public void addEvent2(PresentationData presentationData) {
		long calendarId = getCalendarId();
		if (calendarId != -1) {
			// fixed start date, with the time fields cleared, in UTC
			Calendar c = new GregorianCalendar(2012, 11, 14);
			c.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The constructor leaves the AM marker set, so setting the 12-hour HOUR field to 0
			// together with the other fields puts the start at midnight.
			c.set(Calendar.HOUR, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long dtstart = c.getTimeInMillis();

			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.DTSTART, dtstart);
			values.put(CalendarContract.Events.DTEND, dtstart);
			// e.g. FREQ=DAILY;COUNT=20;BYDAY=MO,TU,WE,TH,FR;WKST=MO
			values.put(CalendarContract.Events.RRULE,
					"FREQ=DAILY;COUNT=20;BYDAY=MO,TU,WE,TH,FR;WKST=MO");
			values.put(CalendarContract.Events.TITLE, "Some title");
			values.put(CalendarContract.Events.EVENT_LOCATION, "M\ufffdnster");
			// have to set calendarID for proper calendar
			values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
			// Europe/Berlin
			values.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Berlin");
			values.put(CalendarContract.Events.DESCRIPTION,
					"The agenda or some description of the event");
			values.put(CalendarContract.Events.ACCESS_LEVEL,
					CalendarContract.Events.ACCESS_PRIVATE);
			values.put(CalendarContract.Events.SELF_ATTENDEE_STATUS,
					CalendarContract.Events.STATUS_CONFIRMED);
			values.put(CalendarContract.Events.ALL_DAY, 1);
			values.put(CalendarContract.Events.ORGANIZER,
					"some.mail@some.address.com");
			values.put(CalendarContract.Events.GUESTS_CAN_INVITE_OTHERS, 1);
			values.put(CalendarContract.Events.GUESTS_CAN_MODIFY, 1);
			values.put(CalendarContract.Events.AVAILABILITY,
					CalendarContract.Events.AVAILABILITY_BUSY);

			Uri uri = EventScribeApplication
					.getInstance()
					.getContentResolver()
					.insert(CalendarContract.Events.CONTENT_URI, values);
			long eventID = new Long(uri.getLastPathSegment());
		}
	}

}
