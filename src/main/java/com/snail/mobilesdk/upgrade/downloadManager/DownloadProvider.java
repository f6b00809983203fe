/*
 * ContentProvider that maps content URIs onto DownloadDatabase calls, turning an id path segment
 * into the row filter. It does no work of its own at creation, because the database builds itself
 * on first use.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Downloads.ALL_DOWNLOADS_CONTENT_URI (and .../all_downloads/&lt;id&gt;) handed on to DownloadDatabase.
 */
public class DownloadProvider extends ContentProvider {

    private static long id(Uri uri) {
        // "all_downloads" alone has one segment and gives 0 (every row), while "all_downloads/5"
        // gives 5. ContentUris.parseId throws NumberFormatException when the last segment is not a
        // number.
        return uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return DownloadDatabase.getInstance().query(id(uri), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The incoming URI is not consulted; the new id is appended to the all-downloads URI, and
        // a failed insert yields -1.
        return ContentUris.withAppendedId(Downloads.ALL_DOWNLOADS_CONTENT_URI, DownloadDatabase.getInstance().insert(values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return DownloadDatabase.getInstance().delete(id(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return DownloadDatabase.getInstance().update(id(uri), values, selection, selectionArgs);
    }
}
