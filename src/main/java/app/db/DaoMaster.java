/*
 * Connects ten greenDAO DAO classes to one database. createAllTables creates each table; the
 * constructor records the schema version from TptpDatabaseHelper.VERSION and registers each DAO
 * class, which fills the inherited daoConfigMap; newSession then hands that database and map to a
 * DaoSession, which builds the DAO objects. BaseOpenHelper is the abstract helper base that
 * OpenHelper extends.
 */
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
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster {
    public static abstract class BaseOpenHelper extends TptpDatabaseHelper {
        public BaseOpenHelper(Context context) {
            super(context);
        }
    }
    
    
    
    /**
     * Passes false as the ifNotExists argument, so each statement is a plain CREATE TABLE and the
     * call expects none of the ten tables to exist yet, as after SchemaHelper.dropAllTables.
     */
    public static final void createAllTables(Database db) {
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
    
    public DaoMaster(Database db) {
        super(db, TptpDatabaseHelper.VERSION);
        registerDaoClass((Class) AIDTableDao.class);
        registerDaoClass((Class) BlackListTableDao.class);
        registerDaoClass((Class) CAPKTableDao.class);
        registerDaoClass(CardRateTableDao.class);
        registerDaoClass(OperatorTableDao.class);
        registerDaoClass(TokmobCouponTableDao.class);
        registerDaoClass(TokmobQrTableDao.class);
        registerDaoClass(TokmobSaleTableDao.class);
        registerDaoClass((Class) TransDetailTableDao.class);
        registerDaoClass(WhiteListTableDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, daoConfigMap);
    }

    /**
     * The type argument is not used: DaoSession always gives every DAO a Session identity scope.
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, daoConfigMap);
    }
}
