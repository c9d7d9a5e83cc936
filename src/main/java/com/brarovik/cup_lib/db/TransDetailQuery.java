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

import p9.j_2;

/**
 * Reads transaction detail rows through one shared cursor and wraps the detail table DAO for
 * lookups and flag updates. The cursor is set by query and released by close or by moveAndRead.
 */
public final class TransDetailQuery {
    public Cursor cursor;

    public TransDetailQuery(TransDetailTableDao dao) {
        this.cursor = null;
        this.dao = dao;
    }

    public void close() {
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
    }

    // The low 4 bits of mode choose the cursor move; bit 0x10000 closes the cursor after the row is read.
    public boolean moveAndRead(TransDetailInfo init, int mode) {
        // A null cursor counts as -1 rows, so null and empty results both fall through to close()
        // and return false.
        if ((this.cursor == null ? -1 : this.cursor.getCount()) > 0) {
            // 65536 is 0x10000. When this bit is set, the cursor is closed after a successful
            // read, and also when the move fails.
            boolean close = (65536 & mode) == 65536;
            boolean move = false;
            // Values 0 and 3 both land on the first row. Values 5 to 15 leave move false, which
            // counts as a failed move.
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
            if (move) {
                // The column order here must match the projection of the query that opened the
                // cursor. Every value is read by index, so inserting or reordering a column shifts
                // every field after it.
                init.recordId = this.cursor.isNull(0) ? null : Long.valueOf(this.cursor.getLong(0));
                init.column1 = this.cursor.getInt(1);
                init.column2 = this.cursor.getInt(2);
                init.column3 = this.cursor.getInt(3);
                init.cardNo = this.cursor.isNull(4) ? null : this.cursor.getString(4);
                // Small flag columns are read as short and narrowed to byte, so any value outside
                // -128..127 wraps. For example, 200 becomes -56.
                init.column5 = (byte) this.cursor.getShort(5);
                init.column6 = (byte) this.cursor.getShort(6);
                init.column7 = this.cursor.isNull(7) ? null : this.cursor.getString(7);
                init.column8 = (byte) this.cursor.getShort(8);
                init.transType = this.cursor.getInt(9);
                init.year = this.cursor.isNull(10) ? null : this.cursor.getString(10);
                init.monthDay = this.cursor.isNull(11) ? null : this.cursor.getString(11);
                init.timeHms = this.cursor.isNull(12) ? null : this.cursor.getString(12);
                init.column13 = this.cursor.isNull(13) ? null : this.cursor.getString(13);
                init.column14 = this.cursor.isNull(14) ? null : this.cursor.getString(14);
                init.terminalNo = this.cursor.isNull(15) ? null : this.cursor.getString(15);
                init.column16 = this.cursor.isNull(16) ? null : this.cursor.getString(16);
                init.column17 = this.cursor.isNull(17) ? null : this.cursor.getString(17);
                init.amount = this.cursor.getLong(18);
                init.column19 = this.cursor.getLong(19);
                init.column20 = this.cursor.getLong(20);
                init.installments = this.cursor.getInt(21);
                init.column22 = this.cursor.getLong(22);
                init.balance = this.cursor.getLong(23);
                init.cardName = this.cursor.isNull(24) ? null : this.cursor.getString(24);
                init.receiptNo = this.cursor.getLong(25);
                init.column26 = this.cursor.isNull(26) ? null : this.cursor.getString(26);
                init.column27 = this.cursor.isNull(27) ? null : this.cursor.getString(27);
                init.column28 = this.cursor.isNull(28) ? null : this.cursor.getString(28);
                init.column29 = this.cursor.getLong(29);
                init.column30 = this.cursor.getLong(30);
                init.column31 = this.cursor.isNull(31) ? null : this.cursor.getString(31);
                init.column32 = this.cursor.getLong(32);
                init.column33 = this.cursor.isNull(33) ? null : this.cursor.getString(33);
                init.column34 = this.cursor.isNull(34) ? null : this.cursor.getString(34);
                init.column35 = this.cursor.isNull(35) ? null : this.cursor.getString(35);
                init.column36 = this.cursor.isNull(36) ? null : this.cursor.getString(36);
                init.column37 = this.cursor.isNull(37) ? null : this.cursor.getString(37);
                init.column38 = this.cursor.isNull(38) ? null : this.cursor.getString(38);
                init.column39 = this.cursor.isNull(39) ? null : this.cursor.getString(39);
                init.token = this.cursor.isNull(40) ? null : this.cursor.getString(40);
                init.column41 = this.cursor.isNull(41) ? null : this.cursor.getBlob(41);
                init.column42 = this.cursor.isNull(42) ? null : this.cursor.getBlob(42);
                init.column43 = this.cursor.isNull(43) ? null : this.cursor.getString(43);
                init.column44 = this.cursor.isNull(44) ? null : this.cursor.getString(44);
                init.column45 = this.cursor.isNull(45) ? null : this.cursor.getString(45);
                init.column46 = this.cursor.getInt(46);
                init.column47 = this.cursor.isNull(47) ? null : this.cursor.getString(47);
                init.column48 = this.cursor.isNull(48) ? null : this.cursor.getString(48);
                init.column49 = this.cursor.isNull(49) ? null : this.cursor.getString(49);
                init.column50 = this.cursor.isNull(50) ? null : this.cursor.getString(50);
                init.serialNo = this.cursor.isNull(51) ? null : this.cursor.getString(51);
                init.column52 = this.cursor.isNull(52) ? null : this.cursor.getString(52);
                init.column53 = this.cursor.isNull(53) ? null : this.cursor.getString(53);
                init.column54 = (byte) this.cursor.getShort(54);
                init.column55 = this.cursor.isNull(55) ? null : this.cursor.getString(55);
                init.column56 = this.cursor.isNull(56) ? null : this.cursor.getString(56);
                init.column57 = this.cursor.isNull(57) ? null : this.cursor.getString(57);
                init.column58 = this.cursor.isNull(58) ? null : this.cursor.getString(58);
                init.column59 = this.cursor.isNull(59) ? null : this.cursor.getString(59);
                init.reversalReason = this.cursor.isNull(60) ? null : this.cursor.getString(60);
                init.column61 = this.cursor.isNull(61) ? null : this.cursor.getString(61);
                init.column62 = this.cursor.isNull(62) ? null : this.cursor.getString(62);
                init.column63 = this.cursor.isNull(63) ? null : this.cursor.getString(63);
                init.column64 = this.cursor.isNull(64) ? null : this.cursor.getString(64);
                init.column65 = this.cursor.isNull(65) ? null : this.cursor.getString(65);
                init.column66 = this.cursor.isNull(66) ? null : this.cursor.getString(66);
                init.column67 = this.cursor.getLong(67);
                init.column68 = this.cursor.isNull(68) ? null : this.cursor.getString(68);
                init.column69 = this.cursor.isNull(69) ? null : this.cursor.getString(69);
                init.column70 = this.cursor.isNull(70) ? null : this.cursor.getString(70);
                init.column71 = this.cursor.isNull(71) ? null : this.cursor.getString(71);
                init.column72 = this.cursor.isNull(72) ? null : this.cursor.getString(72);
                init.column73 = this.cursor.isNull(73) ? null : this.cursor.getString(73);
                init.merchantName = this.cursor.isNull(74) ? null : this.cursor.getString(74);
                init.column75 = this.cursor.getInt(75);
                init.column76 = this.cursor.getInt(76);
                init.column77 = this.cursor.getInt(77);
                init.column78 = this.cursor.isNull(78) ? null : this.cursor.getString(78);
                init.column79 = this.cursor.isNull(79) ? null : this.cursor.getString(79);
                init.column80 = this.cursor.isNull(80) ? null : this.cursor.getString(80);
                init.column81 = this.cursor.isNull(81) ? null : this.cursor.getString(81);
                init.column82 = this.cursor.getInt(82);
                init.column83 = this.cursor.isNull(83) ? null : this.cursor.getString(83);
                init.column84 = this.cursor.isNull(84) ? null : this.cursor.getString(84);
                init.column85 = this.cursor.isNull(85) ? null : this.cursor.getString(85);
                init.column86 = (byte) this.cursor.getShort(86);
                init.column87 = (byte) this.cursor.getShort(87);
                init.tipFlag = (byte) this.cursor.getShort(88);
                init.refundFlag = (byte) this.cursor.getShort(89);
                init.column90 = (byte) this.cursor.getShort(90);
                init.column91 = (byte) this.cursor.getShort(91);
                init.column92 = (byte) this.cursor.getShort(92);
                init.column93 = (byte) this.cursor.getShort(93);
                init.column94 = (byte) this.cursor.getShort(94);
                init.column95 = (byte) this.cursor.getShort(95);
                init.column96 = (byte) this.cursor.getShort(96);
                init.column97 = (byte) this.cursor.getShort(97);
                init.extraCount = this.cursor.getInt(98);
                init.column99 = this.cursor.isNull(99) ? null : this.cursor.getString(99);
                init.authFlag = (byte) this.cursor.getShort(100);
                init.column101 = this.cursor.isNull(101) ? null : this.cursor.getString(101);
                init.column102 = this.cursor.isNull(102) ? null : this.cursor.getString(102);
                // Closing here leaves the field holding the closed cursor. A later moveAndRead
                // would call getCount on the closed cursor, unlike close(), which also sets the
                // field to null.
                if (close) {
                    this.cursor.close();
                }
                return true;
            }
            // A failed move without the close bit keeps the cursor open, so the caller can still
            // try another direction.
            if (!close) {
                return false;
            }
        }
        close();
        return false;
    }

