/*
 * Declares the storage operations a download store offers: an init step, then row query, insert,
 * delete and update addressed by a long id plus SQL-style where clauses, and opening a file for an
 * id.
 */
package com.snail.mobilesdk.upgrade.downloadHelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public interface DataOperate {

    void init();
    Cursor query(long id, String[] projection, String selection, String[] selectionArgs, String sortOrder);
    long insert(ContentValues data);
    int delete(long id, String where, String[] whereArgs);
    int update(long id, ContentValues data, String where, String[] whereArgs);
    ParcelFileDescriptor openFile(long id, String fileName) throws FileNotFoundException;
}
