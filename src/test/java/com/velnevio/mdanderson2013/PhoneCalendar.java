/*
 * A content provider under the calendar authority that maps each URI's first path segment straight
 * to a table of that name. Calendars, events and reminders URIs therefore read and write the
 * matching SQLite table, with the caller's selection, arguments and order passed through
 * unchanged. install registers it through Robolectric and returns the instance. onCreate builds
 * the schema, whose column names follow CalendarContract.
 */
package com.velnevio.mdanderson2013;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

/**
 * The phone's calendar, which Robolectric lacks: a CalendarContract provider keeping calendars,
 * events and reminders in an in-memory SQLite database, for what utils/ESCalendar reads and writes.
 */
public class PhoneCalendar extends ContentProvider {

	/**
	 * Created anew in onCreate, so each installed provider starts with empty tables.
	 */
	private SQLiteDatabase db;

	public static PhoneCalendar install() {
		return Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table calendars (_id integer primary key autoincrement, account_name text, account_type text, name text,"
				+ " calendar_displayName text, calendar_color integer, calendar_access_level integer, ownerAccount text, calendar_timezone text)");
		db.execSQL("create table events (_id integer primary key autoincrement, calendar_id integer, title text, description text,"
				+ " eventLocation text, dtstart integer, dtend integer, allDay integer, eventStatus integer, accessLevel integer, eventTimezone text)");
		db.execSQL("create table reminders (_id integer primary key autoincrement, event_id integer, method integer, minutes integer)");
		return true;
	}

	/**
	 * For a path of events/12 this gives events; a trailing id is ignored, so an update or delete
	 * by item URI touches whatever its selection matches.
	 */
	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Grouping and having are not supported; both are always passed as null.
		return db.query(table(uri), projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insertOrThrow throws on a failed insert instead of returning -1; the new row id is
		// appended to the given URI as the result.
		return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