    // Copies every non-null field of the source record onto the target record.
    public static void copyFields(TransRecord tr, TransRecord explain) {
        tr.transType = explain.transType;
        for (Field f : TransRecord.class.getDeclaredFields()) {
            f.setAccessible(true);
            try {
                Object value = f.get(explain);
                if (value != null) {
                    f.set(tr, value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static SimpleTransInfo toSimpleTransInfo(TransRecord src) {
        SimpleTransInfo dest = new SimpleTransInfo();
        dest.setId(src.recordId);
        dest.setPan(src.cardNo);
        String terminalNo = src.terminalNo;
        boolean org = TextUtils.isEmpty(terminalNo);
        // When the stored brand is empty, it is derived from the reason and card number fields.
        if (org) {
            terminalNo = CupApi.getInstance().getCardOrg(src.reversalReason, src.cardNo);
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
        // When both fields are non-empty, the card name value overwrites the merchant name value
        // as currency code. A non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(src.cardName)) {
            dest.setCurrencyCode(Integer.parseInt(src.cardName));
        }

        long transAmount;
        // Types 10, 11 and 20 report the installments field and type 9 reports amount. Other types
        // with a non-empty card name report balance minus receiptNo, where a negative receiptNo
        // counts as 0. For example, balance 5000 and receiptNo 1200 give 3800.
        switch (src.transType) {
            case 20:
            case 10:
            case 11:
                transAmount = src.installments;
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
        String tempInvoiceNum = src.token;
        if (tempInvoiceNum != null) {
            dest.setInvoiceNum(tempInvoiceNum);
        }
        String tempTransId = src.serialNo;
        if (tempTransId != null) {
            dest.setTransId(tempTransId);
        }
        // State is true only when extraCount is 0.
        dest.setState(src.extraCount == 0);
        dest.setTokmobFlag(src.authFlag);
        return dest;
    }

    public final TransDetailTableDao dao;

    public ArrayList<SimpleTransInfo> getAllTrans() {
        return getAllTransByOrg(null);
    }

    /**
     * Lists records with batch flag not 1 and type not 2, newest invoice number first, optionally
     * filtered by organisation. A null org keeps every record.
     */
    public ArrayList<SimpleTransInfo> getAllTransByOrg(String org) {
        j_2[] conditions = new j_2[0];
        boolean keep;

        Log.i("CUP", "GetAllTrans in");
        ArrayList<SimpleTransInfo> arrayList = new ArrayList<>();

        // Prepared before the query so the history repository is ready when records are read.
        CloseBatchHistoryRepo.prepare();

        p9.h_2<TransRecord> qb = new p9.h_2<>(this.dao);
        qb.a.a(qb.e(TransDetailTableDao.Properties.BatchFlag.b(1), TransDetailTableDao.Properties.TransType.a(2)), conditions);
        qb.f(" DESC", TransDetailTableDao.Properties.InvoiceNum);
        for (TransRecord transRecord : (ArrayList<TransRecord>) qb.d()) {
            if (org == null || org.equals(CupApi.getInstance().getTransOrg(transRecord))) {
                // Type 2 records stay only when all of these hold: not voided (tipFlag not 1), no
                // type-3 record links to them, keeping is enabled, and they are within the
                // configured keep window. Any parse failure drops the record.
                if (transRecord.transType == 2) {
                    String oldTransId = transRecord.serialNo;
                    if (transRecord.tipFlag != 1 && !loadByOldTransactionId(oldTransId, new TransRecord(), new int[]{3})) {
                        try {
                            if (SetSingleParam.isEnableKeepPreAuth()) {
                                // Days are converted to milliseconds. For example, 7 days gives
                                // 604800000. The multiplication is int until the final 1000L, so a
                                // very large day count can overflow.
                                long m = SetSingleParam.getPreAuthKeepDay() * 24 * 3600 * 1000L;
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                                // Year, month-day and time are concatenated into yyyyMMddHHmmss. A
                                // null part yields "null" in the text and fails the parse.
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
     * Only the first match is copied into items. An empty id returns false without a query. An
     * empty tran array leaves the type condition null.
     */
    public boolean loadByOldTransactionId(String invoiceNum, TransRecord items, int[] tran) {
        boolean prop = false;
        if (TextUtils.isEmpty(invoiceNum)) {
            return false;
        }
        j_2.a_2 TransTypes = null;
        p9.h_2<TransRecord> qb = new p9.h_2<>(this.dao);
        for (int i = 0; i < tran.length; i++) {
            if (i == 0) {
                TransTypes = TransDetailTableDao.Properties.TransType.a(tran[i]);
            } else {
                TransTypes = qb.e(TransTypes, TransDetailTableDao.Properties.TransType.a(tran[i]));
            }
        }
        j_2.b_2 prop2 = TransDetailTableDao.Properties.OldTransactionId.a(invoiceNum);
        j_2[] conditions = {TransTypes};
        qb.a.a(prop2, conditions);
        ArrayList<TransRecord> list = qb.d();
        if (!list.isEmpty()) {
            copyFields(items, list.get(0));
            prop = true;
        }
        return prop;
    }

    /**
     * Unlike the other loaders, this does not check for an empty rrn, and tran must not be null.
     */
    public boolean loadByRrn(String locale, TransDetailInfo rc, int[] tran) {
        boolean prop = false;
        j_2.a_2 TransTypes = null;
        p9.h_2<TransRecord> qb = new p9.h_2<>(this.dao);
        for (int i = 0; i < tran.length; i++) {
            if (i == 0) {
                TransTypes = TransDetailTableDao.Properties.TransType.a(tran[i]);
            } else {
                TransTypes = qb.e(TransTypes, TransDetailTableDao.Properties.TransType.a(tran[i]));
            }
        }
        j_2.b_2 prop2 = TransDetailTableDao.Properties.Rrn.a(locale);
        j_2[] conditions = {TransTypes};
        qb.a.a(prop2, conditions);
        ArrayList<TransRecord> list = qb.d();
        if (list.size() > 0) {
            copyFields(rc, list.get(0));
            prop = true;
        }
        return prop;
    }

    /**
     * A null tran means the type is not filtered. A non-null tran ORs all listed types together.
     */
    public boolean loadByTransactionId(String invoiceNum, TransRecord items, int[] tran) {
        if (TextUtils.isEmpty(invoiceNum)) {
            return false;
        }
        p9.h_2<TransRecord> qb = new p9.h_2<>(this.dao);
        boolean prop;
        if (tran == null) {
            qb.a.a(TransDetailTableDao.Properties.TransactionId.a(invoiceNum));
        } else {
            j_2.a_2 TransTypes = null;
            for (int i = 0; i < tran.length; i++) {
                if (i == 0) {
                    TransTypes = TransDetailTableDao.Properties.TransType.a(tran[i]);
                } else {
                    TransTypes = qb.e(TransTypes, TransDetailTableDao.Properties.TransType.a(tran[i]));
                }
            }
            qb.a.a(TransDetailTableDao.Properties.TransactionId.a(invoiceNum), TransTypes);
        }
        ArrayList<TransRecord> list = qb.d();
        if (list.size() > 0) {
            copyFields(items, list.get(0));
            prop = true;
        } else {
            prop = false;
        }
        return prop;
    }

    public boolean loadByInvoiceNum(String invoiceNum, TransRecord items, int[] tran) {
        if (TextUtils.isEmpty(invoiceNum)) {
            return false;
        }
        j_2.a_2 TransTypes = null;
        p9.h_2<TransRecord> qb = new p9.h_2<>(this.dao);
        if (tran == null) {
            qb.a.a(TransDetailTableDao.Properties.InvoiceNum.a(invoiceNum));
        } else {
            for (int i = 0; i < tran.length; i++) {
                if (i == 0) {
                    TransTypes = TransDetailTableDao.Properties.TransType.a(tran[i]);
                } else {
                    TransTypes = qb.e(TransTypes, TransDetailTableDao.Properties.TransType.a(tran[i]));
                }
            }
            qb.a.a(TransDetailTableDao.Properties.InvoiceNum.a(invoiceNum), TransTypes);
        }
        // Descending invoice order makes list.get(0) the highest invoice number among the matches.
        qb.f(" DESC", TransDetailTableDao.Properties.InvoiceNum);
        ArrayList<TransRecord> list = qb.d();
        if (list.size() <= 0) {
            return false;
        }
        copyFields(items, list.get(0));
        return true;
    }

    public boolean moveToNext(TransDetailInfo iCallBack) {
        if (this.cursor == null) {
            return false;
        }
        return moveAndRead(iCallBack, 1);
    }

    /**
     * startWith limits rows to batch flag neither 1 nor 2. Rows are ordered by ascending invoice
     * so moveToNext walks forward. The raw cursor is kept for later moveToNext calls, and the
     * caller must close it.
     */
    public boolean query(TransDetailInfo iCallBack, boolean startWith) {
        p9.h_2<TransRecord> qb = new p9.h_2<>(this.dao);
        if (startWith) {
            l9.d batchFlag = TransDetailTableDao.Properties.BatchFlag;
            j_2.b_2 notFirst = batchFlag.b(1);
            j_2[] conditions = {batchFlag.b((byte) 2)};
            qb.a.a(notFirst, conditions);
        }
        qb.f(" ASC", TransDetailTableDao.Properties.InvoiceNum);
        String sql = qb.c().toString();
        Object[] values = qb.c.toArray();
        // Builds the query directly so that a raw cursor can be opened instead of a list of loaded
        // entities.
        p9.a_2 query = (p9.e_2) new p9.e_2.a_2<>(this.dao, sql, p9.a_2.b(values)).b();
        query.a();
        m9.a_2 db = query.a.b;
        String querySql = query.c;
        this.cursor = db.f(query.d, querySql);
        return moveAndRead(iCallBack, 0);
    }

    public TransRecord loadByAidlIndex(String aidlTransIdx) {
        p9.h_2<TransRecord> qb = new p9.h_2<>(this.dao);
        qb.a.a(TransDetailTableDao.Properties.AidlTransIdx.a(aidlTransIdx), new j_2[0]);
        return (TransRecord) qb.g();
    }

    public void markBatched(ArrayList arrayList) {
        if (arrayList != null) {
            if (arrayList.size() != 0) {
                // The ids are joined straight into the SQL. The list must hold numeric ids only,
                // and a null or empty list skips the update.
                this.dao.b.d("update trans_detail set batchFlag = 1 where id in (" + TextUtils.join(",", arrayList) + ")");
            }
        }
    }

    public void markVoided(String transactionId) {
        if (!TextUtils.isEmpty(transactionId)) {
            p9.h_2<TransRecord> qb = new p9.h_2<>(this.dao);
            qb.a.a(TransDetailTableDao.Properties.TransactionId.a(transactionId), new j_2[0]);
            TransRecord record = (TransRecord) qb.g();
            if (record == null) {
                // A void whose original record is not stored locally is skipped silently, and the
                // method does not report it.
                Log.w("TransDetail", "skip void flag update because original transaction is not local");
                return;
            }
            record.tipFlag = 1;
            this.dao.t(record);
        }
    }

    public void resetOriginalTip(String transactionId) {
        if (!TextUtils.isEmpty(transactionId)) {
            try {
                p9.h_2<TransRecord> qb = new p9.h_2<>(this.dao);
                qb.a.a(TransDetailTableDao.Properties.TransactionId.a(transactionId), new j_2[0]);
                TransRecord record = (TransRecord) qb.g();
                if (record == null) {
                    return;
                }
                record.refundFlag = 0;
                this.dao.t(record);
            } catch (Exception e) {
                Log.e("TransDetail", "find original trans exception");
                e.printStackTrace();
            }
        }
    }

    public boolean updateTipAdjustment(long amount, String transactionId, int transType) {
        if (TextUtils.isEmpty(transactionId)) {
            return false;
        }
        // Zero or negative amount or type is rejected before any lookup. Only a type-1 record
        // matching the transaction id is updated, and refundFlag is set to 1 to mark it.
        if (amount <= 0 || transType <= 0) {
            return false;
        }
        try {
            p9.h_2<TransRecord> qb = new p9.h_2<>(this.dao);
            j_2[] conditions = {TransDetailTableDao.Properties.TransType.a(1)};
            qb.a.a(TransDetailTableDao.Properties.TransactionId.a(transactionId), conditions);
            TransRecord record = (TransRecord) qb.g();
            if (record == null) {
                return false;
            }
            record.amount = amount;
            record.installments = transType;
            record.refundFlag = 1;
            this.dao.t(record);
            return true;
        } catch (Exception e) {
            Log.e("TransDetail", "update original tip adjustment exception", e);
            return false;
        }
    }

    /**
     * Sums the amounts of linked records of the given types, counting only records with extraCount
     * 0 and tipFlag 0. An empty oldTrans returns 0, and a null tran throws.
     */
    public long sumAmount(int[] tran, String oldTrans) {
        if (TextUtils.isEmpty(oldTrans)) {
            return 0;
        }
        j_2.a_2 type = null;
        p9.h_2<TransRecord> qb = new p9.h_2<>(this.dao);
        for (int i = 0; i < tran.length; i++) {
            if (i == 0) {
                type = TransDetailTableDao.Properties.TransType.a(tran[i]);
            } else {
                type = qb.e(type, TransDetailTableDao.Properties.TransType.a(tran[i]));
            }
        }
        j_2.b_2 type2 = TransDetailTableDao.Properties.OldTransactionId.a(oldTrans);
        j_2[] conditions = {type};
        qb.a.a(type2, conditions);
        long total = 0;
        for (TransRecord transRecord : (ArrayList<TransRecord>) qb.d()) {
            if (transRecord.extraCount == 0 && transRecord.tipFlag == 0) {
                total += transRecord.amount;
            }
        }
        return total;
    }

}
