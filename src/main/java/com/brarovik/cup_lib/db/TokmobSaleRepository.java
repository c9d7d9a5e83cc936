/*
 * Reads and updates sale rows in the tokmob_sale table through a greenDAO DAO. Besides invoice
 * lookup, it can overwrite the redeem and earn flags of one sale, and markBatched sets batchFlag
 * to 1 on given row ids. queryTransactions turns rows into SimpleTransInfo summaries in descending
 * invoice-number order. It leaves out rows with payResult 1 and, optionally, rows already batched,
 * which is how queryUnbatched skips sales that markBatched has flagged.
 */
package com.brarovik.cup_lib.db;

import android.text.TextUtils;

import com.brarovik.cup_lib.api.SimpleTransInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.db.TokmobSaleTable;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public final class TokmobSaleRepository {
    public final TokmobSaleTableDao tokmobSaleTableDao;

    public TokmobSaleRepository(TokmobSaleTableDao tokmobSaleTableDao) {
        this.tokmobSaleTableDao = tokmobSaleTableDao;
    }

    public TokmobSaleTable findByInvoiceNum(String invoiceNum) {
        TokmobSaleTableDao dao = this.tokmobSaleTableDao;
        QueryBuilder<TokmobSaleTable> queryBuilder = dao.queryBuilder();
        queryBuilder.where(TokmobSaleTableDao.Properties.InvoiceNum.eq(invoiceNum));
        // Returns null when no sale matches; unique() throws when several do.
        return queryBuilder.unique();
    }

    public void markBatched(ArrayList batchInvoiceNums) {
        if (batchInvoiceNums == null || batchInvoiceNums.size() == 0) return;
        // The elements are joined into an id IN list; for example, [4, 9] gives " where id in
        // (4,9)". Null or empty input returns before any SQL runs.
        final String postfix = " where id in (" + TextUtils.join(",", batchInvoiceNums) + ")";
        final Database database = tokmobSaleTableDao.getDatabase();
        database.execSQL("update tokmob_sale set batchFlag = 1" + postfix);
    }

    /**
     * Does nothing for a null or empty invoice number or when both flags are null. Otherwise it
     * loads the matching sale, changes only the non-null flags and writes the whole row back.
     */
    public void updatePayFlags(String invoiceNum, Byte redeemFlag, Byte earnFlag) {
        if (TextUtils.isEmpty(invoiceNum)) {
            return;
        }
        if (redeemFlag != null || earnFlag != null) {
            TokmobSaleTableDao dao = this.tokmobSaleTableDao;
            QueryBuilder<TokmobSaleTable> queryBuilder = dao.queryBuilder();
            queryBuilder.where(TokmobSaleTableDao.Properties.InvoiceNum.eq(invoiceNum));
            // If no sale has this invoice number, unique() returns null and the next flag
            // assignment throws NullPointerException.
            TokmobSaleTable sale = queryBuilder.unique();
            if (redeemFlag != null) {
                sale.redeemFlag = redeemFlag;
            }

            if (earnFlag != null) {
                sale.earnFlag = earnFlag;
            }

            dao.update(sale);
        }
    }

    public ArrayList<SimpleTransInfo> queryUnbatched() {
        return queryTransactions(true);
    }

    public ArrayList<SimpleTransInfo> queryTransactions(boolean onlyUnbatched) {
        ArrayList<SimpleTransInfo> transInfos = new ArrayList<>();
        TokmobSaleTableDao dao = this.tokmobSaleTableDao;
        QueryBuilder<TokmobSaleTable> queryBuilder = dao.queryBuilder();
        if (onlyUnbatched) {
            // batchFlag 1 marks records already included in a batch
            queryBuilder.where(TokmobSaleTableDao.Properties.BatchFlag.notEq(1));
        }

        // greenDAO combines repeated where calls with AND, so with onlyUnbatched a row must be
        // both unbatched and have payResult other than 1.
        queryBuilder.where(TokmobSaleTableDao.Properties.PayResult.notEq((byte) 1));
        queryBuilder.orderDesc(TokmobSaleTableDao.Properties.InvoiceNum);

        for (TokmobSaleTable res : queryBuilder.list()) {
            String dateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date(res.timeStamp));
            SimpleTransInfo info = new SimpleTransInfo();
            info.setId(res.id);
            // Every sale is reported as transaction type 1 with state true. Unlike the QR
            // summaries, the total and redeemed amounts stay in separate fields.
            info.setTransType(1);
            info.setTransAmount(res.totalAmt);
            info.setRedeemAmount(res.redeemAmt);
            info.setInvoiceNum(res.invoiceNum);
            // A non-numeric currencyCode makes Integer.parseInt throw, which aborts the whole
            // query.
            info.setCurrencyCode(Integer.parseInt(res.currencyCode));
            info.setTransYear(dateTime.substring(0, 4));
            info.setTransDate(dateTime.substring(4, 8));
            info.setTransTime(dateTime.substring(8));
            // Sets tokmobFlag to 1 for every sale summary and copies cardPayFlag unchanged into
            // tokmobPayFlag.
            info.setTokmobFlag((byte) 1);
            info.setTokmobPayFlag(res.cardPayFlag);
            info.setState(true);
            info.setCardBrand("");
            transInfos.add(info);
        }

        return transInfos;
    }
}
