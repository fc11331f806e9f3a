// Stand-in for the phone's calendar provider (CalendarContract, authority com.android.calendar),
// which Robolectric's device lacks: one visible primary calendar; events and reminders are
// inserted, listed and deleted in memory. The test device (TestValraVanApplication) registers it.
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalendarProvider extends ContentProvider {

    private final Map<String, Map<Long, ContentValues>> tables = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars._ID, 1L);
        calendar.put(CalendarContract.Calendars.NAME, "Phone");
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "Phone");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.IS_PRIMARY, 1);
        table("calendars").put(1L, calendar);
        nextId = 2;
        return true;
    }

    private Map<Long, ContentValues> table(String name) {
        if (!tables.containsKey(name)) tables.put(name, new LinkedHashMap<Long, ContentValues>());
        return tables.get(name);
    }

    private static String tableOf(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /** The rows of the uri's table, or the one row its id names (the selection is not read). */
    private List<ContentValues> rows(Uri uri) {
        List<ContentValues> rows = new ArrayList<>();
        Map<Long, ContentValues> table = table(tableOf(uri));
        if (uri.getPathSegments().size() > 1) {
            ContentValues row = table.get(ContentUris.parseId(uri));
            if (row != null) rows.add(row);
        } else {
            rows.addAll(table.values());
        }
        return rows;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = rows(uri);
        // Here sortOrder is ignored and, with no projection, the columns come from the first row
        // only, while the platform provider sorts as asked and returns its full column set.
        if (projection == null) projection = rows.isEmpty() ? new String[]{"_id"} : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // One counter numbers the rows of every table, unlike the platform provider's separate
        // per-table ids, and no required column is checked, where the platform provider rejects an
        // event without its start time or calendar.
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put("_id", id);
        table(tableOf(uri)).put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> rows = rows(uri);
        for (ContentValues row : rows) row.putAll(values);
        return rows.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> rows = rows(uri);
        for (Iterator<ContentValues> i = table(tableOf(uri)).values().iterator(); i.hasNext(); )
            if (rows.contains(i.next())) i.remove();
        return rows.size();
    }

    @Override
    public String getType(Uri uri) {
        // Here every uri gives null, while the platform provider returns a MIME type for its
        // tables.
        return null;
    }
}
