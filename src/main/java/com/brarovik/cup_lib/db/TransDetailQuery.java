/*
 * Reads and updates transaction detail rows through a greenDAO DAO. There are two ways to read.
 * query opens a raw cursor that moveAndRead and moveToNext walk row by row into a TransDetailInfo.
 * The load and list methods run one-off queries, then either copy the first match onto a caller's
 * record with copyFields or map rows to SimpleTransInfo. The cursor field is the only state the
 * calls share: query must run before moveToNext, and close releases it. The mark, reset and update
 * methods change flags that the list and sum methods later filter on.
 */
package com.brarovik.cup_lib.db;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import app.batch.CloseBatchHistoryRepo;
import app.db.TransDetailInfo;
import app.db.TransRecord;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.cup_lib.api.SimpleTransInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class TransDetailQuery {
    /**
     * Set by query and read by moveAndRead. It is null when no cursor is open, and close or a
     * failed read sets it back to null.
     */
    public Cursor cursor;

    /**
     * The cursor starts null, so moveToNext returns false until query has opened one.
     */
    public TransDetailQuery(TransDetailTableDao dao) {
        this.cursor = null;
        this.dao = dao;
    }

    /**
     * Calling this more than once does no harm, because the cursor is nulled after it is closed.
     */
    public void close() {
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
    }

    // The low 4 bits of mode choose the cursor move; bit 0x10000 closes the cursor after the row is read.
    public boolean moveAndRead(TransDetailInfo init, int mode) {
        // A null or empty cursor skips straight to the final close and returns false, whatever the
        // mode is.
        if ((this.cursor == null ? -1 : this.cursor.getCount()) > 0) {
            // For example, mode 0x10001 gives state 1 (moveToNext) and close true. A state outside
            // 0 to 4 leaves move false.
            boolean close = (65536 & mode) == 65536;
            boolean move = false;
            int state = mode & 15;
            if (state == 0) {
                move = this.cursor.moveToFirst();
            } else if (state == 1) {
                move = this.cursor.moveToNext();
            } else if (state == 2) {
                move = this.cursor.moveToPrevious();
            } else if (state == 3) {
                move = this.cursor.moveToPosition(0);
            } else if (state == 4) {
                move = this.cursor.moveToLast();
            }
            // Columns are read by fixed position 0 to 102, so this order must match the column
            // order of the cursor that query builds from the DAO. Byte fields are stored as shorts
            // and narrowed here.
            if (move) {
                init.recordId = this.cursor.isNull(0) ? null : Long.valueOf(this.cursor.getLong(0));
                init.slotIndex = this.cursor.getInt(1);
                init.batchNo = this.cursor.getInt(2);
                init.shiftNo = this.cursor.getInt(3);
                init.operatorNo = this.cursor.isNull(4) ? null : this.cursor.getString(4);
                init.status = (byte) this.cursor.getShort(5);
                init.padChar = (byte) this.cursor.getShort(6);
                init.cardNo = this.cursor.isNull(7) ? null : this.cursor.getString(7);
                init.pinFlag = (byte) this.cursor.getShort(8);
                init.transType = this.cursor.getInt(9);
                init.year = this.cursor.isNull(10) ? null : this.cursor.getString(10);
                init.monthDay = this.cursor.isNull(11) ? null : this.cursor.getString(11);
                init.timeHms = this.cursor.isNull(12) ? null : this.cursor.getString(12);
                init.systemTrace = this.cursor.isNull(13) ? null : this.cursor.getString(13);
                init.merchantId = this.cursor.isNull(14) ? null : this.cursor.getString(14);
                init.terminalNo = this.cursor.isNull(15) ? null : this.cursor.getString(15);
                init.cardHolder = this.cursor.isNull(16) ? null : this.cursor.getString(16);
                init.expiry = this.cursor.isNull(17) ? null : this.cursor.getString(17);
                init.amount = this.cursor.getLong(18);
                init.feeAmount = this.cursor.getLong(19);
                init.reversalAmount = this.cursor.getLong(20);
                init.tipAmount = this.cursor.getInt(21);
                init.startTime = this.cursor.getLong(22);
                init.balance = this.cursor.getLong(23);
                init.cardName = this.cursor.isNull(24) ? null : this.cursor.getString(24);
                init.receiptNo = this.cursor.getLong(25);
                init.authorizer = this.cursor.isNull(26) ? null : this.cursor.getString(26);
                init.cardBin = this.cursor.isNull(27) ? null : this.cursor.getString(27);
                init.authMethod = this.cursor.isNull(28) ? null : this.cursor.getString(28);
                init.discountAmount = this.cursor.getLong(29);
                init.cashbackAmount = this.cursor.getLong(30);
                init.voucherNo = this.cursor.isNull(31) ? null : this.cursor.getString(31);
                init.creditLimit = this.cursor.getLong(32);
                init.issuerName = this.cursor.isNull(33) ? null : this.cursor.getString(33);
                init.acquirerId = this.cursor.isNull(34) ? null : this.cursor.getString(34);
                init.issuerId = this.cursor.isNull(35) ? null : this.cursor.getString(35);
                init.txCurrency = this.cursor.isNull(36) ? null : this.cursor.getString(36);
                init.merchantCode = this.cursor.isNull(37) ? null : this.cursor.getString(37);
                init.countryCode = this.cursor.isNull(38) ? null : this.cursor.getString(38);
                init.aid = this.cursor.isNull(39) ? null : this.cursor.getString(39);
                init.token = this.cursor.isNull(40) ? null : this.cursor.getString(40);
                init.rawData = this.cursor.isNull(41) ? null : this.cursor.getBlob(41);
                init.signature = this.cursor.isNull(42) ? null : this.cursor.getBlob(42);
                init.track1 = this.cursor.isNull(43) ? null : this.cursor.getString(43);
                init.aidName = this.cursor.isNull(44) ? null : this.cursor.getString(44);
                init.appLabel = this.cursor.isNull(45) ? null : this.cursor.getString(45);
                init.emvFlags = this.cursor.getInt(46);
                init.emvTags = this.cursor.isNull(47) ? null : this.cursor.getString(47);
                init.pinKsn = this.cursor.isNull(48) ? null : this.cursor.getString(48);
                init.kekId = this.cursor.isNull(49) ? null : this.cursor.getString(49);
                init.keyLabel = this.cursor.isNull(50) ? null : this.cursor.getString(50);
                init.serialNo = this.cursor.isNull(51) ? null : this.cursor.getString(51);
                init.bankCode = this.cursor.isNull(52) ? null : this.cursor.getString(52);
                init.batchSign = this.cursor.isNull(53) ? null : this.cursor.getString(53);
                init.cvmType = (byte) this.cursor.getShort(54);
                init.printInfo = this.cursor.isNull(55) ? null : this.cursor.getString(55);
                init.printText = this.cursor.isNull(56) ? null : this.cursor.getString(56);
                init.printHeader = this.cursor.isNull(57) ? null : this.cursor.getString(57);
                init.printFooter = this.cursor.isNull(58) ? null : this.cursor.getString(58);
                init.receiptLine = this.cursor.isNull(59) ? null : this.cursor.getString(59);
                init.reversalReason = this.cursor.isNull(60) ? null : this.cursor.getString(60);
                init.origAuthCode = this.cursor.isNull(61) ? null : this.cursor.getString(61);
                init.origDate = this.cursor.isNull(62) ? null : this.cursor.getString(62);
                init.origTime = this.cursor.isNull(63) ? null : this.cursor.getString(63);
                init.origRef = this.cursor.isNull(64) ? null : this.cursor.getString(64);
                init.origTrace = this.cursor.isNull(65) ? null : this.cursor.getString(65);
                init.origAmount = this.cursor.isNull(66) ? null : this.cursor.getString(66);
                init.sequenceNo = this.cursor.getLong(67);
                init.refundNo = this.cursor.isNull(68) ? null : this.cursor.getString(68);
                init.refundDate = this.cursor.isNull(69) ? null : this.cursor.getString(69);
                init.extraInfo = this.cursor.isNull(70) ? null : this.cursor.getString(70);
                init.terminalSeq = this.cursor.isNull(71) ? null : this.cursor.getString(71);
                init.bankName = this.cursor.isNull(72) ? null : this.cursor.getString(72);
                init.bankDesc = this.cursor.isNull(73) ? null : this.cursor.getString(73);
                init.merchantName = this.cursor.isNull(74) ? null : this.cursor.getString(74);
                init.pinTryCount = this.cursor.getInt(75);
                init.maxPinTries = this.cursor.getInt(76);
                init.remainingTries = this.cursor.getInt(77);
                init.authResult = this.cursor.isNull(78) ? null : this.cursor.getString(78);
                init.respMsg = this.cursor.isNull(79) ? null : this.cursor.getString(79);
                init.hostMsg = this.cursor.isNull(80) ? null : this.cursor.getString(80);
                init.cardAcceptor = this.cursor.isNull(81) ? null : this.cursor.getString(81);
                init.batchCount = this.cursor.getInt(82);
                init.transTag = this.cursor.isNull(83) ? null : this.cursor.getString(83);
                init.additionalInfo = this.cursor.isNull(84) ? null : this.cursor.getString(84);
                init.printTemplate = this.cursor.isNull(85) ? null : this.cursor.getString(85);
                init.cardKind = (byte) this.cursor.getShort(86);
                init.signFlag = (byte) this.cursor.getShort(87);
                init.tipFlag = (byte) this.cursor.getShort(88);
                init.refundFlag = (byte) this.cursor.getShort(89);
                init.autoFlag = (byte) this.cursor.getShort(90);
                init.offlineFlag = (byte) this.cursor.getShort(91);
                init.forceFlag = (byte) this.cursor.getShort(92);
                init.riskFlag = (byte) this.cursor.getShort(93);
                init.timeoutFlag = (byte) this.cursor.getShort(94);
                init.retryFlag = (byte) this.cursor.getShort(95);
                init.ctrlFlag = (byte) this.cursor.getShort(96);
                init.mchFlag = (byte) this.cursor.getShort(97);
                init.extraCount = this.cursor.getInt(98);
                init.memoField = this.cursor.isNull(99) ? null : this.cursor.getString(99);
                init.authFlag = (byte) this.cursor.getShort(100);
                init.sysData = this.cursor.isNull(101) ? null : this.cursor.getString(101);
                init.extData = this.cursor.isNull(102) ? null : this.cursor.getString(102);
                // Closing after a successful read is for one-shot reads. Without the close bit,
                // the cursor stays open so later moveToNext calls can continue.
                if (close) {
                    this.cursor.close();
                }
                return true;
            }
            // A failed move without the close bit leaves the cursor open, so the caller can still
            // try another direction.
            if (!close) {
                return false;
            }
        }
        // This is reached on a null or empty cursor, or on a failed move with the close bit. Both
        // close the cursor and null it.
        close();
        return false;
    }

    // Copies every non-null field of the source record onto the target record.
    public static void copyFields(TransRecord tr, TransRecord explain) {
        // Only fields declared directly in TransRecord are walked. A primitive field is boxed by
        // Field.get and is never null, so it is always copied, while a null reference field keeps
        // the target's current value.
        tr.transType = explain.transType;
        for (Field f : TransRecord.class.getDeclaredFields()) {
            f.setAccessible(true);
            try {
                Object value = f.get(explain);
                if (value != null) {
                    f.set(tr, value);
                }
            } catch (IllegalAccessException e) {
                // An inaccessible field is logged and skipped, and the remaining fields are still
                // copied.
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps one stored record to the summary returned by getAllTransByOrg. Each output value is
     * taken from the record field named in the setter call, not from a field with a similar name.
     */
    public static SimpleTransInfo toSimpleTransInfo(TransRecord src) {
        SimpleTransInfo dest = new SimpleTransInfo();
        dest.setId(src.recordId);
        dest.setPan(src.operatorNo);
        String terminalNo = src.terminalNo;
        // When terminalNo is empty, the card brand comes from CupApi using reversalReason and
        // operatorNo.
        boolean org = TextUtils.isEmpty(terminalNo);
        if (org) {
            terminalNo = CupApi.getInstance().getCardOrg(src.reversalReason, src.operatorNo);
        }
        dest.setCardBrand(terminalNo);
        dest.setTransType(src.transType);
        dest.setTransYear(src.year);
        dest.setTransDate(src.monthDay);
        dest.setTransTime(src.timeHms);
        dest.setVoidFlag(src.tipFlag);
        if (!TextUtils.isEmpty(src.merchantName)) {
            dest.setCurrencyCode(Integer.parseInt(src.merchantName));
        }
        // When both merchantName and cardName are non-empty, cardName wins because it is applied
        // second. Either one must hold a decimal integer, or parseInt throws NumberFormatException
        // out of this method.
        if (!TextUtils.isEmpty(src.cardName)) {
            dest.setCurrencyCode(Integer.parseInt(src.cardName));
        }

        long transAmount;
        // Types 10, 11 and 20 report the tip and type 9 reports amount. Other types
        // with a non-empty card name report balance minus receiptNo, where a negative receiptNo
        // counts as 0. For example, balance 5000 and receiptNo 1200 give 3800.
        switch (src.transType) {
            case 20:
            case 10:
            case 11:
                transAmount = src.tipAmount;
                break;
            case 9:
                transAmount = src.amount;
                break;
            default:
                if (!TextUtils.isEmpty(src.cardName)) {
                    transAmount = src.balance - Math.max(src.receiptNo, 0L);
                    break;
                } else {
                    transAmount = src.amount;
                    break;
                }
        }
        dest.setTransAmount(transAmount);
        // Invoice number and transaction id are only set when the source value is non-null, so
        // otherwise the summary keeps its own defaults.
        String tempInvoiceNum = src.token;
        if (tempInvoiceNum != null) {
            dest.setInvoiceNum(tempInvoiceNum);
        }
        String tempTransId = src.serialNo;
        if (tempTransId != null) {
            dest.setTransId(tempTransId);
        }
        // The state flag is true only when extraCount is 0. sumAmount uses the same extraCount
        // test.
        dest.setState(src.extraCount == 0);
        dest.setTokmobFlag(src.authFlag);
        return dest;
    }

    /**
     * Used by every query, and its database runs the raw update in markBatched.
     */
    public final TransDetailTableDao dao;

    public ArrayList<SimpleTransInfo> getAllTrans() {
        // A null organisation turns off the organisation filter, so all rows that pass the batch
        // filter are listed.
        return getAllTransByOrg(null);
    }

    public ArrayList<SimpleTransInfo> getAllTransByOrg(String org) {
        WhereCondition[] conditions = new WhereCondition[0];
        boolean keep;

        // Collects summaries of rows that are not batched, plus type-2 rows of any batch state.
        // They are ordered by InvoiceNum, highest first, and can optionally be limited to one
        // organisation.
        Log.i("CUP", "GetAllTrans in");
        ArrayList<SimpleTransInfo> arrayList = new ArrayList<>();

        CloseBatchHistoryRepo.getInstance();

        QueryBuilder<TransRecord> qb = this.dao.queryBuilder();
        // Keeps rows whose BatchFlag is not 1, or whose TransType is 2 even if already batched, so
        // type-2 rows are then judged by the keep rules below.
        qb.where(qb.or(TransDetailTableDao.Properties.BatchFlag.notEq(1), TransDetailTableDao.Properties.TransType.eq(2)), conditions);
        qb.orderDesc(TransDetailTableDao.Properties.InvoiceNum);
        for (TransRecord transRecord : (ArrayList<TransRecord>) qb.list()) {
            // Organisation matching compares against CupApi.getTransOrg for each record, so the
            // filter runs in memory after the database query.
            if (org == null || org.equals(CupApi.getInstance().getTransOrg(transRecord))) {
                if (transRecord.transType == 2) {
                    String oldTransId = transRecord.serialNo;
                    // A type-2 row can only be kept if its tipFlag is not 1 (markVoided sets it to
                    // 1) and no type-3 row has an OldTransactionId equal to this row's serialNo.
                    // The scratch TransRecord only receives the match and is then thrown away.
                    if (transRecord.tipFlag != 1 && !loadByOldTransactionId(oldTransId, new TransRecord(), new int[]{3})) {
                        try {
                            if (SetSingleParam.isEnableKeepPreAuth()) {
                                // The keep window is in milliseconds. For example, 30 days gives
                                // 30 * 24 * 3600 * 1000 = 2,592,000,000 ms.
                                long m = SetSingleParam.getPreAuthKeepDay() * 24 * 3600 * 1000L;
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                                // year, monthDay and timeHms are joined into one string for the
                                // yyyyMMddHHmmss pattern, so they must hold 4, 4 and 6 digits. Any
                                // parse failure falls into the catch and drops the row.
                                Date date = sdf.parse(transRecord.year + transRecord.monthDay + transRecord.timeHms);
                                if (System.currentTimeMillis() - date.getTime() <= m) {
                                    keep = true;
                                } else {
                                    keep = false;
                                }
                            } else {
                                keep = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            keep = false;
                        }
                    } else {
                        keep = false;
                    }
                } else {
                    keep = false;
                }
                // keep only matters for type 2. Every other type passed the organisation check and
                // is always added.
                if (transRecord.transType == 2 && !keep) {
                    continue;
                }
                arrayList.add(toSimpleTransInfo(transRecord));
            }
        }
        Log.i("CUP", "GetAllTrans out");
        return arrayList;
    }

    /**
     * Finds a row whose OldTransactionId equals the given id and whose type is one of tran, and
     * copies the first match onto items. Returns false for an empty id or when nothing matches,
     * and then items is left untouched.
     */
    public boolean loadByOldTransactionId(String invoiceNum, TransRecord items, int[] tran) {
        boolean prop = false;
        if (TextUtils.isEmpty(invoiceNum)) {
            return false;
        }
        WhereCondition TransTypes = null;
        QueryBuilder<TransRecord> qb = this.dao.queryBuilder();
        // The loop ORs one equality per entry, so {3, 5} becomes TransType = 3 OR TransType = 5.
        // The resulting condition is ANDed with the id match by where.
        for (int i = 0; i < tran.length; i++) {
            if (i == 0) {
                TransTypes = TransDetailTableDao.Properties.TransType.eq(tran[i]);
            } else {
                TransTypes = qb.or(TransTypes, TransDetailTableDao.Properties.TransType.eq(tran[i]));
            }
        }
        WhereCondition prop2 = TransDetailTableDao.Properties.OldTransactionId.eq(invoiceNum);
        WhereCondition[] conditions = {TransTypes};
        qb.where(prop2, conditions);
        ArrayList<TransRecord> list = (ArrayList<TransRecord>) qb.list();
        if (!list.isEmpty()) {
            copyFields(items, list.get(0));
            prop = true;
        }
        return prop;
    }

    /**
     * Same lookup shape as loadByOldTransactionId, but it matches on the Rrn column and has no
     * empty check on the key. TransDetailInfo must be a TransRecord subtype for copyFields to
     * accept it.
     */
    public boolean loadByRrn(String locale, TransDetailInfo rc, int[] tran) {
        boolean prop = false;
        WhereCondition TransTypes = null;
        QueryBuilder<TransRecord> qb = this.dao.queryBuilder();
        for (int i = 0; i < tran.length; i++) {
            if (i == 0) {
                TransTypes = TransDetailTableDao.Properties.TransType.eq(tran[i]);
            } else {
                TransTypes = qb.or(TransTypes, TransDetailTableDao.Properties.TransType.eq(tran[i]));
            }
        }
        WhereCondition prop2 = TransDetailTableDao.Properties.Rrn.eq(locale);
        WhereCondition[] conditions = {TransTypes};
        qb.where(prop2, conditions);
        ArrayList<TransRecord> list = (ArrayList<TransRecord>) qb.list();
        if (list.size() > 0) {
            copyFields(rc, list.get(0));
            prop = true;
        }
        return prop;
    }

    /**
     * Matches on TransactionId. A null tran array drops the type filter entirely, while a non-null
     * one ORs its types as in loadByOldTransactionId.
     */
    public boolean loadByTransactionId(String invoiceNum, TransRecord items, int[] tran) {
        if (TextUtils.isEmpty(invoiceNum)) {
            return false;
        }
        QueryBuilder<TransRecord> qb = this.dao.queryBuilder();
        boolean prop;
        if (tran == null) {
            qb.where(TransDetailTableDao.Properties.TransactionId.eq(invoiceNum));
        } else {
            WhereCondition TransTypes = null;
            for (int i = 0; i < tran.length; i++) {
                if (i == 0) {
                    TransTypes = TransDetailTableDao.Properties.TransType.eq(tran[i]);
                } else {
                    TransTypes = qb.or(TransTypes, TransDetailTableDao.Properties.TransType.eq(tran[i]));
                }
            }
            qb.where(TransDetailTableDao.Properties.TransactionId.eq(invoiceNum), TransTypes);
        }
        ArrayList<TransRecord> list = (ArrayList<TransRecord>) qb.list();
        if (list.size() > 0) {
            copyFields(items, list.get(0));
            prop = true;
        } else {
            prop = false;
        }
        return prop;
    }

    /**
     * Matches on InvoiceNum, with an optional type filter like loadByTransactionId, and copies the
     * first row of the descending result onto items.
     */
    public boolean loadByInvoiceNum(String invoiceNum, TransRecord items, int[] tran) {
        if (TextUtils.isEmpty(invoiceNum)) {
            return false;
        }
        WhereCondition TransTypes = null;
        QueryBuilder<TransRecord> qb = this.dao.queryBuilder();
        if (tran == null) {
            qb.where(TransDetailTableDao.Properties.InvoiceNum.eq(invoiceNum));
        } else {
            for (int i = 0; i < tran.length; i++) {
                if (i == 0) {
                    TransTypes = TransDetailTableDao.Properties.TransType.eq(tran[i]);
                } else {
                    TransTypes = qb.or(TransTypes, TransDetailTableDao.Properties.TransType.eq(tran[i]));
                }
            }
            qb.where(TransDetailTableDao.Properties.InvoiceNum.eq(invoiceNum), TransTypes);
        }
        qb.orderDesc(TransDetailTableDao.Properties.InvoiceNum);
        ArrayList<TransRecord> list = (ArrayList<TransRecord>) qb.list();
        if (list.size() <= 0) {
            return false;
        }
        copyFields(items, list.get(0));
        return true;
    }

    /**
     * Continues the walk started by query. Mode 1 moves forward without the close bit, so the
     * cursor stays open when the end is reached.
     */
    public boolean moveToNext(TransDetailInfo iCallBack) {
        if (this.cursor == null) {
            return false;
        }
        return moveAndRead(iCallBack, 1);
    }

    /**
     * When startWith is true, rows with BatchFlag 1 or 2 are left out. When it is false, every row
     * is included. Rows come in ascending InvoiceNum order.
     */
    public boolean query(TransDetailInfo iCallBack, boolean startWith) {
        QueryBuilder<TransRecord> qb = this.dao.queryBuilder();
        if (startWith) {
            Property batchFlag = TransDetailTableDao.Properties.BatchFlag;
            WhereCondition notFirst = batchFlag.notEq(1);
            WhereCondition[] conditions = {batchFlag.notEq((byte) 2)};
            qb.where(notFirst, conditions);
        }
        qb.orderAsc(TransDetailTableDao.Properties.InvoiceNum);
        // Builds a cursor query so that a raw cursor can be opened instead of a list of loaded
        // entities.
        this.cursor = qb.buildCursor().query();
        // Mode 0 reads the first row. An empty result closes the cursor and returns false.
        return moveAndRead(iCallBack, 0);
    }

    public TransRecord loadByAidlIndex(String aidlTransIdx) {
        QueryBuilder<TransRecord> qb = this.dao.queryBuilder();
        qb.where(TransDetailTableDao.Properties.AidlTransIdx.eq(aidlTransIdx), new WhereCondition[0]);
        // greenDAO unique returns null when no row matches and throws when more than one does.
        return (TransRecord) qb.unique();
    }

    /**
     * Sets batchFlag to 1 for the given ids in a single UPDATE. Those rows then drop out of query
     * with startWith and out of getAllTransByOrg unless they are type 2. Elements are joined by
     * their toString values, and a null or empty list does nothing.
     */
    public void markBatched(ArrayList arrayList) {
        if (arrayList != null) {
            if (arrayList.size() != 0) {
                this.dao.getDatabase().execSQL("update trans_detail set batchFlag = 1 where id in (" + TextUtils.join(",", arrayList) + ")");
            }
        }
    }

    /**
     * Setting tipFlag to 1 hides a type-2 row from getAllTransByOrg and leaves the row out of
     * sumAmount totals. An id with no local row is logged and ignored.
     */
    public void markVoided(String transactionId) {
        if (!TextUtils.isEmpty(transactionId)) {
            QueryBuilder<TransRecord> qb = this.dao.queryBuilder();
            qb.where(TransDetailTableDao.Properties.TransactionId.eq(transactionId), new WhereCondition[0]);
            TransRecord record = (TransRecord) qb.unique();
            if (record == null) {
                Log.w("TransDetail", "skip void flag update because original transaction is not local");
                return;
            }
            record.tipFlag = 1;
            this.dao.update(record);
        }
    }

    /**
     * Clears the refundFlag that updateTipAdjustment sets to 1. Lookup or update exceptions are
     * logged and swallowed, so callers get no signal of failure.
     */
    public void resetOriginalTip(String transactionId) {
        if (!TextUtils.isEmpty(transactionId)) {
            try {
                QueryBuilder<TransRecord> qb = this.dao.queryBuilder();
                qb.where(TransDetailTableDao.Properties.TransactionId.eq(transactionId), new WhereCondition[0]);
                TransRecord record = (TransRecord) qb.unique();
                if (record == null) {
                    return;
                }
                record.refundFlag = 0;
                this.dao.update(record);
            } catch (Exception e) {
                Log.e("TransDetail", "find original trans exception");
                e.printStackTrace();
            }
        }
    }

    public boolean updateTipAdjustment(long amount, String transactionId, int tipAmount) {
        if (TextUtils.isEmpty(transactionId)) {
            return false;
        }
        // Zero or negative amount or tip is rejected before any lookup. Only a type-1 record
        // matching the transaction id is updated, and refundFlag is set to 1 to mark it.
        if (amount <= 0 || tipAmount <= 0) {
            return false;
        }
        try {
            QueryBuilder<TransRecord> qb = this.dao.queryBuilder();
            WhereCondition[] conditions = {TransDetailTableDao.Properties.TransType.eq(1)};
            qb.where(TransDetailTableDao.Properties.TransactionId.eq(transactionId), conditions);
            // If more than one type-1 row shares the id, unique throws, and the catch turns that
            // into false with nothing updated.
            TransRecord record = (TransRecord) qb.unique();
            if (record == null) {
                return false;
            }
            record.amount = amount;
            record.tipAmount = tipAmount;
            record.refundFlag = 1;
            this.dao.update(record);
            return true;
        } catch (Exception e) {
            Log.e("TransDetail", "update original tip adjustment exception", e);
            return false;
        }
    }

    /**
     * Returns the sum of amount over rows whose OldTransactionId equals oldTrans and whose type is
     * in tran. A row counts only when both extraCount and tipFlag are 0. For example, amounts 300
     * and 200, where the 200 row has tipFlag 1, give 300.
     */
    public long sumAmount(int[] tran, String oldTrans) {
        if (TextUtils.isEmpty(oldTrans)) {
            return 0;
        }
        WhereCondition type = null;
        QueryBuilder<TransRecord> qb = this.dao.queryBuilder();
        for (int i = 0; i < tran.length; i++) {
            if (i == 0) {
                type = TransDetailTableDao.Properties.TransType.eq(tran[i]);
            } else {
                type = qb.or(type, TransDetailTableDao.Properties.TransType.eq(tran[i]));
            }
        }
        WhereCondition type2 = TransDetailTableDao.Properties.OldTransactionId.eq(oldTrans);
        WhereCondition[] conditions = {type};
        qb.where(type2, conditions);
        long total = 0;
        for (TransRecord transRecord : (ArrayList<TransRecord>) qb.list()) {
            if (transRecord.extraCount == 0 && transRecord.tipFlag == 0) {
                total += transRecord.amount;
            }
        }
        return total;
    }

}
