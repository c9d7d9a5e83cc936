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

import database.DbConnection;
import o9.DaoConfig;

import java.util.HashMap;

/**
 * Holds one DAO per table, each built from its own copy of the registered config, and maps each
 * entity class to its DAO.
 */
public final class DaoSession extends androidx.appcompat.widget.k_2 {
    public final AIDTableDao aidTableDao;
    
    public final CAPKTableDao capkTableDao;
    
    public final CardRateTableDao cardRateTableDao;
    
    public final OperatorTableDao operatorTableDao;
    
    public final TokmobCouponTableDao tokmobCouponTableDao;
    
    public final TokmobQrTableDao tokmobQrTableDao;
    
    public final TokmobSaleTableDao tokmobSaleTableDao;
    
    public final TransDetailTableDao transDetailTableDao;
    
    public final WhiteListTableDao whiteListTableDao;
    
    public DaoSession(DbConnection db, HashMap daoConfigMap) {
        super(db);
        // Every DAO class must be present in the map; a missing entry yields null and makes the
        // copy constructor below receive null.
        DaoConfig daoConfig = (DaoConfig)daoConfigMap.get(AIDTableDao.class);
        // The config is copied before its identity scope is set up, so this session's cache stays
        // apart from other sessions built from the same map.
        DaoConfig aidConfig = new DaoConfig(daoConfig);
        aidConfig.initIdentityScope();
        daoConfig = (DaoConfig)daoConfigMap.get(BlackListTableDao.class);
        DaoConfig blackListConfig = new DaoConfig(daoConfig);
        blackListConfig.initIdentityScope();
        daoConfig = (DaoConfig)daoConfigMap.get(CAPKTableDao.class);
        DaoConfig capkConfig = new DaoConfig(daoConfig);
        capkConfig.initIdentityScope();
        daoConfig = (DaoConfig)daoConfigMap.get(CardRateTableDao.class);
        DaoConfig cardRateConfig = new DaoConfig(daoConfig);
        cardRateConfig.initIdentityScope();
        daoConfig = (DaoConfig)daoConfigMap.get(OperatorTableDao.class);
        DaoConfig operatorConfig = new DaoConfig(daoConfig);
        operatorConfig.initIdentityScope();
        daoConfig = (DaoConfig)daoConfigMap.get(TokmobCouponTableDao.class);
        DaoConfig tokmobCouponConfig = new DaoConfig(daoConfig);
        tokmobCouponConfig.initIdentityScope();
        daoConfig = (DaoConfig)daoConfigMap.get(TokmobQrTableDao.class);
        DaoConfig tokmobQrConfig = new DaoConfig(daoConfig);
        tokmobQrConfig.initIdentityScope();
        daoConfig = (DaoConfig)daoConfigMap.get(TokmobSaleTableDao.class);
        DaoConfig tokmobSaleConfig = new DaoConfig(daoConfig);
        tokmobSaleConfig.initIdentityScope();
        daoConfig = (DaoConfig)daoConfigMap.get(TransDetailTableDao.class);
        DaoConfig transDetailConfig = new DaoConfig(daoConfig);
        transDetailConfig.initIdentityScope();
        daoConfig = (DaoConfig)daoConfigMap.get(WhiteListTableDao.class);
        DaoConfig whiteListConfig = new DaoConfig(daoConfig);
        whiteListConfig.initIdentityScope();
        aidTableDao = new AIDTableDao(aidConfig);
        // The blacklist DAO is kept only as a local and has no field, so it can be reached only
        // through the class registration below.
        BlackListTableDao blackListTableDao = new BlackListTableDao(blackListConfig);
        capkTableDao = new CAPKTableDao(capkConfig);
        cardRateTableDao = new CardRateTableDao(cardRateConfig);
        operatorTableDao = new OperatorTableDao(operatorConfig);
        tokmobCouponTableDao = new TokmobCouponTableDao(tokmobCouponConfig);
        tokmobQrTableDao = new TokmobQrTableDao(tokmobQrConfig);
        tokmobSaleTableDao = new TokmobSaleTableDao(tokmobSaleConfig);
        transDetailTableDao = new TransDetailTableDao(transDetailConfig);
        whiteListTableDao = new WhiteListTableDao(whiteListConfig);
        // Binds each entity class to its DAO; the pairs must match, for example whiteListTableDao
        // serves LabeledValue.
        h(AIDTable.class, aidTableDao);
        h(BlackListTable.class, blackListTableDao);
        h(CAPKTable.class, capkTableDao);
        h(CardRateTable.class, cardRateTableDao);
        h(Operator.class, operatorTableDao);
        h(TokmobCouponTable.class, tokmobCouponTableDao);
        h(TokmobQrTable.class, tokmobQrTableDao);
        h(TokmobSaleTable.class, tokmobSaleTableDao);
        h(TransRecord.class, transDetailTableDao);
        h(LabeledValue.class, whiteListTableDao);
        
    }
}
