/*
 * Content provider that RingtoneTest registers under both the media and the contacts authority.
 * Every query gets the same contact row with id 7, and each insert and update is kept in call
 * order for the test to read back.
 */
package com.garvevik.audiosoundsprojects;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The media store and the contacts as a device has them, reduced to what the app asks: one
 * contact, "Ann", and a record of every row written; inserts can be refused.
 */
public class RecordingProvider extends ContentProvider {
    /**
     * Held in call order. insert numbers its answer by this list's size, so ids start at 1 and
     * follow the count.
     */
    final List<ContentValues> inserted = new ArrayList<>();
    final List<ContentValues> updated = new ArrayList<>();
    /**
     * When true, insert returns null and records nothing.
     */
    boolean refuseInserts;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Uri, projection and selection are ignored, so any query on either authority gets this
        // one row.
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
        cursor.addRow(new Object[]{7, "Ann", 1});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (refuseInserts) {
            return null;
        }
        inserted.add(values);
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        updated.add(values);
        // Reports one row changed whatever the selection.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
