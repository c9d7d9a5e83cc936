package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Open helper that routes a version decrease through the upgrade path instead of the platform
 * default.
 */
public final class OpenHelper extends DaoMaster.BaseOpenHelper {
    
    // A downgrade is handled the same way as an upgrade
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same migration steps for a lower target version as for a higher one.
        this.onUpgrade(db, oldVersion, newVersion);
    }
    
    
    public OpenHelper(Context context) {
        super(context);
    }
    
}
