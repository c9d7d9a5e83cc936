package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarovik.cup_lib.preference.TptpBatchInfo;
import com.brarovik.jni.PrinterInterface;
import com.brarovik.jni.TestCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.nfc.TerminalApp;

/** The bank menu's card jobs (switch 1/9 on) driven from the home menu as a person does. */
@RunWith(RobolectricTestRunner.class)
public class BankJobsTest {
    private Terminal terminal;

    @Before
    public void startAtHome() throws Exception {
        // Both switches are saved before the Terminal is created, so the first home menu already
        // has them.
        TerminalApp.instance.terminalConfig.saveSwitch(1, 9, true);
        TerminalApp.instance.terminalConfig.saveSwitch(0, 103, true); // e-gift shown on the menu
        terminal = new Terminal();
    }

    @After
    public void stopHost() throws Exception {
        // @After runs even when an assertion failed, so the host is always released.
        terminal.close();
    }

    /** One engine per test run: the jobs follow each other as on one terminal. */
    @Test
    public void bankJobsFromTheHomeMenu() throws Exception {
        // Rows from earlier tests may already be in the batch, so the totals are checked as
        // differences from here.
        TptpBatchInfo.TransTotal batch = TptpBatchInfo.getBatchTotal();
        int debits = batch.debitNum;
        long debited = batch.debitAmount;
        int credits = batch.creditNum;
        long credited = batch.creditAmount;

        // cash advance: a type 5 row, counted with the debits of the batch
        PrinterInterface.clear();
        terminal.tap("Cash Advance");
        terminal.amount("1000");
        terminal.chipCard();
        String asked = until("print customer copy");
        assertTrue(asked, asked.contains("print customer copy"));
        // This declines the customer copy. Removing the card then lets the job reach its result.
        terminal.tap("Cancel");
        TestCard.remove();
        String result = until("APPROVED");
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 10.00"));
        String receipt = PrinterInterface.printedText();
        assertTrue(receipt, receipt.contains("Cash Advance") && receipt.contains("476173******0010")
                && receipt.contains("TOTAL                  USD 10.00"));
        assertEquals(5, terminal.lastRow().transType);
        assertEquals(1000, terminal.lastRow().amount);
        // rawData holds the host's approval code.
        assertEquals("000", new String(terminal.lastRow().rawData));
        // The host log follows the order of the jobs, so entry 0 is this cash advance, keyed by
        // the row's AID.
        assertTrue(terminal.host.log.get(0).startsWith("approved " + terminal.lastRow().aid + " "));
        batch = TptpBatchInfo.getBatchTotal();
        assertEquals(debits + 1, batch.debitNum);
        assertEquals(debited + 1000, batch.debitAmount);
        terminal.backHome();

        // deposit: a type 4 row, counted with the credits
        PrinterInterface.clear();
        terminal.tap("Deposit");
        terminal.amount("2500");
        terminal.chipCard();
        terminal.tap("Cancel");
        result = until("APPROVED");
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 25.00"));
        receipt = PrinterInterface.printedText();
        assertTrue(receipt, receipt.contains("Deposit") && receipt.contains("TOTAL                  USD 25.00"));
        assertEquals(4, terminal.lastRow().transType);
        assertEquals(2500, terminal.lastRow().amount);
        assertTrue(terminal.host.log.get(1).startsWith("approved " + terminal.lastRow().aid + " "));
        batch = TptpBatchInfo.getBatchTotal();
        assertEquals(credits + 1, batch.creditNum);
        assertEquals(credited + 2500, batch.creditAmount);
        // The debit count is unchanged because the deposit only moved the credit side.
        assertEquals(debits + 1, batch.debitNum);
        terminal.backHome();

        // PIN change: old PIN, new PIN, new PIN again on the PIN pad, then the host; the type keeps
        // no row (flag 2), so there are no totals and no receipt
        PrinterInterface.clear();
        // This row count is taken before the PIN change, to show that the PIN change adds no row.
        int rows = TerminalApp.instance.transDao.dao.loadAll().size();
        terminal.tap("PIN Change");
        TestCard card = pinChangeCard("1234", "5678", "5678");
        result = until("APPROVED");
        assertTrue(result, result.contains("APPROVED"));
        // An empty queue means each of the three PIN prompts took one PIN.
        assertTrue(card.pins.isEmpty());
        assertTrue(terminal.host.log.get(2).startsWith("approved "));
        assertEquals(rows, TerminalApp.instance.transDao.dao.loadAll().size());
        assertEquals(credits + 1, TptpBatchInfo.getBatchTotal().creditNum);
        assertEquals("", PrinterInterface.printedText().trim());
        terminal.backHome();

        // PIN change whose confirmation differs: refused before the host
        terminal.tap("PIN Change");
        pinChangeCard("1234", "5678", "5679");
        result = until("FAILED");
        assertTrue(result, result.contains("FAILED") && result.contains("New PIN mismatch"));
        // There are still three host entries, so the mismatch stopped the job before any request.
        assertEquals(3, terminal.host.log.size());
        terminal.backHome();

        // e-gift has no field rules (type 103): the engine answers not supported
        terminal.tap("E-Gift");
        result = until("FAILED");
        assertTrue(result, result.contains("FAILED") && result.contains("Not supported"));
        assertEquals(3, terminal.host.log.size());
        assertEquals(rows, TerminalApp.instance.transDao.dao.loadAll().size());
    }

    /** The screen once it shows the text, or after 15 s without it. */
    private String until(String text) throws InterruptedException {
        // 30 rounds of 500 ms make the 15 s limit. The screen is returned either way so the
        // failing assertion shows it.
        for (int i = 0; i < 30 && !terminal.screen().contains(text); i++) {
            terminal.settle(500);
        }
        return terminal.screen();
    }

    /** Presents the chip card whose holder types the given PINs, one per prompt, and waits for the result. */
    private TestCard pinChangeCard(String... pins) throws InterruptedException {
        TestCard card = new TestCard(TestCard.Kind.CONTACT, "4761739001010010", "2512",
                "4761739001010010=25122011143804400000", Collections.singletonMap("4F", "A0000000031010"));
        // pin holds the old PIN, and pins queues all three in prompt order: old, new,
        // confirmation.
        card.pin = pins[0];
        card.pins.addAll(Arrays.asList(pins));
        TestCard.present(card);
        // The settle gives the job time to run through the PIN prompts before the caller polls the
        // screen.
        terminal.settle(3000);
        return card;
    }
}
