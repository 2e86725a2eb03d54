/*
 * Creates the SQLite table that caches events, where each row holds a type, a priority,
 * timestamps, an optional expiry time and a binary payload. The Android open helper calls onCreate
 * when it first creates the database file.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventCacheDbHelper extends SQLiteOpenHelper {
    public EventCacheDbHelper(Context ctx, String name, int version) {
        super(ctx, name, null, version);
    }

    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run on a file that already has the table without
        // failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS event_cache " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "type VARCHAR(64) NOT NULL, " +
                "priority SMALLINT NOT NULL DEFAULT 5, " +
                "timestamp LONG NOT NULL, " +
                "last_time LONG NOT NULL DEFAULT 0, " +
                "expire_time LONG, " +
                "payload BLOB)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // call this function when db schema is changed
    }

}
