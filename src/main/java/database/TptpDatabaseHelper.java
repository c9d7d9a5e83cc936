package database;

import android.content.Context;

import app.db.DaoMaster;
import app.db.SchemaHelper;
import app.flags.MigrationRunner;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Open helper of the terminal's database: gives it its name and schema version, creates every
 * table on first use and migrates the stored rows when the version changes.
 */
public abstract class TptpDatabaseHelper extends DatabaseOpenHelper {
    public static final String NAME = "tptp.db";
    public static final int VERSION = 1;

    public TptpDatabaseHelper(Context context) {
        super(context, NAME, VERSION);
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationRunner.migrate(db, new SchemaHelper());
    }
}
