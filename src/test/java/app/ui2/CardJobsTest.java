package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarovik.jni.PrinterInterface;
import com.brarovik.jni.TestCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.nfc.TerminalApp;

/** Card jobs driven from the home menu as a person does, against the stand-in card, PIN pad, printer and host. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    private Terminal terminal;

    @Before
    public void startAtHome() throws Exception {
        terminal = new Terminal();
    }

    @After
    public void stopHost() throws Exception {
        terminal.close();
    }

    /** One engine per test run: the jobs follow each other as on one terminal. */
    @Test
    public void chipPurchasesFromTheHomeMenu() throws Exception {
        // the amount screen refuses zero
        terminal.tap("Purchase");
        // Confirm with no digits typed must leave the screen on USD 0.00 and send nothing to the
        // host.
        terminal.tap("Confirm");
        assertTrue(terminal.screen().contains("USD 0.00"));
        assertTrue(terminal.host.log.isEmpty());
        // Back leaves the amount screen first, so backHome starts from the menu.
        terminal.activity.onBackPressed();
        terminal.backHome();

        // approved: result screen, receipt, stored row, the host's approval code
        terminal.tap("Purchase");
        terminal.amount("1000");
        String asked = terminal.chipCard();
        assertTrue(asked, asked.contains("print customer copy"));
        terminal.tap("Cancel");
        TestCard.remove();
        // After the card is removed the flow needs time to settle on its result screen.
        terminal.settle(1000);
        String result = terminal.screen();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 10.00"));
        String receipt = PrinterInterface.printedText();
        assertTrue(receipt, receipt.contains("476173******0010") && receipt.contains("TOTAL                  USD 10.00"));
        assertEquals(1000, terminal.lastRow().amount);
        assertEquals("000", new String(terminal.lastRow().rawData));
        assertTrue(terminal.host.log.get(0).startsWith("approved " + terminal.lastRow().aid + " "));
        terminal.backHome();

        // declined by the host's rule: the failure screen
        terminal.tap("Purchase");
        // The host's rule declines this amount. Its entry is index 1 in the log.
        terminal.amount("1051");
        result = terminal.chipCard();
        assertTrue(result, result.contains("FAILED"));
        assertTrue(terminal.host.log.get(1).startsWith("declined "));
        terminal.backHome();

        // pre-authorisation: its own transaction type goes to the host and into the row
        terminal.tap("Pre-Auth");
        terminal.amount("500");
        terminal.chipCard();
        result = terminal.screen();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 5.00"));
        // Pre-auth rows carry type 2, where cash advance stores 5 and deposit 4.
        assertEquals(2, terminal.lastRow().transType);
        assertTrue(terminal.host.log.get(2).startsWith("approved "));
        terminal.backHome();

        // sale with cashback: the purchase and the cashback amounts, both on the receipt's total
        terminal.tap("Purchase with Cashback");
        terminal.amount("1000");
        // The second amount is the cashback, so the row and the total hold 1000 + 500 = 1500.
        terminal.amount("500");
        terminal.chipCard();
        terminal.tap("Cancel");
        result = terminal.screen();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 15.00"));
        assertEquals(1500, terminal.lastRow().amount);
        assertTrue(terminal.host.log.get(3).startsWith("approved "));
        terminal.backHome();

        // balance inquiry: no amount asked, the host answers
        terminal.tap("Balance Inquiry");
        terminal.chipCard();
        assertTrue(terminal.screen(), terminal.screen().contains("APPROVED"));
        assertTrue(terminal.host.log.get(4).startsWith("approved "));
        terminal.backHome();

        // sale with tips on: the tip screen's 15% on 10.00, confirmed, goes to the host in the total
        TerminalApp.instance.terminalConfig.saveInt(43, 1);
        terminal.tap("Purchase");
        terminal.amount("1000");
        terminal.tap("15%");
        terminal.tap("Confirm");
        terminal.chipCard();
        terminal.tap("Cancel");
        // The stored amount includes the tip: 1000 plus 15% (150) = 1150. The tip is also kept on
        // its own.
        assertEquals(1150, terminal.lastRow().amount);
        assertEquals(150, terminal.lastRow().tipAmount);
        assertTrue(PrinterInterface.printedText().contains("TOTAL                  USD 11.50"));
        assertTrue(terminal.host.log.get(5).startsWith("approved "));
    }
}
