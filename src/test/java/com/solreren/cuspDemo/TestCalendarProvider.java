/*
 * Backs content URIs with an in-memory SQLite database whose table is named by the URI's first
 * path segment, so events, reminders and calendars read and write rows directly. Instances are a
 * view over events, and queries on them filter by the time range carried in the path.
 */
package com.solreren.cuspDemo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/** The device calendar for tests: calendars, events, their instances and reminders in one SQLite database. */
public class TestCalendarProvider extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every provider instance starts with this
        // schema and only the seeded calendar.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, calendar_displayName TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                + " eventLocation TEXT, eventTimezone TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT,"
                + " eventColor_index TEXT, eventColor INTEGER, hasAlarm INTEGER DEFAULT 0, availability INTEGER)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER, minutes INTEGER)");
        // Instance _id and event_id both equal the event's _id, and begin and end copy dtstart and
        // dtend, so each event yields exactly one instance and recurring events are not expanded.
        db.execSQL("CREATE VIEW instances AS SELECT _id, _id AS event_id, dtstart AS begin, dtend AS end, title,"
                + " description, eventLocation, hasAlarm, calendar_id, eventColor AS displayColor,"
                + " eventColor AS calendar_color, eventColor_index FROM events");
        // Calendar 1 is the only calendar present at start.
        db.execSQL("INSERT INTO calendars VALUES (1, 'clinic@example.com', 'Clinic')");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("instances")) {
            // Path segments 2 and 3 are the range start and end. An event matches when it begins
            // before the end and ends after the start: with a range of 100 to 200, an event from
            // 150 to 250 matches and one from 200 to 300 does not.
            String range = "begin < " + Long.parseLong(path.get(3)) + " AND end > " + Long.parseLong(path.get(2));
            // The caller's selection is wrapped in parentheses so that an OR inside it cannot
            // widen the range.
            return db.query("instances", projection, selection == null ? range : range + " AND (" + selection + ")", args, null, null, sortOrder);
        }
        // A URI with an id after the table reads that one row and ignores the selection, arguments
        // and sort order.
        if (path.size() > 1) return db.query(table(uri), projection, "_id = " + ContentUris.parseId(uri), null, null, null, null);
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws SQLException when the row can't be inserted; the returned URI
        // carries the new row id.
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Only id URIs work here: the selection and arguments are ignored and the row is chosen by
        // the id at the end of the path.
        return db.update(table(uri), values, "_id = " + ContentUris.parseId(uri), null);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), "_id = " + ContentUris.parseId(uri), null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
