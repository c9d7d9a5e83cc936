package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brarovik.cup_lib.preference.TptpBatchInfo;
import com.brarovik.jni.PrinterInterface;
import com.brarovik.tptp.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.batch.CloseBatchHistoryRepo;
import app.nfc.TerminalApp;

/** Close batch and the print menu from the home menu, on the stand-in card, printer and host. */
@RunWith(RobolectricTestRunner.class)
public class CloseBatchPrintTest {
    private Terminal terminal;

    @Before
    public void startAtHome() throws Exception {
        terminal = new Terminal();
    }

    @After
    public void stopHost() throws Exception {
        terminal.close();
    }

    /** A sale with the chip card, the customer copy declined; returns the row's invoice. */
    private String sale(String digits) throws Exception {
        terminal.tap("Purchase");
        terminal.settle(1000);
        terminal.amount(digits);
        // The receipt question only appears on approval. A declined sale goes straight to its
        // result.
        if (terminal.chipCard().contains("print customer copy")) {
            terminal.tap("Cancel");
        }
        // The row's token is the invoice number that the receipts print.
        String invoice = terminal.lastRow().token;
        terminal.backHome();
        return invoice;
    }

    private String closeBatch() throws Exception {
        terminal.tap("Close Batch");
        terminal.settle(1500);
        return terminal.screen();
    }

    @Test
    public void closeBatchAndPrintMenu() throws Exception {
        CloseBatchHistoryRepo history = CloseBatchHistoryRepo.getInstance();
        // the empty-batch rule (empty closes off): nothing in the batch ends locally
        TerminalApp.instance.terminalConfig.saveInt(68, 0);
        String screen = closeBatch();
        assertTrue(screen, screen.contains("No transaction in terminal"));
        assertTrue(terminal.host.log.isEmpty());
        terminal.backHome();
        // only a declined sale: the batch is closed locally into the history, the host not asked
        String declined = sale("1051");
        screen = closeBatch();
        assertTrue(screen, screen.contains("No transaction in terminal"));
        // The declined sale goes into the close history even though no close reached the host.
        assertTrue(history.hasInvoice(null, declined));
        // The log holds only the declined sale's request, so no close request was sent.
        assertEquals(1, terminal.host.log.size());
        terminal.backHome();

        sale("1000");
        String last = sale("2500");

        // print last, first out of paper: the retry prints it again, marked as a copy
        PrinterInterface.clear();
        PrinterInterface.setPaperPresent(false);
        terminal.tap("Print");
        terminal.settle(1000);
        terminal.tap("Print Last Transaction");
        terminal.settle(1000);
        assertTrue(terminal.screen(), terminal.screen().contains("Out of paper!!"));
        PrinterInterface.setPaperPresent(true);
        // Confirm retries the print once paper is back.
        terminal.tap("Confirm");
        terminal.settle(1000);
        if (terminal.screen().contains("print customer copy")) {
            terminal.tap("Cancel");
        }
        String receipt = PrinterInterface.printedText();
        assertTrue(receipt, receipt.contains("DUPLICATED") && receipt.contains("INVOICE:            " + last)
                && receipt.contains("TOTAL                  USD 25.00"));
        terminal.settle(2000);

        // print by invoice: an unknown invoice says so
        terminal.tap("Print Any Transaction");
        terminal.settle(500);
        // No sale in this test used this invoice number.
        terminal.type("999999999999");
        terminal.tap("Confirm");
        terminal.settle(500);
        assertTrue(terminal.screen(), terminal.screen().contains("transaction not exist"));
        terminal.settle(2000);
        terminal.activity.onBackPressed();
        terminal.backHome();

        // close batch by brand: ALL; the host closes the two sales, the report prints, the batch resets
        TerminalApp.instance.terminalConfig.saveInt(63, 1);
        PrinterInterface.clear();
        screen = closeBatch();
        assertTrue(screen, screen.contains("ALL"));
        terminal.tap("Confirm");
        terminal.settle(5000);
        assertTrue(terminal.screen(), terminal.screen().contains("APPROVED") && !terminal.screen().contains("printer exception"));
        String closed = terminal.host.log.get(terminal.host.log.size() - 1);
        // The close request carries the sales total 3500 = 1000 + 2500. The declined sale was
        // closed earlier and is not in it.
        assertTrue(closed, closed.startsWith("closed 0010010002+000000000000003500"));
        String report = PrinterInterface.printedText();
        assertTrue(report, report.contains("BATCH NUM:                     1")
                && report.contains("SALES          2       USD 35.00"));
        // The close moves the batch number from 1 to 2.
        assertEquals(2, TptpBatchInfo.getBatchNum());
        assertEquals(0, TptpBatchInfo.getBatchTotal().debitNum + TptpBatchInfo.getBatchTotal().creditNum);
        // The live rows are gone, but the last invoice remains in the close history.
        assertTrue(TerminalApp.instance.transDao.getAllTrans().isEmpty());
        assertTrue(history.hasInvoice("VISA", last));
        terminal.backHome();
        boolean settled = false;
        // Any recorded broadcast with ACTION_SETTLE proves that the close announced the
        // settlement.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            settled |= App.ACTION_SETTLE.equals(intent.getAction());
        }
        assertTrue(settled);
    }
}
