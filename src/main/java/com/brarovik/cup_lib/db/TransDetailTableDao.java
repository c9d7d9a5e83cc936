/*
 * Stores and loads TransRecord objects in the SQLite table trans_detail through greenDAO's
 * AbstractDao. AbstractDao is used here in raw form, so each entity arrives as Object and is cast
 * to TransRecord. Properties fixes each column's ordinal, Java type and column name, and
 * createTable and dropTable build or remove the 103-column table along with a unique index on id
 * and trace. Writing goes through the two bindValues variants, which fill statement slot n+1 from
 * column ordinal n, while readEntity rebuilds a record from cursor column n in the same order, and
 * the key methods tie recordId to the id column. The code here matches columns by position only,
 * so the CREATE statement, Properties, the bind slots and the constructor arguments must keep one
 * identical order.
 */
package com.brarovik.cup_lib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import util.EntityFields;
import util.SqlExecutor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.TransRecord;

/** 
 * DAO for table "trans_detail".
*/
public final class TransDetailTableDao extends AbstractDao {

    /**
     * createTable, dropTable and the index statement write the table name out literally instead of
     * using this constant, so renaming the table means changing each of those strings as well.
     */
    public static final String TABLENAME = "trans_detail";

    /**
     * Properties of entity TransRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, the Java type, the entity property name, a primary-key
         * flag and the column name. The ordinal is both the cursor index readEntity uses and one
         * less than the bind slot: Id, ordinal 0, is read from column 0 and bound to slot 1. Only
         * Id passes true as primary key, and it is the only boxed numeric type, so a missing id
         * can be held as null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Primitive properties such as this int map to INTEGER NOT NULL columns. The Java side has
         * no null to store, so bindValues binds them every time and readEntity reads them without
         * an isNull check.
         */
        public final static Property Trace = new Property(1, int.class, "trace", false, "trace");
        public final static Property BatchNum = new Property(2, int.class, "batchNum", false, "batchNum");
        public final static Property ShiftNum = new Property(3, int.class, "shiftNum", false, "shiftNum");
        public final static Property Pan = new Property(4, String.class, "pan", false, "pan");
        /**
         * byte properties also land in INTEGER NOT NULL columns. SQLite keeps the sign-extended
         * value, so a byte of -56 is stored as -56 and comes back as -56 through readEntity's
         * getShort-and-cast read.
         */
        public final static Property EntryMode = new Property(5, byte.class, "entryMode", false, "entryMode");
        public final static Property PinMode = new Property(6, byte.class, "pinMode", false, "pinMode");
        public final static Property CardType = new Property(7, String.class, "cardType", false, "cardType");
        public final static Property PinVerified = new Property(8, byte.class, "pinVerified", false, "pinVerified");
        public final static Property TransType = new Property(9, int.class, "transType", false, "transType");
        /**
         * Year, date and time are kept as separate nullable TEXT columns, so any ordering or range
         * query over them in SQL compares strings, not numbers.
         */
        public final static Property TransYear = new Property(10, String.class, "transYear", false, "transYear");
        public final static Property TransDate = new Property(11, String.class, "transDate", false, "transDate");
        public final static Property TransTime = new Property(12, String.class, "transTime", false, "transTime");
        public final static Property AuthCode = new Property(13, String.class, "authCode", false, "authCode");
        public final static Property Rrn = new Property(14, String.class, "rrn", false, "rrn");
        public final static Property CardOrganization = new Property(15, String.class, "cardOrganization", false, "cardOrganization");
        public final static Property AcquirerID = new Property(16, String.class, "acquirerID", false, "acquirerID");
        public final static Property IssuerID = new Property(17, String.class, "issuerID", false, "issuerID");
        /**
         * Amount fields are long and stored as INTEGER, so each column holds a whole number; this
         * DAO does no scaling or rounding of them.
         */
        public final static Property TransAmount = new Property(18, long.class, "transAmount", false, "transAmount");
        public final static Property OtherAmount = new Property(19, long.class, "otherAmount", false, "otherAmount");
        public final static Property ReversalAmount = new Property(20, long.class, "reversalAmount", false, "reversalAmount");
        /**
         * TipAmount is an int, not a long like the amounts around it, and readEntity reads it with
         * getInt to match.
         */
        public final static Property TipAmount = new Property(21, int.class, "tipAmount", false, "tipAmount");
        public final static Property Balance = new Property(22, long.class, "balance", false, "balance");
        public final static Property DccAmount = new Property(23, long.class, "dccAmount", false, "dccAmount");
        public final static Property DccCurrency = new Property(24, String.class, "dccCurrency", false, "dccCurrency");
        public final static Property DccFee = new Property(25, long.class, "dccFee", false, "dccFee");
        public final static Property DccRate = new Property(26, String.class, "dccRate", false, "dccRate");
        public final static Property DccFeePercent = new Property(27, String.class, "dccFeePercent", false, "dccFeePercent");
        public final static Property DccInfo = new Property(28, String.class, "dccInfo", false, "dccInfo");
        public final static Property AcquireFee = new Property(29, long.class, "acquireFee", false, "acquireFee");
        public final static Property IssuerFee = new Property(30, long.class, "issuerFee", false, "issuerFee");
        public final static Property IssuerFeeCurrency = new Property(31, String.class, "issuerFeeCurrency", false, "issuerFeeCurrency");
        /**
         * The Java property is mdrFee but the column is MDRFee. Queries built from this Property
         * use the column name, but hand-written SQL must spell the column name itself.
         */
        public final static Property MdrFee = new Property(32, long.class, "mdrFee", false, "MDRFee");
        public final static Property Mid = new Property(33, String.class, "mid", false, "mid");
        public final static Property AmexMid = new Property(34, String.class, "amexMid", false, "amexMid");
        public final static Property Tid = new Property(35, String.class, "tid", false, "tid");
        public final static Property MerchantName = new Property(36, String.class, "merchantName", false, "merchantName");
        public final static Property MerchantAddress = new Property(37, String.class, "merchantAddress", false, "merchantAddress");
        public final static Property AccountType = new Property(38, String.class, "accountType", false, "accountType");
        public final static Property ApprovalCode = new Property(39, String.class, "approvalCode", false, "approvalCode");
        public final static Property InvoiceNum = new Property(40, String.class, "invoiceNum", false, "invoiceNum");
        /**
         * The two byte[] properties are the only BLOB columns. Both bind paths write them with
         * bindBlob and readEntity reads them with getBlob, and a null array leaves the column
         * NULL.
         */
        public final static Property ResponseCode = new Property(41, byte[].class, "responseCode", false, "responseCode");
        public final static Property ResponseInfo = new Property(42, byte[].class, "responseInfo", false, "responseInfo");
        public final static Property HostText1 = new Property(43, String.class, "hostText1", false, "hostText1");
        public final static Property HostText2 = new Property(44, String.class, "hostText2", false, "hostText2");
        public final static Property HostText3 = new Property(45, String.class, "hostText3", false, "hostText3");
        public final static Property IDType = new Property(46, int.class, "IDType", false, "IDType");
        public final static Property IDNumber = new Property(47, String.class, "IDNumber", false, "IDNumber");
        public final static Property Track1Data = new Property(48, String.class, "track1Data", false, "track1Data");
        public final static Property Track2Data = new Property(49, String.class, "track2Data", false, "track2Data");
        public final static Property Track3Data = new Property(50, String.class, "track3Data", false, "track3Data");
        public final static Property TransactionId = new Property(51, String.class, "transactionId", false, "transactionId");
        public final static Property TranNumber = new Property(52, String.class, "tranNumber", false, "tranNumber");
        /**
         * Property name feeTranNumber and column feeTransNumber differ by one letter. Queries
         * built from this Property use the column name, so only hand-written SQL needs care.
         */
        public final static Property FeeTranNumber = new Property(53, String.class, "feeTranNumber", false, "feeTransNumber");
        public final static Property Csn = new Property(54, byte.class, "csn", false, "csn");
        public final static Property Expiry = new Property(55, String.class, "expiry", false, "expiry");
        public final static Property UnpredictableNumber = new Property(56, String.class, "unpredictableNumber", false, "unpredictableNumber");
        public final static Property Tc = new Property(57, String.class, "tc", false, "tc");
        public final static Property Arqc = new Property(58, String.class, "arqc", false, "arqc");
        public final static Property Tvr = new Property(59, String.class, "tvr", false, "tvr");
        public final static Property Aid = new Property(60, String.class, "aid", false, "aid");
        public final static Property Tsi = new Property(61, String.class, "tsi", false, "tsi");
        public final static Property AppLabel = new Property(62, String.class, "appLabel", false, "appLabel");
        public final static Property Aip = new Property(63, String.class, "aip", false, "aip");
        public final static Property Iad = new Property(64, String.class, "iad", false, "iad");
        public final static Property AppName = new Property(65, String.class, "appName", false, "appName");
        public final static Property CardHolderName = new Property(66, String.class, "cardHolderName", false, "cardHolderName");
        /**
         * availableOfflineSpendingAmount is stored in the column ecBalance, which is the name
         * createTable declares and the name readEntity's comment at index 67 uses.
         */
        public final static Property AvailableOfflineSpendingAmount = new Property(67, long.class, "availableOfflineSpendingAmount", false, "ecBalance");
        public final static Property ScriptResult = new Property(68, String.class, "scriptResult", false, "scriptResult");
        public final static Property Atc = new Property(69, String.class, "atc", false, "atc");
        public final static Property IccData = new Property(70, String.class, "iccData", false, "iccData");
        /**
         * terminalCapabilities is stored in the shorter column termCap.
         */
        public final static Property TerminalCapabilities = new Property(71, String.class, "terminalCapabilities", false, "termCap");
        public final static Property ProductIdentity = new Property(72, String.class, "productIdentity", false, "productIdentity");
        public final static Property Arpc = new Property(73, String.class, "arpc", false, "arpc");
        public final static Property CurrencyCode = new Property(74, String.class, "currencyCode", false, "currencyCode");
        /**
         * In the old* group, trace, batch, shift and transType are NOT NULL ints and the rest are
         * nullable text, the same split as the matching fields at ordinals 1 to 3 and 9.
         */
        public final static Property OldTrace = new Property(75, int.class, "oldTrace", false, "oldTrace");
        public final static Property OldBatch = new Property(76, int.class, "oldBatch", false, "oldBatch");
        public final static Property OldShift = new Property(77, int.class, "oldShift", false, "oldShift");
        public final static Property OldTransDate = new Property(78, String.class, "oldTransDate", false, "oldTransDate");
        public final static Property OldRrn = new Property(79, String.class, "oldRrn", false, "oldRrn");
        public final static Property OldAuthCode = new Property(80, String.class, "oldAuthCode", false, "oldAuthCode");
        public final static Property OldTID = new Property(81, String.class, "oldTID", false, "oldTID");
        public final static Property OldTransType = new Property(82, int.class, "oldTransType", false, "oldTransType");
        public final static Property OldInvoiceNum = new Property(83, String.class, "oldInvoiceNum", false, "oldInvoiceNum");
        public final static Property OldTransactionId = new Property(84, String.class, "oldTransactionId", false, "oldTransactionId");
        public final static Property ScriptIccData = new Property(85, String.class, "scriptIccData", false, "scriptIccData");
        /**
         * Each property from here to ordinal 97 is a byte. After readEntity's cast each therefore
         * holds -128 to 127, even though the column itself can store larger integers.
         */
        public final static Property UploadScriptResultFlag = new Property(86, byte.class, "uploadScriptResultFlag", false, "uploadScriptResultFlag");
        public final static Property UploadScriptResultTimes = new Property(87, byte.class, "uploadScriptResultTimes", false, "uploadScriptResultTimes");
        public final static Property VoidFlag = new Property(88, byte.class, "voidFlag", false, "voidFlag");
        public final static Property AdjustFlag = new Property(89, byte.class, "adjustFlag", false, "adjustFlag");
        public final static Property OfflineFlag = new Property(90, byte.class, "offlineFlag", false, "offlineFlag");
        public final static Property BatchFlag = new Property(91, byte.class, "batchFlag", false, "batchFlag");
        public final static Property UploadTransFlag = new Property(92, byte.class, "uploadTransFlag", false, "uploadTransFlag");
        public final static Property UploadSignFlag = new Property(93, byte.class, "uploadSignFlag", false, "uploadSignFlag");
        public final static Property UploadTransTimes = new Property(94, byte.class, "uploadTransTimes", false, "uploadTransTimes");
        public final static Property UploadSignTimes = new Property(95, byte.class, "uploadSignTimes", false, "uploadSignTimes");
        public final static Property UploadRiskFlag = new Property(96, byte.class, "uploadRiskFlag", false, "uploadRiskFlag");
        public final static Property UploadBatchFlag = new Property(97, byte.class, "uploadBatchFlag", false, "uploadBatchFlag");
        /**
         * FailedFlag breaks the run of byte flags as an int and is read back with getInt.
         * FailedReason next to it is nullable text.
         */
        public final static Property FailedFlag = new Property(98, int.class, "failedFlag", false, "failedFlag");
        public final static Property FailedReason = new Property(99, String.class, "failedReason", false, "failedReason");
        public final static Property TokmobFlag = new Property(100, byte.class, "tokmobFlag", false, "tokmobFlag");
        public final static Property AidlTransIdx = new Property(101, String.class, "aidlTransIdx", false, "aidlTransIdx");
        /**
         * Ordinal 102 is the last column. A new property would take ordinal 103, be appended to
         * the CREATE statement, get bind slot 104 in both bindValues variants and become the next
         * constructor argument in readEntity, all in that same position.
         */
        public final static Property AidlCallerName = new Property(102, String.class, "aidlCallerName", false, "aidlCallerName");
    }


    /**
     * All statement preparation is left to AbstractDao with this configuration; this class
     * supplies only the per-column conversions and key handling.
     */
    public TransDetailTableDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the prefix turns the CREATE into a no-op on a database that already has the
        // table, and the same text is reused for the index so the two statements behave alike.
        // With false, a second call fails as soon as SQLite sees the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines the ordinals everything else relies on. id is INTEGER PRIMARY
        // KEY AUTOINCREMENT, so a row inserted with NULL there gets a rowid higher than any used
        // before in this table. Columns backed by primitives carry NOT NULL, while String and
        // byte[] columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"trans_detail\" (" + // 0: id
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: trace
                "\"trace\" INTEGER NOT NULL ," + // 2: batchNum
                "\"batchNum\" INTEGER NOT NULL ," + // 3: shiftNum
                "\"shiftNum\" INTEGER NOT NULL ," + // 4: pan
                "\"pan\" TEXT," + // 5: entryMode
                "\"entryMode\" INTEGER NOT NULL ," + // 6: pinMode
                "\"pinMode\" INTEGER NOT NULL ," + // 7: cardType
                "\"cardType\" TEXT," + // 8: pinVerified
                "\"pinVerified\" INTEGER NOT NULL ," + // 9: transType
                "\"transType\" INTEGER NOT NULL ," + // 10: transYear
                "\"transYear\" TEXT," + // 11: transDate
                "\"transDate\" TEXT," + // 12: transTime
                "\"transTime\" TEXT," + // 13: authCode
                "\"authCode\" TEXT," + // 14: rrn
                "\"rrn\" TEXT," + // 15: cardOrganization
                "\"cardOrganization\" TEXT," + // 16: acquirerID
                "\"acquirerID\" TEXT," + // 17: issuerID
                "\"issuerID\" TEXT," + // 18: transAmount
                "\"transAmount\" INTEGER NOT NULL ," + // 19: otherAmount
                "\"otherAmount\" INTEGER NOT NULL ," + // 20: reversalAmount
                "\"reversalAmount\" INTEGER NOT NULL ," + // 21: tipAmount
                "\"tipAmount\" INTEGER NOT NULL ," + // 22: balance
                "\"balance\" INTEGER NOT NULL ," + // 23: dccAmount
                "\"dccAmount\" INTEGER NOT NULL ," + // 24: dccCurrency
                "\"dccCurrency\" TEXT," + // 25: dccFee
                "\"dccFee\" INTEGER NOT NULL ," + // 26: dccRate
                "\"dccRate\" TEXT," + // 27: dccFeePercent
                "\"dccFeePercent\" TEXT," + // 28: dccInfo
                "\"dccInfo\" TEXT," + // 29: acquireFee
                "\"acquireFee\" INTEGER NOT NULL ," + // 30: issuerFee
                "\"issuerFee\" INTEGER NOT NULL ," + // 31: issuerFeeCurrency
                "\"issuerFeeCurrency\" TEXT," + // 32: MDRFee
                "\"MDRFee\" INTEGER NOT NULL ," + // 33: mid
                "\"mid\" TEXT," + // 34: amexMid
                "\"amexMid\" TEXT," + // 35: tid
                "\"tid\" TEXT," + // 36: merchantName
                "\"merchantName\" TEXT," + // 37: merchantAddress
                "\"merchantAddress\" TEXT," + // 38: accountType
                "\"accountType\" TEXT," + // 39: approvalCode
                "\"approvalCode\" TEXT," + // 40: invoiceNum
                "\"invoiceNum\" TEXT," + // 41: responseCode
                "\"responseCode\" BLOB," + // 42: responseInfo
                "\"responseInfo\" BLOB," + // 43: hostText1
                "\"hostText1\" TEXT," + // 44: hostText2
                "\"hostText2\" TEXT," + // 45: hostText3
                "\"hostText3\" TEXT," + // 46: IDType
                "\"IDType\" INTEGER NOT NULL ," + // 47: IDNumber
                "\"IDNumber\" TEXT," + // 48: track1Data
                "\"track1Data\" TEXT," + // 49: track2Data
                "\"track2Data\" TEXT," + // 50: track3Data
                "\"track3Data\" TEXT," + // 51: transactionId
                "\"transactionId\" TEXT," + // 52: tranNumber
                "\"tranNumber\" TEXT," + // 53: feeTranNumber
                "\"feeTransNumber\" TEXT," + // 54: csn
                "\"csn\" INTEGER NOT NULL ," + // 55: expiry
                "\"expiry\" TEXT," + // 56: unpredictableNumber
                "\"unpredictableNumber\" TEXT," + // 57: tc
                "\"tc\" TEXT," + // 58: arqc
                "\"arqc\" TEXT," + // 59: tvr
                "\"tvr\" TEXT," + // 60: aid
                "\"aid\" TEXT," + // 61: tsi
                "\"tsi\" TEXT," + // 62: appLabel
                "\"appLabel\" TEXT," + // 63: aip
                "\"aip\" TEXT," + // 64: iad
                "\"iad\" TEXT," + // 65: appName
                "\"appName\" TEXT," + // 66: cardHolderName
                "\"cardHolderName\" TEXT," + // 67: ecBalance
                "\"ecBalance\" INTEGER NOT NULL ," + // 68: scriptResult
                "\"scriptResult\" TEXT," + // 69: atc
                "\"atc\" TEXT," + // 70: iccData
                "\"iccData\" TEXT," + // 71: termCap
                "\"termCap\" TEXT," + // 72: productIdentity
                "\"productIdentity\" TEXT," + // 73: arpc
                "\"arpc\" TEXT," + // 74: currencyCode
                "\"currencyCode\" TEXT," + // 75: oldTrace
                "\"oldTrace\" INTEGER NOT NULL ," + // 76: oldBatch
                "\"oldBatch\" INTEGER NOT NULL ," + // 77: oldShift
                "\"oldShift\" INTEGER NOT NULL ," + // 78: oldTransDate
                "\"oldTransDate\" TEXT," + // 79: oldRrn
                "\"oldRrn\" TEXT," + // 80: oldAuthCode
                "\"oldAuthCode\" TEXT," + // 81: oldTID
                "\"oldTID\" TEXT," + // 82: oldTransType
                "\"oldTransType\" INTEGER NOT NULL ," + // 83: oldInvoiceNum
                "\"oldInvoiceNum\" TEXT," + // 84: oldTransactionId
                "\"oldTransactionId\" TEXT," + // 85: scriptIccData
                "\"scriptIccData\" TEXT," + // 86: uploadScriptResultFlag
                "\"uploadScriptResultFlag\" INTEGER NOT NULL ," + // 87: uploadScriptResultTimes
                "\"uploadScriptResultTimes\" INTEGER NOT NULL ," + // 88: voidFlag
                "\"voidFlag\" INTEGER NOT NULL ," + // 89: adjustFlag
                "\"adjustFlag\" INTEGER NOT NULL ," + // 90: offlineFlag
                "\"offlineFlag\" INTEGER NOT NULL ," + // 91: batchFlag
                "\"batchFlag\" INTEGER NOT NULL ," + // 92: uploadTransFlag
                "\"uploadTransFlag\" INTEGER NOT NULL ," + // 93: uploadSignFlag
                "\"uploadSignFlag\" INTEGER NOT NULL ," + // 94: uploadTransTimes
                "\"uploadTransTimes\" INTEGER NOT NULL ," + // 95: uploadSignTimes
                "\"uploadSignTimes\" INTEGER NOT NULL ," + // 96: uploadRiskFlag
                "\"uploadRiskFlag\" INTEGER NOT NULL ," + // 97: uploadBatchFlag
                "\"uploadBatchFlag\" INTEGER NOT NULL ," + // 98: failedFlag
                "\"failedFlag\" INTEGER NOT NULL ," + // 99: failedReason
                "\"failedReason\" TEXT," + // 100: tokmobFlag
                "\"tokmobFlag\" INTEGER NOT NULL ," + // 101: aidlTransIdx
                "\"aidlTransIdx\" TEXT," + // 102: aidlCallerName
                "\"aidlCallerName\" TEXT);");
        // The unique index on id ascending and trace descending is created after the table it
        // names. Its text is passed to SqlExecutor.appendAndExecute as a builder prefix, the same
        // constraint text and the remainder, so with ifNotExists true the joined statement reads
        // CREATE UNIQUE INDEX IF NOT EXISTS followed by the index definition.
        SqlExecutor.appendAndExecute(new StringBuilder("CREATE UNIQUE INDEX "), constraint,"IDX_trans_detail_id_trace_DESC ON \"trans_detail\"" +
                " (\"id\" ASC,\"trace\" DESC);", db);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The prefix, the optional IF EXISTS and the quoted table name are passed separately to
        // SqlExecutor.appendAndExecute. SQLite removes a table's indices when it drops the table,
        // so no separate statement is issued for IDX_trans_detail_id_trace_DESC.
        SqlExecutor.appendAndExecute(new StringBuilder("DROP TABLE "), ifExists ? "IF EXISTS " : "", "\"trans_detail\"", db);
    }

    /**
     * Fills a prepared insert or update statement from one TransRecord, on the plain Android
     * SQLiteStatement path. Slots run from 1 to 103, one more than the column ordinal, so column
     * 41, responseCode, is slot 42. String and byte[] values are bound only when non-null, and
     * each primitive is bound unconditionally.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Object o) {
        // Entities come in as Object from the raw AbstractDao. Anything other than a TransRecord
        // fails here with a ClassCastException before any slot is touched.
        TransRecord entity = (TransRecord) o;
        // Clearing must come first because a reused statement keeps its earlier bindings. A null
        // String skips its bind, so without this call the previous row's value would be written in
        // its place instead of NULL.
        stmt.clearBindings();
 
        // A null recordId leaves slot 1 unbound, hence NULL, and SQLite then assigns the id
        // itself. A non-null recordId writes that exact id.
        Long id = entity.recordId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slots 2 to 4 feed trace, batchNum and shiftNum, the NOT NULL integers in columns 1 to 3,
        // so they are bound with no test.
        stmt.bindLong(2, entity.slotIndex);
        stmt.bindLong(3, entity.batchNo);
        stmt.bindLong(4, entity.shiftNo);
 
        // Each nullable value follows the same pattern: read into a local, test for null, and bind
        // only if set. Slot 5 is column 4, pan, a nullable TEXT column.
        String pan = entity.operatorNo;
        if (pan != null) {
            stmt.bindString(5, pan);
        }
        // Slots 6 and 7 are the byte columns entryMode and pinMode. bindLong widens whatever
        // integer type the field has to long with its sign, so -1 is stored as -1.
        stmt.bindLong(6, entity.status);
        stmt.bindLong(7, entity.padChar);
 
        String cardType = entity.cardNo;
        if (cardType != null) {
            stmt.bindString(8, cardType);
        }
        stmt.bindLong(9, entity.pinFlag);
        stmt.bindLong(10, entity.transType);
 
        // Slots 11 to 13 fill transYear, transDate and transTime. Each is tested on its own, so a
        // row can store a date together with a NULL time.
        String transYear = entity.year;
        if (transYear != null) {
            stmt.bindString(11, transYear);
        }
 
        String transDate = entity.monthDay;
        if (transDate != null) {
            stmt.bindString(12, transDate);
        }
 
        String transTime = entity.timeHms;
        if (transTime != null) {
            stmt.bindString(13, transTime);
        }
 
        String authCode = entity.systemTrace;
        if (authCode != null) {
            stmt.bindString(14, authCode);
        }
 
        String rrn = entity.merchantId;
        if (rrn != null) {
            stmt.bindString(15, rrn);
        }
 
        String cardOrganization = entity.terminalNo;
        if (cardOrganization != null) {
            stmt.bindString(16, cardOrganization);
        }
 
        String acquirerID = entity.cardHolder;
        if (acquirerID != null) {
            stmt.bindString(17, acquirerID);
        }
 
        String issuerID = entity.expiry;
        if (issuerID != null) {
            stmt.bindString(18, issuerID);
        }
        // Slots 19 to 24 are the six consecutive NOT NULL columns transAmount through dccAmount. A
        // zero amount is stored as 0; there is no way to mark one as absent.
        stmt.bindLong(19, entity.amount);
        stmt.bindLong(20, entity.feeAmount);
        stmt.bindLong(21, entity.reversalAmount);
        stmt.bindLong(22, entity.tipAmount);
        stmt.bindLong(23, entity.startTime);
        stmt.bindLong(24, entity.balance);
 
        String dccCurrency = entity.cardName;
        if (dccCurrency != null) {
            stmt.bindString(25, dccCurrency);
        }
        // Slot 26 is dccFee, a NOT NULL long bound unconditionally between nullable text slots.
        stmt.bindLong(26, entity.receiptNo);
 
        String dccRate = entity.authorizer;
        if (dccRate != null) {
            stmt.bindString(27, dccRate);
        }
 
        String dccFeePercent = entity.cardBin;
        if (dccFeePercent != null) {
            stmt.bindString(28, dccFeePercent);
        }
 
        String dccInfo = entity.authMethod;
        if (dccInfo != null) {
            stmt.bindString(29, dccInfo);
        }
        // Slots 30 and 31 are acquireFee and issuerFee, both NOT NULL integers.
        stmt.bindLong(30, entity.discountAmount);
        stmt.bindLong(31, entity.cashbackAmount);
 
        String issuerFeeCurrency = entity.voucherNo;
        if (issuerFeeCurrency != null) {
            stmt.bindString(32, issuerFeeCurrency);
        }
        // Slot 33 fills column MDRFee, whose name differs in case from its property mdrFee.
        stmt.bindLong(33, entity.creditLimit);
 
        String amexMid = entity.issuerName;
        if (amexMid != null) {
            stmt.bindString(34, amexMid);
        }
 
        String tid = entity.acquirerId;
        if (tid != null) {
            stmt.bindString(35, tid);
        }
 
        String merchantName = entity.issuerId;
        if (merchantName != null) {
            stmt.bindString(36, merchantName);
        }
 
        String merchantAddress = entity.txCurrency;
        if (merchantAddress != null) {
            stmt.bindString(37, merchantAddress);
        }
 
        String accountType = entity.merchantCode;
        if (accountType != null) {
            stmt.bindString(38, accountType);
        }
 
        String approvalCode = entity.countryCode;
        if (approvalCode != null) {
            stmt.bindString(39, approvalCode);
        }
 
        String invoiceNum = entity.aid;
        if (invoiceNum != null) {
            stmt.bindString(40, invoiceNum);
        }
 
        // Slot 41 is column 40, invoiceNum, still a TEXT column; the BLOB columns start at the
        // next slot.
        String IDNumber = entity.token;
        if (IDNumber != null) {
            stmt.bindString(41, IDNumber);
        }
 
        // Slots 42 and 43 are the BLOB columns responseCode and responseInfo. bindBlob takes the
        // array as given, and a null array leaves the slot cleared.
        byte[] responseCode = entity.rawData;
        if (responseCode != null) {
            stmt.bindBlob(42, responseCode);
        }
 
        byte[] responseInfo = entity.signature;
        if (responseInfo != null) {
            stmt.bindBlob(43, responseInfo);
        }
 
        String hostText1 = entity.track1;
        if (hostText1 != null) {
            stmt.bindString(44, hostText1);
        }
 
        String hostText2 = entity.aidName;
        if (hostText2 != null) {
            stmt.bindString(45, hostText2);
        }
 
        String hostText3 = entity.appLabel;
        if (hostText3 != null) {
            stmt.bindString(46, hostText3);
        }
        // Slot 47 is IDType, a lone NOT NULL integer between runs of text columns, so it is bound
        // without a null test.
        stmt.bindLong(47, entity.emvFlags);
 
        String iDNumber = entity.emvTags;
        if (iDNumber != null) {
            stmt.bindString(48, iDNumber);
        }
 
        String transactionId = entity.pinKsn;
        if (transactionId != null) {
            stmt.bindString(49, transactionId);
        }
 
        String track2Data = entity.kekId;
        if (track2Data != null) {
            stmt.bindString(50, track2Data);
        }
 
        String track3Data = entity.keyLabel;
        if (track3Data != null) {
            stmt.bindString(51, track3Data);
        }
 
        String tranNumber = entity.serialNo;
        if (tranNumber != null) {
            stmt.bindString(52, tranNumber);
        }
 
        String feeTransNumber = entity.bankCode;
        if (feeTransNumber != null) {
            stmt.bindString(53, feeTransNumber);
        }
 
        // Slot 54 is column 53, feeTransNumber, the column whose name differs from its property
        // name feeTranNumber.
        String terminalSettlementDate = entity.batchSign;
        if (terminalSettlementDate != null) {
            stmt.bindString(54, terminalSettlementDate);
        }
        stmt.bindLong(55, entity.cvmType);
 
        String expiry = entity.printInfo;
        if (expiry != null) {
            stmt.bindString(56, expiry);
        }
 
        String tc = entity.printText;
        if (tc != null) {
            stmt.bindString(57, tc);
        }
 
        String arqc = entity.printHeader;
        if (arqc != null) {
            stmt.bindString(58, arqc);
        }
 
        String tvr = entity.printFooter;
        if (tvr != null) {
            stmt.bindString(59, tvr);
        }
 
        String aid = entity.receiptLine;
        if (aid != null) {
            stmt.bindString(60, aid);
        }
 
        String tsi = entity.reversalReason;
        if (tsi != null) {
            stmt.bindString(61, tsi);
        }
 
        String appLabel1 = entity.origAuthCode;
        if (appLabel1 != null) {
            stmt.bindString(62, appLabel1);
        }
 
        String aip = entity.origDate;
        if (aip != null) {
            stmt.bindString(63, aip);
        }
 
        String iad = entity.origTime;
        if (iad != null) {
            stmt.bindString(64, iad);
        }
 
        String availableOfflineSpendingAmount = entity.origRef;
        if (availableOfflineSpendingAmount != null) {
            stmt.bindString(65, availableOfflineSpendingAmount);
        }
 
        String termCap = entity.origTrace;
        if (termCap != null) {
            stmt.bindString(66, termCap);
        }
 
        String currencyCode = entity.origAmount;
        if (currencyCode != null) {
            stmt.bindString(67, currencyCode);
        }
        // Slot 68 fills column ecBalance, the NOT NULL integer that Properties calls
        // AvailableOfflineSpendingAmount.
        stmt.bindLong(68, entity.sequenceNo);
 
        String oldTransDate = entity.refundNo;
        if (oldTransDate != null) {
            stmt.bindString(69, oldTransDate);
        }
 
        String oldRrn = entity.refundDate;
        if (oldRrn != null) {
            stmt.bindString(70, oldRrn);
        }
 
        String oldAuthCode = entity.extraInfo;
        if (oldAuthCode != null) {
            stmt.bindString(71, oldAuthCode);
        }
 
        String oldTID = entity.terminalSeq;
        if (oldTID != null) {
            stmt.bindString(72, oldTID);
        }
 
        String oldInvoiceNum = entity.bankName;
        if (oldInvoiceNum != null) {
            stmt.bindString(73, oldInvoiceNum);
        }
 
        String oldTransactionId = entity.bankDesc;
        if (oldTransactionId != null) {
            stmt.bindString(74, oldTransactionId);
        }
 
        String scriptIccData = entity.merchantName;
        if (scriptIccData != null) {
            stmt.bindString(75, scriptIccData);
        }
        // Slots 76 to 78 are the NOT NULL integer columns oldTrace, oldBatch and oldShift.
        stmt.bindLong(76, entity.pinTryCount);
        stmt.bindLong(77, entity.maxPinTries);
        stmt.bindLong(78, entity.remainingTries);
 
        // This is the only value taken from a getter rather than a field. The getter is called
        // once per bind, and its result, when non-null, goes to slot 79, column oldTransDate.
        String authResult = entity.getAuthResult();
        if (authResult != null) {
            stmt.bindString(79, authResult);
        }
 
        String respMsg = entity.respMsg;
        if (respMsg != null) {
            stmt.bindString(80, respMsg);
        }
 
        String hostMsg = entity.hostMsg;
        if (hostMsg != null) {
            stmt.bindString(81, hostMsg);
        }
 
        String cardAcceptor = entity.cardAcceptor;
        if (cardAcceptor != null) {
            stmt.bindString(82, cardAcceptor);
        }
        // Slot 83 is oldTransType, a NOT NULL integer among the old* text columns.
        stmt.bindLong(83, entity.batchCount);
 
        String additionalInfo = entity.transTag;
        if (additionalInfo != null) {
            stmt.bindString(84, additionalInfo);
        }
 
        String printTemplate = entity.additionalInfo;
        if (printTemplate != null) {
            stmt.bindString(85, printTemplate);
        }
 
        String tokmobTransId = entity.printTemplate;
        if (tokmobTransId != null) {
            stmt.bindString(86, tokmobTransId);
        }
        // Slots 87 to 99 are thirteen consecutive NOT NULL columns: the twelve byte flags and
        // counters up to uploadBatchFlag, then the int failedFlag in slot 99.
        stmt.bindLong(87, entity.cardKind);
        stmt.bindLong(88, entity.signFlag);
        stmt.bindLong(89, entity.tipFlag);
        stmt.bindLong(90, entity.refundFlag);
        stmt.bindLong(91, entity.autoFlag);
        stmt.bindLong(92, entity.offlineFlag);
        stmt.bindLong(93, entity.forceFlag);
        stmt.bindLong(94, entity.riskFlag);
        stmt.bindLong(95, entity.timeoutFlag);
        stmt.bindLong(96, entity.retryFlag);
        stmt.bindLong(97, entity.ctrlFlag);
        stmt.bindLong(98, entity.mchFlag);
        stmt.bindLong(99, entity.extraCount);
 
        // Slot 100 is failedReason, the nullable text between failedFlag and tokmobFlag.
        String aidlCallerName = entity.memoField;
        if (aidlCallerName != null) {
            stmt.bindString(100, aidlCallerName);
        }
        // Slot 101 is the byte column tokmobFlag.
        stmt.bindLong(101, entity.authFlag);
 
        String sysData = entity.sysData;
        if (sysData != null) {
            stmt.bindString(102, sysData);
        }
 
        // Slot 103 is the last parameter, for column 102, aidlCallerName. A statement with fewer
        // parameters throws on this bind, so the prepared statement must list all 103 columns in
        // the declared order.
        String extData = entity.extData;
        if (extData != null) {
            stmt.bindString(103, extData);
        }
    }

    /**
     * Used when the statement comes wrapped in greenDAO's DatabaseStatement interface rather than
     * as a bare Android statement.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Object o) {
        // Same binding rules as the SQLiteStatement variant above, through the DatabaseStatement wrapper: slot
        // numbers, the null skipping and the clearing first must stay in step with that method.
        TransRecord entity = (TransRecord) o;
        stmt.clearBindings();
 
        Long id = entity.recordId;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // As in the other variant, slots 2 to 4 and each later primitive slot are bound without
        // any null test.
        stmt.bindLong(2, entity.slotIndex);
        stmt.bindLong(3, entity.batchNo);
        stmt.bindLong(4, entity.shiftNo);
 
        String operatorNo = entity.operatorNo;
        if (operatorNo != null) {
            stmt.bindString(5, operatorNo);
        }
        stmt.bindLong(6, entity.status);
        stmt.bindLong(7, entity.padChar);
 
        String cardNo = entity.cardNo;
        if (cardNo != null) {
            stmt.bindString(8, cardNo);
        }
        stmt.bindLong(9, entity.pinFlag);
        stmt.bindLong(10, entity.transType);
 
        String year = entity.year;
        if (year != null) {
            stmt.bindString(11, year);
        }
 
        String monthDay = entity.monthDay;
        if (monthDay != null) {
            stmt.bindString(12, monthDay);
        }
 
        String timeHms = entity.timeHms;
        if (timeHms != null) {
            stmt.bindString(13, timeHms);
        }
 
        String systemTrace = entity.systemTrace;
        if (systemTrace != null) {
            stmt.bindString(14, systemTrace);
        }
 
        String merchantId = entity.merchantId;
        if (merchantId != null) {
            stmt.bindString(15, merchantId);
        }
 
        String terminalNo = entity.terminalNo;
        if (terminalNo != null) {
            stmt.bindString(16, terminalNo);
        }
 
        String cardHolder = entity.cardHolder;
        if (cardHolder != null) {
            stmt.bindString(17, cardHolder);
        }
 
        String expiry = entity.expiry;
        if (expiry != null) {
            stmt.bindString(18, expiry);
        }
        stmt.bindLong(19, entity.amount);
        stmt.bindLong(20, entity.feeAmount);
        stmt.bindLong(21, entity.reversalAmount);
        stmt.bindLong(22, entity.tipAmount);
        stmt.bindLong(23, entity.startTime);
        stmt.bindLong(24, entity.balance);
 
        String cardName = entity.cardName;
        if (cardName != null) {
            stmt.bindString(25, cardName);
        }
        stmt.bindLong(26, entity.receiptNo);
 
        String authorizer = entity.authorizer;
        if (authorizer != null) {
            stmt.bindString(27, authorizer);
        }
 
        String cardBin = entity.cardBin;
        if (cardBin != null) {
            stmt.bindString(28, cardBin);
        }
 
        String authMethod = entity.authMethod;
        if (authMethod != null) {
            stmt.bindString(29, authMethod);
        }
        stmt.bindLong(30, entity.discountAmount);
        stmt.bindLong(31, entity.cashbackAmount);
 
        String voucherNo = entity.voucherNo;
        if (voucherNo != null) {
            stmt.bindString(32, voucherNo);
        }
        stmt.bindLong(33, entity.creditLimit);
 
        String issuerName = entity.issuerName;
        if (issuerName != null) {
            stmt.bindString(34, issuerName);
        }
 
        String acquirerId = entity.acquirerId;
        if (acquirerId != null) {
            stmt.bindString(35, acquirerId);
        }
 
        String issuerId = entity.issuerId;
        if (issuerId != null) {
            stmt.bindString(36, issuerId);
        }
 
        String txCurrency = entity.txCurrency;
        if (txCurrency != null) {
            stmt.bindString(37, txCurrency);
        }
 
        String merchantCode = entity.merchantCode;
        if (merchantCode != null) {
            stmt.bindString(38, merchantCode);
        }
 
        String countryCode = entity.countryCode;
        if (countryCode != null) {
            stmt.bindString(39, countryCode);
        }
 
        String aid = entity.aid;
        if (aid != null) {
            stmt.bindString(40, aid);
        }
 
        String token = entity.token;
        if (token != null) {
            stmt.bindString(41, token);
        }
 
        // blobs are bound directly on the wrapped SQLiteStatement
        byte[] rawData = entity.rawData;
        // The raw statement is fetched once, before either blob test, and reused for both blob
        // slots. The cast runs only when an array is non-null, so a row with both blobs null never
        // depends on the wrapped type; otherwise the wrapper must hold an Android SQLiteStatement
        // or the cast throws ClassCastException.
        Object delegate = stmt.getRawStatement();
        if (rawData != null) {
            ((SQLiteStatement) delegate).bindBlob(42, rawData);
        }
 
        byte[] signature = entity.signature;
        if (signature != null) {
            ((SQLiteStatement) delegate).bindBlob(43, signature);
        }
 
        // From slot 44 on, values are bound through the wrapper's own methods again.
        String track1 = entity.track1;
        if (track1 != null) {
            stmt.bindString(44, track1);
        }
 
        String aidName = entity.aidName;
        if (aidName != null) {
            stmt.bindString(45, aidName);
        }
 
        String appLabel = entity.appLabel;
        if (appLabel != null) {
            stmt.bindString(46, appLabel);
        }
        stmt.bindLong(47, entity.emvFlags);
 
        String emvTags = entity.emvTags;
        if (emvTags != null) {
            stmt.bindString(48, emvTags);
        }
 
        String pinKsn = entity.pinKsn;
        if (pinKsn != null) {
            stmt.bindString(49, pinKsn);
        }
 
        String kekId = entity.kekId;
        if (kekId != null) {
            stmt.bindString(50, kekId);
        }
 
        String keyLabel = entity.keyLabel;
        if (keyLabel != null) {
            stmt.bindString(51, keyLabel);
        }
 
        String serialNo = entity.serialNo;
        if (serialNo != null) {
            stmt.bindString(52, serialNo);
        }
 
        String bankCode = entity.bankCode;
        if (bankCode != null) {
            stmt.bindString(53, bankCode);
        }
 
        String batchSign = entity.batchSign;
        if (batchSign != null) {
            stmt.bindString(54, batchSign);
        }
        stmt.bindLong(55, entity.cvmType);
 
        String printInfo = entity.printInfo;
        if (printInfo != null) {
            stmt.bindString(56, printInfo);
        }
 
        String printText = entity.printText;
        if (printText != null) {
            stmt.bindString(57, printText);
        }
 
        String printHeader = entity.printHeader;
        if (printHeader != null) {
            stmt.bindString(58, printHeader);
        }
 
        String printFooter = entity.printFooter;
        if (printFooter != null) {
            stmt.bindString(59, printFooter);
        }
 
        String receiptLine = entity.receiptLine;
        if (receiptLine != null) {
            stmt.bindString(60, receiptLine);
        }
 
        String reversalReason = entity.reversalReason;
        if (reversalReason != null) {
            stmt.bindString(61, reversalReason);
        }
 
        String origAuthCode = entity.origAuthCode;
        if (origAuthCode != null) {
            stmt.bindString(62, origAuthCode);
        }
 
        String origDate = entity.origDate;
        if (origDate != null) {
            stmt.bindString(63, origDate);
        }
 
        String origTime = entity.origTime;
        if (origTime != null) {
            stmt.bindString(64, origTime);
        }
 
        String origRef = entity.origRef;
        if (origRef != null) {
            stmt.bindString(65, origRef);
        }
 
        String origTrace = entity.origTrace;
        if (origTrace != null) {
            stmt.bindString(66, origTrace);
        }
 
        String origAmount = entity.origAmount;
        if (origAmount != null) {
            stmt.bindString(67, origAmount);
        }
        stmt.bindLong(68, entity.sequenceNo);
 
        String refundNo = entity.refundNo;
        if (refundNo != null) {
            stmt.bindString(69, refundNo);
        }
 
        String refundDate = entity.refundDate;
        if (refundDate != null) {
            stmt.bindString(70, refundDate);
        }
 
        String extraInfo = entity.extraInfo;
        if (extraInfo != null) {
            stmt.bindString(71, extraInfo);
        }
 
        String terminalSeq = entity.terminalSeq;
        if (terminalSeq != null) {
            stmt.bindString(72, terminalSeq);
        }
 
        String bankName = entity.bankName;
        if (bankName != null) {
            stmt.bindString(73, bankName);
        }
 
        String bankDesc = entity.bankDesc;
        if (bankDesc != null) {
            stmt.bindString(74, bankDesc);
        }
 
        String merchantName = entity.merchantName;
        if (merchantName != null) {
            stmt.bindString(75, merchantName);
        }
        stmt.bindLong(76, entity.pinTryCount);
        stmt.bindLong(77, entity.maxPinTries);
        stmt.bindLong(78, entity.remainingTries);
 
        // Same getter call as in the SQLiteStatement variant, so both paths store the same value
        // in slot 79.
        String authResult = entity.getAuthResult();
        if (authResult != null) {
            stmt.bindString(79, authResult);
        }
 
        String respMsg = entity.respMsg;
        if (respMsg != null) {
            stmt.bindString(80, respMsg);
        }
 
        String hostMsg = entity.hostMsg;
        if (hostMsg != null) {
            stmt.bindString(81, hostMsg);
        }
 
        String cardAcceptor = entity.cardAcceptor;
        if (cardAcceptor != null) {
            stmt.bindString(82, cardAcceptor);
        }
        stmt.bindLong(83, entity.batchCount);
 
        // Slots 84 to 86 read transTag, additionalInfo and printTemplate in the same order the
        // other variant uses. A change to either binding path has to be made in the other one too.
        String additionalInfo = entity.transTag;
        if (additionalInfo != null) {
            stmt.bindString(84, additionalInfo);
        }
 
        String printTemplate = entity.additionalInfo;
        if (printTemplate != null) {
            stmt.bindString(85, printTemplate);
        }
 
        String tokmobTransId = entity.printTemplate;
        if (tokmobTransId != null) {
            stmt.bindString(86, tokmobTransId);
        }
        stmt.bindLong(87, entity.cardKind);
        stmt.bindLong(88, entity.signFlag);
        stmt.bindLong(89, entity.tipFlag);
        stmt.bindLong(90, entity.refundFlag);
        stmt.bindLong(91, entity.autoFlag);
        stmt.bindLong(92, entity.offlineFlag);
        stmt.bindLong(93, entity.forceFlag);
        stmt.bindLong(94, entity.riskFlag);
        stmt.bindLong(95, entity.timeoutFlag);
        stmt.bindLong(96, entity.retryFlag);
        stmt.bindLong(97, entity.ctrlFlag);
        stmt.bindLong(98, entity.mchFlag);
        stmt.bindLong(99, entity.extraCount);
 
        String memoField = entity.memoField;
        if (memoField != null) {
            stmt.bindString(100, memoField);
        }
        stmt.bindLong(101, entity.authFlag);
 
        String sysData = entity.sysData;
        if (sysData != null) {
            stmt.bindString(102, sysData);
        }
 
        String extData = entity.extData;
        if (extData != null) {
            stmt.bindString(103, extData);
        }
    }

    /**
     * Returns the id column as a boxed Long, or null when the row holds NULL there, always reading
     * cursor column 0.
     */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // isNull is tested first because getLong does not return null for a NULL column, and the
        // boxed null is what marks a missing key.
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    /**
     * Builds a new TransRecord from one cursor row by passing all 103 columns positionally to its
     * constructor, so the argument order must match both that constructor's parameters and the
     * table's column order. Nullable columns go through isNull and become null, while NOT NULL
     * columns are read directly. Byte columns come through getShort and a cast to byte, which
     * keeps -128 to 127 and wraps larger values: 200 reads back as -56.
     */
    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Cursor indices here are the Properties ordinals, and the trailing comments name the
        // column at each index.
        TransRecord entity = new TransRecord(
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.getInt(1), // trace
            cursor.getInt(2), // batchNum
            cursor.getInt(3), // shiftNum
            cursor.isNull(4) ? null : cursor.getString(4), // pan
            (byte) cursor.getShort(5), // entryMode
            (byte) cursor.getShort(6), // pinMode
            cursor.isNull(7) ? null : cursor.getString(7), // cardType
            (byte) cursor.getShort(8), // pinVerified
            cursor.getInt(9), // transType
            cursor.isNull(10) ? null : cursor.getString(10), // transYear
            cursor.isNull(11) ? null : cursor.getString(11), // transDate
            cursor.isNull(12) ? null : cursor.getString(12), // transTime
            cursor.isNull(13) ? null : cursor.getString(13), // authCode
            cursor.isNull(14) ? null : cursor.getString(14), // rrn
            cursor.isNull(15) ? null : cursor.getString(15), // cardOrganization
            cursor.isNull(16) ? null : cursor.getString(16), // acquirerID
            cursor.isNull(17) ? null : cursor.getString(17), // issuerID
            cursor.getLong(18), // transAmount
            cursor.getLong(19), // otherAmount
            cursor.getLong(20), // reversalAmount
            cursor.getInt(21), // tipAmount
            cursor.getLong(22), // balance
            cursor.getLong(23), // dccAmount
            cursor.isNull(24) ? null : cursor.getString(24), // dccCurrency
            cursor.getLong(25), // dccFee
            cursor.isNull(26) ? null : cursor.getString(26), // dccRate
            cursor.isNull(27) ? null : cursor.getString(27), // dccFeePercent
            cursor.isNull(28) ? null : cursor.getString(28), // dccInfo
            cursor.getLong(29), // acquireFee
            cursor.getLong(30), // issuerFee
            cursor.isNull(31) ? null : cursor.getString(31), // issuerFeeCurrency
            cursor.getLong(32), // MDRFee
            cursor.isNull(33) ? null : cursor.getString(33), // mid
            cursor.isNull(34) ? null : cursor.getString(34), // amexMid
            cursor.isNull(35) ? null : cursor.getString(35), // tid
            cursor.isNull(36) ? null : cursor.getString(36), // merchantName
            cursor.isNull(37) ? null : cursor.getString(37), // merchantAddress
            cursor.isNull(38) ? null : cursor.getString(38), // accountType
            cursor.isNull(39) ? null : cursor.getString(39), // approvalCode
            cursor.isNull(40) ? null : cursor.getString(40), // invoiceNum
            cursor.isNull(41) ? null : cursor.getBlob(41), // responseCode
            cursor.isNull(42) ? null : cursor.getBlob(42), // responseInfo
            cursor.isNull(43) ? null : cursor.getString(43), // hostText1
            cursor.isNull(44) ? null : cursor.getString(44), // hostText2
            cursor.isNull(45) ? null : cursor.getString(45), // hostText3
            cursor.getInt(46), // IDType
            cursor.isNull(47) ? null : cursor.getString(47), // IDNumber
            cursor.isNull(48) ? null : cursor.getString(48), // track1Data
            cursor.isNull(49) ? null : cursor.getString(49), // track2Data
            cursor.isNull(50) ? null : cursor.getString(50), // track3Data
            cursor.isNull(51) ? null : cursor.getString(51), // transactionId
            cursor.isNull(52) ? null : cursor.getString(52), // tranNumber
            cursor.isNull(53) ? null : cursor.getString(53), // feeTranNumber
            (byte) cursor.getShort(54), // csn
            cursor.isNull(55) ? null : cursor.getString(55), // expiry
            cursor.isNull(56) ? null : cursor.getString(56), // unpredictableNumber
            cursor.isNull(57) ? null : cursor.getString(57), // tc
            cursor.isNull(58) ? null : cursor.getString(58), // arqc
            cursor.isNull(59) ? null : cursor.getString(59), // tvr
            cursor.isNull(60) ? null : cursor.getString(60), // aid
            cursor.isNull(61) ? null : cursor.getString(61), // tsi
            cursor.isNull(62) ? null : cursor.getString(62), // appLabel
            cursor.isNull(63) ? null : cursor.getString(63), // aip
            cursor.isNull(64) ? null : cursor.getString(64), // iad
            cursor.isNull(65) ? null : cursor.getString(65), // appName
            cursor.isNull(66) ? null : cursor.getString(66), // cardHolderName
            cursor.getLong(67), // ecBalance
            cursor.isNull(68) ? null : cursor.getString(68), // scriptResult
            cursor.isNull(69) ? null : cursor.getString(69), // atc
            cursor.isNull(70) ? null : cursor.getString(70), // iccData
            cursor.isNull(71) ? null : cursor.getString(71), // termCap
            cursor.isNull(72) ? null : cursor.getString(72), // productIdentity
            cursor.isNull(73) ? null : cursor.getString(73), // arpc
            cursor.isNull(74) ? null : cursor.getString(74), // currencyCode
            cursor.getInt(75), // oldTrace
            cursor.getInt(76), // oldBatch
            cursor.getInt(77), // oldShift
            cursor.isNull(78) ? null : cursor.getString(78), // oldTransDate
            cursor.isNull(79) ? null : cursor.getString(79), // oldRrn
            cursor.isNull(80) ? null : cursor.getString(80), // oldAuthCode
            cursor.isNull(81) ? null : cursor.getString(81), // oldTID
            cursor.getInt(82), // oldTransType
            cursor.isNull(83) ? null : cursor.getString(83), // oldInvoiceNum
            cursor.isNull(84) ? null : cursor.getString(84), // oldTransactionId
            cursor.isNull(85) ? null : cursor.getString(85), // scriptIccData
            (byte) cursor.getShort(86), // uploadScriptResultFlag
            (byte) cursor.getShort(87), // uploadScriptResultTimes
            (byte) cursor.getShort(88), // voidFlag
            (byte) cursor.getShort(89), // adjustFlag
            (byte) cursor.getShort(90), // offlineFlag
            (byte) cursor.getShort(91), // batchFlag
            (byte) cursor.getShort(92), // uploadTransFlag
            (byte) cursor.getShort(93), // uploadSignFlag
            (byte) cursor.getShort(94), // uploadTransTimes
            (byte) cursor.getShort(95), // uploadSignTimes
            (byte) cursor.getShort(96), // uploadRiskFlag
            (byte) cursor.getShort(97), // uploadBatchFlag
            cursor.getInt(98), // failedFlag
            cursor.isNull(99) ? null : cursor.getString(99), // failedReason
            (byte) cursor.getShort(100), // tokmobFlag
            cursor.isNull(101) ? null : cursor.getString(101), // aidlTransIdx
            cursor.isNull(102) ? null : cursor.getString(102) // aidlCallerName
        );
        return entity;
    }
     
    /**
     * Returning true allows AbstractDao to update existing TransRecord rows and refresh instances
     * in place through the three-argument readEntity below.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Refreshes an existing object in two steps. The row is first turned into a new TransRecord by
     * the two-argument readEntity, then that record and the target are passed to
     * EntityFields.copy, so the column-to-field mapping is kept in one place.
     */
    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        EntityFields.copy(readEntity(cursor, offset), entity);
    }
    
    /**
     * Called after an insert with the row id SQLite returned. Because id is declared INTEGER
     * PRIMARY KEY, it is the rowid itself, so writing rowId into recordId makes the record match
     * the stored id. For example, a row placed at rowid 57 leaves recordId as 57, and 57 is
     * returned.
     */
    @Override
    public final Long updateKeyAfterInsert(Object o, long rowId) {
        TransRecord entity = (TransRecord) o;
        // The same rowId is also returned, boxed, as the entity's key.
        entity.recordId = rowId;
        return rowId;
    }
    
    /**
     * Reads the key without touching the database; a null entity gives null rather than an
     * exception.
     */
    @Override
    public final Long getKey(Object o) {
        TransRecord entity = (TransRecord) o;
        if(entity != null) {
            return entity.recordId;
        } else {
            return null;
        }
    }

    /**
     * Reports whether recordId is set. A record with a null recordId is written with slot 1
     * unbound, so its id comes from SQLite on insert.
     */
    @Override
    public final boolean hasKey(Object o) {
        TransRecord entity = (TransRecord) o;
        // Unlike getKey, this expects a non-null record; a null argument throws
        // NullPointerException here.
        return entity.recordId != null;
    }

}
