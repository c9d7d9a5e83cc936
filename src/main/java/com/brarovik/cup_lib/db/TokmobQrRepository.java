/*
 * Reads and updates QR transaction rows in the tokmob_qr table through a greenDAO DAO.
 * findByInvoiceNum fetches a single row by invoice number. queryTransactions maps rows, in
 * descending invoice-number order, into SimpleTransInfo summaries. markBatched sets batchFlag to 1
 * on the given row ids, so later queryUnbatched calls leave those rows out.
 */
package com.brarovik.cup_lib.db;

import android.text.TextUtils;

import com.brarovik.cup_lib.api.SimpleTransInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.db.TokmobQrTable;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public final class TokmobQrRepository {

    public final TokmobQrTableDao tokmobQrTableDao;

    public TokmobQrRepository(TokmobQrTableDao tokmobQrTableDao){
        this.tokmobQrTableDao = tokmobQrTableDao;
    }

    public TokmobQrTable findByInvoiceNum(String invoiceNum){
        TokmobQrTableDao dao = this.tokmobQrTableDao;
        QueryBuilder<TokmobQrTable> queryBuilder = dao.queryBuilder();
        queryBuilder.where(TokmobQrTableDao.Properties.InvoiceNum.eq(invoiceNum));
        // Returns null when no row matches; greenDAO's unique() throws when more than one row
        // matches.
        return queryBuilder.unique();
    }

    public void markBatched(ArrayList batchInvoiceNums) {
        // A null or empty list returns early, which also avoids building an empty "in ()" clause.
        if (batchInvoiceNums == null || batchInvoiceNums.size() == 0) return;
        // The elements are matched against the id column, joined by commas; for example, [3, 7]
        // gives " where id in (3,7)". The raw SQL does not update entity objects already loaded in
        // memory.
        final String postfix = " where id in (" + TextUtils.join(",", batchInvoiceNums) + ")";
        final Database database = tokmobQrTableDao.getDatabase();
        database.execSQL("update tokmob_qr set batchFlag = 1" + postfix);
    }

    public ArrayList<SimpleTransInfo> queryUnbatched(){
        return queryTransactions(true);
    }

    public ArrayList<SimpleTransInfo> queryTransactions(boolean onlyUnbatched){
        ArrayList<SimpleTransInfo> transInfos = new ArrayList<>();
        TokmobQrTableDao dao = this.tokmobQrTableDao;
        QueryBuilder<TokmobQrTable> queryBuilder = dao.queryBuilder();
        if (onlyUnbatched) {
            // batchFlag 1 marks records already included in a batch
            queryBuilder.where(TokmobQrTableDao.Properties.BatchFlag.notEq(1));
        }

        queryBuilder.orderDesc(TokmobQrTableDao.Properties.InvoiceNum);

        for (TokmobQrTable res : queryBuilder.list()) {
            // timeStamp is read as epoch milliseconds and formatted in the default time zone as 14
            // digits. The substrings [0,4), [4,8) and [8,14) below are therefore year, MMdd and
            // HHmmss.
            String dateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date(res.timeStamp));
            SimpleTransInfo info = new SimpleTransInfo();
            info.setId(res.id);
            byte status = res.status;
            // Status 1 maps to transaction type 39, status 2 to 44, and any other status,
            // including 0, to 38.
            info.setTransType(status == 1 ? 39 : status == 2 ? 44 : 38);
            info.setInvoiceNum(res.invoiceNum);
            // The transaction id is the text form of expiry. The currency code is parsed from
            // qrCode, so a non-numeric qrCode throws NumberFormatException and aborts the whole
            // query.
            info.setTransId(String.valueOf(res.expiry));
            info.setCurrencyCode(Integer.parseInt(res.qrCode));
            // The reported amount is amount plus redeemAmt, so a redeemed part is not shown
            // separately here.
            info.setTransAmount(res.amount + res.redeemAmt);
            info.setTransYear(dateTime.substring(0, 4));
            info.setTransDate(dateTime.substring(4, 8));
            info.setTransTime(dateTime.substring(8));
            String qrStatus = res.qrContent;
            // State is true only for status 2 with qrContent "Refunded" or status 0 with "Paid",
            // because && binds tighter than ||. A null qrContent throws here.
            info.setState(res.status == 2 && qrStatus.equals("Refunded") || res.status == 0 && qrStatus.equals("Paid"));
            info.setQrTransStatus(res.qrContent);
            info.setCardBrand("");
            transInfos.add(info);
        }

        return transInfos;
    }
}
