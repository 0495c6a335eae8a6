/*
 * The database is opened lazily on first use. It holds one table in which each download id is a
 * primary key with its downloaded byte count.
 */
package app.download.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.download.core.DownloadComponents;

/**
 * A DbHelper in the SQLite database "downloads.db" of the context DownloadManager.initialize got.
 */
public class DefaultDbHelper implements DbHelper {

    public SQLiteDatabase db;

    /**
     * This method is synchronized so concurrent first calls open only one helper.
     * DownloadComponents.init must have set the context before the first call.
     */
    public synchronized SQLiteDatabase db() {
        if (db == null) {
            db = new SQLiteOpenHelper(DownloadComponents.getInstance().context, "downloads.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE downloads (id INTEGER PRIMARY KEY, downloaded INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return db;
    }

    @Override
    public long find(int downloadId) {
        try (Cursor cursor = db().rawQuery("SELECT downloaded FROM downloads WHERE id = ?",
                new String[]{String.valueOf(downloadId)})) {
            // With no row it returns 0, and DownloadRequest then starts from the beginning.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    @Override
    public void save(int downloadId, long downloadedBytes) {
        ContentValues values = new ContentValues();
        values.put("id", downloadId);
        values.put("downloaded", downloadedBytes);
        // CONFLICT_REPLACE overwrites the existing row for the id, so each download keeps just one
        // row holding its latest byte count.
        db().insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void remove(int downloadId) {
        db().delete("downloads", "id = ?", new String[]{String.valueOf(downloadId)});
    }
}
