/*
 * Exposes one SQLite key/value table of text rows through a ContentProvider. A static UriMatcher
 * maps the table path to SP_CASE, and each operation matches the URI before it touches the
 * database. For any other URI, query and insert return null and delete returns zero. onCreate only
 * builds the helper, which opens or creates the database on first use. Inserts are upserts: a row
 * whose sp_key already exists is replaced because of the UNIQUE constraint on that column.
 */
package com.ralvador.library.sp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.ralvador.library.utils.Logger;

/**
 * SPContentProvider
 * 数据提供者
 */
public class SPContentProvider extends ContentProvider {
    /**
     * With NO_MATCH as the root code, an unregistered URI matches -1, so every switch below falls
     * through to its default result.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int SP_CASE = 1;

    static {
        uriMatcher.addURI(Contract.CONTENT_URI_AUTHORITY, Contract.SP_TABLE_NAME, SP_CASE);
    }

    private DatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the database, so provider startup stays cheap; the
        // file is opened on the first getReadableDatabase or getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = null;
        Cursor query = null;
        switch (uriMatcher.match(uri)) {
            case SP_CASE:
                db = dbHelper.getReadableDatabase();
                // Selection and sort order go straight to SQLite with no grouping, and the caller
                // owns the returned cursor.
                query = db.query(Contract.SP_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        return query;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = null;
        long rowId = 0;
        Uri insertUri = null;
        switch (uriMatcher.match(uri)) {
            case SP_CASE:
                db = dbHelper.getWritableDatabase();
                // replace runs INSERT OR REPLACE, so an existing sp_key row is deleted and a new
                // one inserted with a fresh _id; it returns -1 on failure.
                rowId = db.replace(Contract.SP_TABLE_NAME, null, values);
                Logger.debug("SPContentProvider", "SP_INSERT:" + rowId);
                if (rowId > 0) {
                    insertUri = ContentUris.withAppendedId(Contract.CONTENT_URI, rowId);
                }
                break;
        }
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        int delCount = 0;
        switch (uriMatcher.match(uri)) {
            case SP_CASE:
                db = dbHelper.getWritableDatabase();
                // A null selection deletes every row, and the number removed is returned.
                delCount = db.delete(Contract.SP_TABLE_NAME, selection, selectionArgs);
                Logger.debug("SPContentProvider", "SP_DELETE:" + delCount);
                break;
        }
        return delCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateCount = 0;
        return updateCount;
    }


    public interface Contract {
        /**
         * 域名
         */
        String CONTENT_URI_AUTHORITY = "com.ralvador.news.sp";
        String SP_TABLE_NAME = "sp";
        /**
         * content://com.ralvador.news.sp/sp
         */
        Uri CONTENT_URI = Uri.parse("content://" + CONTENT_URI_AUTHORITY + "/" + SP_TABLE_NAME);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "football_sp.db";

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id INTEGER PRIMARY KEY aliases the rowid, so the id from replace is the _id, and
            // UNIQUE on sp_key is what turns replace into an upsert.
            db.execSQL("CREATE TABLE sp(_id INTEGER  PRIMARY KEY,sp_key TEXT UNIQUE,sp_value TEXT); ");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
