package app.db;

import android.content.Context;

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

import database.TptpDatabaseHelper;
import l9.DaoMasterBase;
import m1.DatabaseWrapper;

/**
 * Registers every DAO and creates the schema; a table added here also needs its drop in
 * SchemaHelper and its DAO in DaoSession.
 */
public final class DaoMaster extends DaoMasterBase {
    public static abstract class BaseOpenHelper extends TptpDatabaseHelper {
        public BaseOpenHelper(Context context) {
            super(context);
        }
    }
    
    
    
    /**
     * The false flag asks for no existence guard, so calling this on a database whose tables
     * already exist can fail rather than skip them.
     */
    public static final void createAllTables(DatabaseWrapper db) {
        AIDTableDao.createTable(db, false);
        BlackListTableDao.createTable(db, false);
        CAPKTableDao.createTable(db, false);
        CardRateTableDao.createTable(db, false);
        OperatorTableDao.createTable(db, false);
        TokmobCouponTableDao.createTable(db, false);
        TokmobQrTableDao.createTable(db, false);
        TokmobSaleTableDao.createTable(db, false);
        TransDetailTableDao.createTable(db, false);
        WhiteListTableDao.createTable(db, false);
    }
    
    /**
     * Each DAO class must be registered here before a session can obtain its config from the map.
     */
    public DaoMaster(DatabaseWrapper db) {
        super(db);
        registerDaoClass(AIDTableDao.class);
        registerDaoClass(BlackListTableDao.class);
        registerDaoClass(CAPKTableDao.class);
        registerDaoClass(CardRateTableDao.class);
        registerDaoClass(OperatorTableDao.class);
        registerDaoClass(TokmobCouponTableDao.class);
        registerDaoClass(TokmobQrTableDao.class);
        registerDaoClass(TokmobSaleTableDao.class);
        registerDaoClass(TransDetailTableDao.class);
        registerDaoClass(WhiteListTableDao.class);
    }
    
}
