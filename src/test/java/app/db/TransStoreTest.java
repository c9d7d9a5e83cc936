/*
 * Saves and reads back records in the terminal's stores under Robolectric. Card sales go in
 * through TerminalApp.saveTrans and come back through transDao lookups. Tokmob QR and sale rows
 * leave their unbatched lists once marked batched, and TptpBatchInfo totals are reset by
 * closeBatch. Settings and close-batch history are also checked. All tests share
 * TerminalApp.instance and the static batch state.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.batch.CloseBatchHistory;
import app.batch.CloseBatchHistoryRepo;
import app.nfc.TerminalApp;

import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.cup_lib.api.SimpleTransInfo;
import com.brarovik.cup_lib.preference.TptpBatchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The stores the jobs write to, as TerminalApp joins them at start. */
@RunWith(RobolectricTestRunner.class)
public class TransStoreTest {

    /**
     * Built once when the class loads, in yyyyMMddHHmmss form, so every record made in a run
     * shares one timestamp: characters 0 to 4 are the year, 4 to 8 the month and day, and from 8
     * on the time.
     */
    private static final String NOW = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.ENGLISH)
            .format(new java.util.Date());

    /**
     * Builds a type-1 record whose token holds the invoice and whose serialNo holds the
     * transaction id, the two keys the lookups search; month, day and time always come from NOW,
     * so only the year argument can age a record.
     */
    private static TransRecord sale(String invoice, String transId, String year, long amount) {
        TransRecord sale = new TransRecord();
        sale.transType = 1;
        sale.token = invoice;
        sale.serialNo = transId;
        sale.year = year;
        sale.monthDay = NOW.substring(4, 8);
        sale.timeHms = NOW.substring(8);
        sale.amount = amount;
        sale.operatorNo = "4761739001010010";
        return sale;
    }

    @Test
    public void aSaleIsReadBackByInvoiceTransIdAndTypeAndOldOnesArePurged() {
        TerminalApp app = TerminalApp.instance;
        String year = NOW.substring(0, 4);
        app.saveTrans(sale("000000000001", "T1", year, 1250));

        TransRecord byInvoice = new TransRecord();
        // The int array filters by transaction type: type 1 is listed, so the row is found, while
        // the {2} lookup below misses the same invoice.
        assertTrue(app.transDao.loadByInvoiceNum("000000000001", byInvoice, new int[]{1}));
        assertEquals(1250, byInvoice.amount);
        assertEquals("4761739001010010", byInvoice.operatorNo);
        TransRecord byId = new TransRecord();
        // Lookup by serialNo; a filter naming several types still finds this type-1 record.
        assertTrue(app.transDao.loadByTransactionId("T1", byId, new int[]{1, 2}));
        assertEquals("000000000001", byId.token);
        assertFalse(app.transDao.loadByInvoiceNum("000000000001", new TransRecord(), new int[]{2}));

        // a record older than 90 days goes at the next save
        app.saveTrans(sale("000000000002", "T2", "2001", 300));
        // Saving T3 is what drops T2, whose year puts it outside the window; the null type filter
        // in the checks below finds invoice 3, so it applies no type restriction.
        app.saveTrans(sale("000000000003", "T3", year, 400));
        assertFalse(app.transDao.loadByInvoiceNum("000000000002", new TransRecord(), null));
        assertTrue(app.transDao.loadByInvoiceNum("000000000003", new TransRecord(), null));
    }

    @Test
    public void tokmobPaymentsAreListedUntilTheirBatchCloses() {
        TerminalApp app = TerminalApp.instance;
        TokmobQrTable qr = new TokmobQrTable();
        qr.invoiceNum = "000000000010";
        qr.timeStamp = System.currentTimeMillis();
        qr.amount = 500;
        qr.qrCode = "840";
        qr.qrContent = "Paid";
        // save fills in qr.id, which markBatched takes later; the row stored with content Paid is
        // expected to come back with isState true.
        app.tokmobQrDao.tokmobQrTableDao.save(qr);
        TokmobSaleTable gems = new TokmobSaleTable();
        gems.invoiceNum = "000000000011";
        gems.timeStamp = System.currentTimeMillis();
        gems.currencyCode = "840";
        gems.totalAmt = 900;
        app.tokmobSaleDao.tokmobSaleTableDao.save(gems);

        ArrayList<SimpleTransInfo> qrs = app.tokmobQrDao.queryUnbatched();
        assertEquals(1, qrs.size());
        assertEquals(500, qrs.get(0).getTransAmount());
        assertTrue(qrs.get(0).isState());
        assertEquals(900, app.tokmobSaleDao.queryUnbatched().get(0).getTransAmount());

        // markBatched takes the ids of the rows to move out of the unbatched query, after which
        // both lists must be empty.
        app.tokmobQrDao.markBatched(new ArrayList<>(Arrays.asList(qr.id)));
        app.tokmobSaleDao.markBatched(new ArrayList<>(Arrays.asList(gems.id)));
        assertTrue(app.tokmobQrDao.queryUnbatched().isEmpty());
        assertTrue(app.tokmobSaleDao.queryUnbatched().isEmpty());
    }

    @Test
    public void batchTotalsCountSalesAndVoidsAndCloseBatchResetsThem() {
        // The batch number is static, so it is read first and the check after closeBatch is
        // relative to it.
        int batch = TptpBatchInfo.getBatchNum();
        TptpBatchInfo.calcTrans(sale("000000000020", "T20", "2026", 1000));
        TptpBatchInfo.calcTrans(sale("000000000021", "T21", "2026", 500));
        TransRecord voided = sale("000000000022", "T22", "2026", 500);
        // Type 102 with batchCount 1 is expected to undo the 500 sale: the two sales make 1500
        // over two debits, the void takes them to 1000 over one, and the reversal count becomes 1.
        voided.transType = 102;
        voided.batchCount = 1;
        TptpBatchInfo.calcTrans(voided);
        assertEquals(1, TptpBatchInfo.getBatchTotal().getDebitNum());
        assertEquals(1000, TptpBatchInfo.getBatchTotal().getDebitAmount());
        assertEquals(1, TptpBatchInfo.getBatchReversal().count);

        // closeBatch zeroes the debit and reversal counts and raises the batch number by exactly
        // one.
        TptpBatchInfo.closeBatch();
        assertEquals(0, TptpBatchInfo.getBatchTotal().getDebitNum());
        assertEquals(0, TptpBatchInfo.getBatchReversal().count);
        assertEquals(batch + 1, TptpBatchInfo.getBatchNum());
    }

    @Test
    public void settingsAndCloseBatchHistoryAreKept() {
        TerminalApp app = TerminalApp.instance;
        assertEquals("", SetSingleParam.getIp());
        // String setting 3 and int setting 18 are what SetSingleParam reports as the host IP and
        // port.
        app.terminalConfig.saveStr(3, "127.0.0.1");
        app.terminalConfig.saveInt(18, 5050);
        assertEquals("127.0.0.1", SetSingleParam.getIp());
        assertEquals(5050, SetSingleParam.getPort());

        CloseBatchHistoryRepo repo = CloseBatchHistoryRepo.getInstance();
        // One group is keyed by the millisecond value; its entry holds a label, a six-digit number
        // and an invoice range whose end is read back as invoiceEnd.
        repo.addHistoryGroup(1700000000000L, new ArrayList<>(Arrays.asList(
                new CloseBatchHistory("VISA", "000001", "000000000001", "000000000009"))));
        ArrayList<CloseBatchHistory> histories = repo.getHistories(1700000000000L);
        assertEquals(1, histories.size());
        assertEquals("000000000009", histories.get(0).invoiceEnd);
        // Invoice 5 was never stored by itself, yet it lies between 1 and 9, so the range check
        // reports it.
        assertTrue(repo.hasInvoice("VISA", "000000000005"));
    }
}
