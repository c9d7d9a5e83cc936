/*
 * Migrates the database to a new schema while keeping its rows. Each existing table is renamed to
 * a "_TEMP" copy, then the callback drops and recreates the schema. Rows are copied back through
 * the columns the old and new tables share, and each copy is dropped afterwards.
 */
package app.flags;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the database to a new schema version and keeps the stored rows: every table is set
 * aside, the callback drops and recreates the schema, then each row is copied back through the
 * columns the old and the new table share.
 */
public final class MigrationRunner {
    private static final String TAG = "MigrationRunner";
    private static final String TEMP_SUFFIX = "_TEMP";

    /** Logs each step of a migration when set. */
    public static boolean enabled;

    public interface MigrationCallback {
        void dropAllTables(Database db);

        void createAllTables(Database db);
    }

    public static void migrate(Database db, MigrationCallback callback) {
        List<String> tables = tables(db);
        for (String table : tables) {
            // A temp table left over from an earlier run would make the rename below fail.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + TEMP_SUFFIX + "\"");
        }
        callback.dropAllTables(db);
        callback.createAllTables(db);
        List<String> created = tables(db);
        for (String table : tables) {
            String temp = table + TEMP_SUFFIX;
            // A table the new schema no longer has loses its rows, but its copy is still dropped.
            if (created.contains(table)) {
                List<String> shared = columns(db, table);
                // The new table's column order is kept. For example, old (A,B,C) and new (A,C,D)
                // copy A and C, and D takes its default.
                shared.retainAll(columns(db, temp));
                if (!shared.isEmpty()) {
                    String names = "\"" + TextUtils.join("\",\"", shared) + "\"";
                    db.execSQL("INSERT INTO \"" + table + "\" (" + names + ") SELECT " + names + " FROM \"" + temp + "\"");
                }
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
            if (enabled) {
                Log.d(TAG, "migrated " + table);
            }
        }
    }

    private static List<String> tables(Database db) {
        List<String> names = new ArrayList<>();
        // Skips SQLite's internal tables and Android's locale table, so neither is renamed or
        // copied.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name != ?",
                new String[]{"table", "sqlite_%", "android_metadata"});
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                // Index 1 of a table_info row is the column name.
                names.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
