package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarovik.jni.PrinterInterface;
import com.brarovik.jni.TestCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.nfc.TerminalApp;

/** The sale's secondary rules (fee, MDR fee, DCC, tip) driven from the home menu's Purchase as a person does. */
@RunWith(RobolectricTestRunner.class)
public class SaleRulesTest {
    /**
     * This is the ASCII file separator between the host message's fields. "F00" + FS + amount + FS
     * pins the type and the amount side by side.
     */
    private static final String FS = "\u001c";
    private Terminal terminal;

    @Before
    public void startAtHome() throws Exception {
        terminal = new Terminal();
    }

    @After
    public void stopHost() throws Exception {
        terminal.close();
    }

    /** Taps Cancel on the customer-copy question, takes the card out and reads the result screen. */
    private String result() throws InterruptedException {
        terminal.tap("Cancel");
        TestCard.remove();
        terminal.settle(1000);
        return terminal.screen();
    }

    @Test
    public void saleRulesFromThePurchaseItem() throws Exception {
        TerminalApp app = TerminalApp.instance;

        // fee on (int 42), the USD fee (str 62, int 81 on) over the terminal currency's fee (str 59):
        // added to the amount at action 11, so it is in the total sent, stored and printed
        app.terminalConfig.saveInt(42, 1);
        app.terminalConfig.saveStr(59, "100");
        app.terminalConfig.saveInt(81, 1);
        app.terminalConfig.saveStr(62, "150");
        terminal.tap("Purchase");
        terminal.amount("1000");
        // 1000 cents plus the USD fee of 150 is 1150, shown as USD 11.50. The terminal currency's
        // fee of 100 would give USD 11.00, so 11.50 shows the USD fee is the one applied.
        assertTrue(terminal.screen(), terminal.screen().contains("USD 11.50"));
        terminal.chipCard();
        String result = result();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 11.50"));
        assertEquals(1150, terminal.lastRow().amount);
        assertTrue(PrinterInterface.printedText().contains("TOTAL                  USD 11.50"));
        assertTrue(terminal.host.log.get(0), terminal.host.log.get(0).startsWith("approved ")
                && terminal.host.log.get(0).contains("F00" + FS + "1150" + FS));
        // Reset so the fee stays out of the later sales' totals.
        app.terminalConfig.saveInt(42, 0);
        terminal.backHome();

        // MDR fee on (int 80), local percent (str 102): the fee screen after the card, confirmed
        terminal.tap("Purchase");
        // These are saved after Purchase is tapped and still apply, so the MDR settings are read
        // later in the job, not when it opens.
        app.terminalConfig.saveInt(80, 1);
        app.terminalConfig.saveStr(102, "0.025");
        terminal.amount("1000");
        String fee = terminal.chipCard();
        // 1000 × 0.025 = 25 cents, giving a fee of 0.25 and a total of 10.25. The row keeps the
        // total as amount and the fee alone as creditLimit.
        assertTrue(fee, fee.contains("MDR fee percent: 2.500%") && fee.contains("0.25") && fee.contains("10.25"));
        terminal.tap("Confirm");
        terminal.settle(3000);
        result = result();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 10.25"));
        assertEquals(1025, terminal.lastRow().amount);
        assertEquals(25, terminal.lastRow().creditLimit);
        assertTrue(PrinterInterface.printedText().contains("TOTAL                  USD 10.25"));
        assertTrue(terminal.host.log.get(1), terminal.host.log.get(1).startsWith("approved ")
                && terminal.host.log.get(1).contains("F00" + FS + "1025" + FS));
        app.terminalConfig.saveInt(80, 0);
        terminal.backHome();

        // DCC on (switch 1/120), a card from abroad (9F42, 5F28 = 826): the DCC screen asks the host,
        // gets no currency it can read, offers Retry or Skip; Skip goes on in the terminal's currency
        app.terminalConfig.saveSwitch(1, 120, true);
        terminal.tap("Purchase");
        terminal.amount("1000");
        // EMV tags: 4F is the application identifier, 9F42 the application currency code and 5F28
        // the issuer country code.
        Map<String, String> tags = new HashMap<>();
        tags.put("4F", "A0000000031010");
        tags.put("9F42", "0826");
        tags.put("5F28", "0826");
        // The track 2 data repeats the card number, then "=", then the same 2512 expiry.
        TestCard card = new TestCard(TestCard.Kind.CONTACT, "4761739001010010", "2512",
                "4761739001010010=25122011143804400000", tags);
        card.pin = "1234";
        TestCard.present(card);
        // Up to 40 waits of 500 ms, 20 s in all, for the DCC answer and the Retry offer.
        for (int i = 0; i < 40 && !terminal.screen().contains("Retry"); i++) {
            terminal.settle(500);
        }
        assertTrue(terminal.screen(), terminal.screen().contains("DCC Failed, Retry or Skip?"));
        // The DCC inquiry is a host request of its own, after the two earlier sales. The sale
        // itself follows at index 3.
        assertTrue(terminal.host.log.get(2), terminal.host.log.get(2).startsWith("dcc inquiry "));
        terminal.tap("Skip");
        terminal.settle(3000);
        result = result();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 10.00"));
        // Skip leaves the amount unconverted, in the terminal's currency.
        assertEquals(1000, terminal.lastRow().amount);
        assertTrue(terminal.host.log.get(3), terminal.host.log.get(3).startsWith("approved ")
                && terminal.host.log.get(3).contains("F00" + FS + "1000" + FS));
        app.terminalConfig.saveSwitch(1, 120, false);
        terminal.backHome();

        // tips on (int 43): a custom tip whose total passes the transaction limit is refused, one
        // within it goes into the total; the receipt shows it, so the tip blank (int 45) is left out
        app.terminalConfig.saveInt(43, 1);
        app.terminalConfig.saveInt(45, 1);
        terminal.tap("Purchase");
        terminal.amount("1000");
        terminal.tap("Custom Tip");
        // This tip puts the total far over the limit. The 2000 ms wait below lets the refusal pass
        // before the next tap.
        terminal.amount("999999999999");
        assertTrue(terminal.screen(), terminal.screen().contains("Total Amount exceed transaction limit"));
        terminal.settle(2000);
        terminal.tap("Custom Tip");
        terminal.amount("120");
        // 120 cents shows as $1.20 on the tip screen, and the total is 1000 + 120 = 1120.
        assertTrue(terminal.screen(), terminal.screen().contains("Tip: $1.20"));
        terminal.tap("Confirm");
        terminal.chipCard();
        result = result();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 11.20"));
        assertEquals(1120, terminal.lastRow().amount);
        assertEquals(120, terminal.lastRow().tipAmount);
        String receipt = PrinterInterface.printedText();
        assertTrue(receipt, receipt.contains("TIP AMOUNT              USD 1.20\nTOTAL                  USD 11.20"));
        assertFalse(receipt, receipt.contains("ADD TIP"));
        assertTrue(terminal.host.log.get(4), terminal.host.log.get(4).startsWith("approved ")
                && terminal.host.log.get(4).contains("F00" + FS + "1120" + FS));
    }
}
