/*
 * Supplies MigrationRunner.MigrationCallback's two schema operations for the ten tables, dropping
 * each one or creating each one through DaoMaster.
 */
package app.db;

import com.brarovik.cup_lib.db.AIDTableDao;
import com.brarovik.cup_lib.db.BlackListTableDao;
import com.brarovik.cup_lib.db.CAPKTableDao;
import com.brarovik.cup_lib.db.CardRateTableDao;
import com.brarovik.cup_lib.db.OperatorTableDao;
import com.brarovik.cup_lib.db.TokmobCouponTableDao;
import com.brarovik.cup_lib.db.TokmobQrTableDao;
import com.brarovik.cup_lib.db.TokmobSaleTableDao;
import com.brarovik.cup_lib.db.TransDetailTableDao;
import com.brarovik.cup_lib.db.WhiteListTableDao;

import app.flags.MigrationRunner;
import org.greenrobot.greendao.database.Database;

public final class SchemaHelper implements MigrationRunner.MigrationCallback {
    
    /**
     * Passes true as ifExists, so DROP TABLE IF EXISTS is issued and an absent table is skipped
     * instead of failing the call.
     */
    @Override
    public final void dropAllTables(Database db) {
        AIDTableDao.dropTable(db, true);
        BlackListTableDao.dropTable(db, true);
        CAPKTableDao.dropTable(db, true);
        CardRateTableDao.dropTable(db, true);
        OperatorTableDao.dropTable(db, true);
        TokmobCouponTableDao.dropTable(db, true);
        TokmobQrTableDao.dropTable(db, true);
        TokmobSaleTableDao.dropTable(db, true);
        TransDetailTableDao.dropTable(db, true);
        WhiteListTableDao.dropTable(db, true);
    }
    
    /**
     * Delegates to DaoMaster.createAllTables, while dropAllTables keeps its own table list, which
     * has to stay in step with that one.
     */
    @Override
    public final void createAllTables(Database db) {
        DaoMaster.createAllTables(db);
    }
}
