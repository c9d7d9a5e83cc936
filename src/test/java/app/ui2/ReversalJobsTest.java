package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.brarovik.jni.PrinterInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.card.OnlineTransProcess;
import app.db.TransRecord;
import app.nfc.TerminalApp;

/**
 * Reversals, adjustments and declined receipts driven from the home menu, against the stand-in host.
 * A manual reversal or an adjustment finds its original by the host's transaction id (column
 * transactionId, TransRecord.serialNo); nothing in the host's answer fills it
 * (TxnMessageBuilder.parseResponse has no field for it), so both end at "Cannot find original
 * transaction" before anything goes to the host.
 */
@RunWith(RobolectricTestRunner.class)
public class ReversalJobsTest {
    private Terminal terminal;

    @Before
    public void startAtHome() throws Exception {
        terminal = new Terminal();
    }

    @After
    public void stopHost() throws Exception {
        terminal.close();
    }

    /**
     * Counts every stored row. An unchanged count shows a refused job stored nothing.
     */
    private int rows() {
        return TerminalApp.instance.transDao.dao.loadAll().size();
    }

    /** One terminal for the class: the jobs follow each other as on one terminal. */
    @Test
    public void reversalAdjustmentAutoReversalAndDeclinedReceipts() throws Exception {
        // the host's read timeout (int 13, seconds) low, before the link to the host opens with it
        TerminalApp.instance.terminalConfig.saveInt(13, 2);
        // the original: an approved sale; the host's answer carries no transaction id, so the row has none
        terminal.tap("Purchase");
        terminal.waitFor("Confirm");
        terminal.amount("1000");
        terminal.chipCard();
        terminal.tap("Cancel");
        terminal.backHome();
        TransRecord sale = terminal.lastRow();
        // rawData holds three characters: "000" for this approved sale and "051" for the declined
        // one below.
        assertEquals("000", new String(sale.rawData));
        assertEquals("", sale.serialNo);
        // These baselines are taken after the sale. The refused jobs below must leave both
        // unchanged.
        int hostRequests = terminal.host.log.size();
        int saved = rows();

        // manual reversal: a wrong password is refused and nothing starts
        terminal.tap("Reversal");
        terminal.waitFor("Enter the reversal password");
        terminal.type("111111");
        terminal.tap("Confirm");
        assertTrue(terminal.screen(), terminal.screen().contains("Authentication failed"));
        terminal.backHome();
        // the right one asks the original transaction id; no row has it, so the reversal ends there
        terminal.tap("Reversal");
        terminal.waitFor("Enter the reversal password");
        terminal.type("123456");
        terminal.tap("Confirm");
        terminal.waitFor("Confirm");
        // The sale's invoice is typed as the id. Since the sale's serialNo is empty, no row
        // matches it.
        terminal.type(sale.token);
        terminal.tap("Confirm");
        String result = terminal.waitFor("Reason:");
        assertTrue(result, result.contains("FAILED") && result.contains("Cannot find original transaction"));
        assertEquals(hostRequests, terminal.host.log.size());
        assertEquals(saved, rows());
        assertEquals(0, terminal.lastRow().tipFlag); // the sale is not voided
        terminal.backHome();

        // purchase adjustment: the same lookup of the original by its transaction id
        terminal.tap("Purchase Adjustment");
        terminal.waitFor("Confirm");
        terminal.type(sale.token);
        terminal.tap("Confirm");
        result = terminal.waitFor("Reason:");
        assertTrue(result, result.contains("FAILED") && result.contains("Cannot find original transaction"));
        assertEquals(hostRequests, terminal.host.log.size());
        terminal.backHome();

        // declined sale with declined receipts on (int 66): the failed receipt with the host's reason
        TerminalApp.instance.terminalConfig.saveInt(66, 1);
        PrinterInterface.clear();
        terminal.tap("Purchase");
        terminal.waitFor("Confirm");
        // 1000 was approved above, and 1051 is the amount this host declines.
        terminal.amount("1051");
        terminal.chipCard();
        result = terminal.waitFor("print customer copy");
        assertTrue(result, result.contains("FAILED") && result.contains("Transaction declined"));
        String receipt = PrinterInterface.printedText();
        assertTrue(receipt, receipt.contains("476173******0010") && receipt.contains("FAILED REASON: Transaction declined"));
        assertTrue(terminal.host.log.get(terminal.host.log.size() - 1).startsWith("declined "));
        assertEquals("051", new String(terminal.lastRow().rawData));
        terminal.tap("Cancel");
        terminal.backHome();
        // and off: no receipt
        TerminalApp.instance.terminalConfig.saveInt(66, 0);
        PrinterInterface.clear();
        terminal.tap("Purchase");
        terminal.waitFor("Confirm");
        terminal.amount("1051");
        terminal.chipCard();
        result = terminal.waitFor("Transaction declined");
        // Waits so a late customer-copy prompt would have shown before its absence is checked.
        terminal.settle(1500);
        assertTrue(result, result.contains("FAILED") && !terminal.screen().contains("print customer copy"));
        // The printer was cleared before this sale, so an empty string means nothing printed.
        assertEquals("", PrinterInterface.printedText());
        terminal.backHome();

        // a sale the host does not answer: the read times out, the reversal stays on file
        terminal.host.answering(false);
        // The 30 s bound below holds only with the 2 s read timeout set at the start.
        long start = System.currentTimeMillis();
        terminal.tap("Purchase");
        terminal.waitFor("Confirm");
        terminal.amount("2000");
        terminal.chipCard();
        result = terminal.waitFor("Reason:");
        assertTrue(result, result.contains("FAILED") && result.contains("Communication read timeout"));
        assertTrue(System.currentTimeMillis() - start < 30000);
        // The unanswered sale's reversal stays on file until a later request can send it.
        assertTrue(OnlineTransProcess.reversalFile().exists());
        assertEquals("unanswered", terminal.host.log.get(terminal.host.log.size() - 1));
        terminal.backHome();
        // the next sale sends the reversal first, then itself
        terminal.host.answering(true);
        // This is the index the next host request takes.
        int n = terminal.host.log.size();
        terminal.tap("Purchase");
        terminal.waitFor("Confirm");
        terminal.amount("3000");
        terminal.chipCard();
        // The first wait is for the customer-copy prompt, the second for the result after it is
        // declined.
        result = terminal.waitFor("print customer copy");
        terminal.tap("Cancel");
        result = terminal.waitFor("APPROVED");
        assertTrue(result, result.contains("USD 30.00"));
        assertTrue(terminal.host.log.get(n).startsWith("reversal ") && terminal.host.log.get(n).contains("\u001c2000\u001c"));
        assertTrue(terminal.host.log.get(n + 1).startsWith("approved ") && terminal.host.log.get(n + 1).contains("\u001c3000\u001c"));
        // Once the reversal is sent, it is off file.
        assertFalse(OnlineTransProcess.reversalFile().exists());
    }
}
