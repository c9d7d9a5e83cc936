package storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the terminal's writable database for code that works on it directly.
 */
public final class DbAdapter {
    /**
     * This class neither opens nor closes the database; whoever passes it in owns its lifetime.
     */
    public final SQLiteDatabase db;

    public DbAdapter(SQLiteDatabase db) {
        this.db = db;
    }
}
