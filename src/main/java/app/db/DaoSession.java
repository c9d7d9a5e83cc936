/*
 * Builds one DAO object per table for a single session. The constructor takes each DAO class's
 * config from the map the DaoMaster filled, copies it, gives the copy its own Session identity
 * scope, creates the DAO from that copy and finally registers the DAO under its entity class. Nine
 * DAOs are public fields; the blacklist DAO is reachable only through the registration, for
 * example getDao(BlackListTable.class).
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

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public final class DaoSession extends AbstractDaoSession {
    /**
     * Final and assigned once in the constructor, so a session keeps the same DAO objects for its
     * whole life.
     */
    public final AIDTableDao aidTableDao;
    
    public final CAPKTableDao capkTableDao;
    
    public final CardRateTableDao cardRateTableDao;
    
    public final OperatorTableDao operatorTableDao;
    
    public final TokmobCouponTableDao tokmobCouponTableDao;
    
    public final TokmobQrTableDao tokmobQrTableDao;
    
    public final TokmobSaleTableDao tokmobSaleTableDao;
    
    public final TransDetailTableDao transDetailTableDao;
    
    public final WhiteListTableDao whiteListTableDao;
    
    /**
     * Each DAO class looked up here must already be registered in daoConfigMap, as DaoMaster's
     * constructor does, because each lookup result is copied directly; the map is raw, hence the
     * casts to DaoConfig.
     */
    public DaoSession(Database db, Map daoConfigMap) {
        super(db);
        DaoConfig daoConfig = (DaoConfig)daoConfigMap.get(AIDTableDao.class);
        // Copying keeps the identity scope set up next out of the master's shared config, so two
        // sessions made from one DaoMaster each cache their own entities.
        DaoConfig aidConfig = new DaoConfig(daoConfig);
        // With Session scope, loading the same key twice through this session returns the same
        // entity object rather than a new one.
        aidConfig.initIdentityScope(IdentityScopeType.Session);
        daoConfig = (DaoConfig)daoConfigMap.get(BlackListTableDao.class);
        DaoConfig blackListConfig = new DaoConfig(daoConfig);
        blackListConfig.initIdentityScope(IdentityScopeType.Session);
        daoConfig = (DaoConfig)daoConfigMap.get(CAPKTableDao.class);
        DaoConfig capkConfig = new DaoConfig(daoConfig);
        capkConfig.initIdentityScope(IdentityScopeType.Session);
        daoConfig = (DaoConfig)daoConfigMap.get(CardRateTableDao.class);
        DaoConfig cardRateConfig = new DaoConfig(daoConfig);
        cardRateConfig.initIdentityScope(IdentityScopeType.Session);
        daoConfig = (DaoConfig)daoConfigMap.get(OperatorTableDao.class);
        DaoConfig operatorConfig = new DaoConfig(daoConfig);
        operatorConfig.initIdentityScope(IdentityScopeType.Session);
        daoConfig = (DaoConfig)daoConfigMap.get(TokmobCouponTableDao.class);
        DaoConfig tokmobCouponConfig = new DaoConfig(daoConfig);
        tokmobCouponConfig.initIdentityScope(IdentityScopeType.Session);
        daoConfig = (DaoConfig)daoConfigMap.get(TokmobQrTableDao.class);
        DaoConfig tokmobQrConfig = new DaoConfig(daoConfig);
        tokmobQrConfig.initIdentityScope(IdentityScopeType.Session);
        daoConfig = (DaoConfig)daoConfigMap.get(TokmobSaleTableDao.class);
        DaoConfig tokmobSaleConfig = new DaoConfig(daoConfig);
        tokmobSaleConfig.initIdentityScope(IdentityScopeType.Session);
        daoConfig = (DaoConfig)daoConfigMap.get(TransDetailTableDao.class);
        DaoConfig transDetailConfig = new DaoConfig(daoConfig);
        transDetailConfig.initIdentityScope(IdentityScopeType.Session);
        daoConfig = (DaoConfig)daoConfigMap.get(WhiteListTableDao.class);
        DaoConfig whiteListConfig = new DaoConfig(daoConfig);
        whiteListConfig.initIdentityScope(IdentityScopeType.Session);
        // DAOs are created only after all ten configs are ready, and each uses the copy made
        // above, not the map entry.
        aidTableDao = new AIDTableDao(aidConfig);
        BlackListTableDao blackListTableDao = new BlackListTableDao(blackListConfig);
        capkTableDao = new CAPKTableDao(capkConfig);
        cardRateTableDao = new CardRateTableDao(cardRateConfig);
        operatorTableDao = new OperatorTableDao(operatorConfig);
        tokmobCouponTableDao = new TokmobCouponTableDao(tokmobCouponConfig);
        tokmobQrTableDao = new TokmobQrTableDao(tokmobQrConfig);
        tokmobSaleTableDao = new TokmobSaleTableDao(tokmobSaleConfig);
        transDetailTableDao = new TransDetailTableDao(transDetailConfig);
        whiteListTableDao = new WhiteListTableDao(whiteListConfig);
        // registerDao maps entity class to DAO, which inherited generic methods such as
        // insert(entity) and load use to pick the DAO, so the keys are entity classes, not DAO
        // classes.
        registerDao(AIDTable.class, aidTableDao);
        registerDao(BlackListTable.class, blackListTableDao);
        registerDao(CAPKTable.class, capkTableDao);
        registerDao(CardRateTable.class, cardRateTableDao);
        registerDao(Operator.class, operatorTableDao);
        registerDao(TokmobCouponTable.class, tokmobCouponTableDao);
        registerDao(TokmobQrTable.class, tokmobQrTableDao);
        registerDao(TokmobSaleTable.class, tokmobSaleTableDao);
        registerDao(TransRecord.class, transDetailTableDao);
        registerDao(LabeledValue.class, whiteListTableDao);
        
    }
}
