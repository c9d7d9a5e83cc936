package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.brarovik.cup_lib.preference.TptpBatchInfo;
import com.brarovik.jni.PrinterInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.db.TransRecord;
import app.nfc.TerminalApp;

/**
 * The jobs that refer to an earlier one (pre-auth completion and increment, merchandise return) and
 * the keyed mail/phone order, from the home menu as a person does, against the stand-in card, PIN pad,
 * printer and host.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceJobsTest {
    private Terminal terminal;

    @Before
    public void startAtHome() throws Exception {
        // mail/phone order is off in the supported transactions (switch row 0) until the terminal's parameters turn it on
        TerminalApp.instance.terminalConfig.saveSwitch(0, 30, true);
        terminal = new Terminal();
    }

    @After
    public void stopHost() throws Exception {
        terminal.close();
    }

    /** Taps a home menu item and gives its first screen the time to come up. */
    private void open(String item) throws InterruptedException {
        terminal.tap(item);
        terminal.settle(700);
    }

    /** Declines the customer copy and gives back the merchant copy printed. */
    private String receipt() throws InterruptedException {
        terminal.tap("Cancel");
        terminal.settle(1000);
        return PrinterInterface.printedText();
    }

    @Test
    public void jobsReferringToAnEarlierOneAndTheMailOrder() throws Exception {
        // the pre-auth the completion and the increment refer to; the operator has its receipt, where TRAN ID stays
        // blank (the host's transaction id never reaches the terminal), so the number typed is its SEQUENCE
        open("Pre-Auth");
        terminal.amount("500");
        terminal.chipCard();
        String receipt = receipt();
        // The run of spaces right before the line break is the empty TRAN ID value. Any id there
        // would break the match.
        assertTrue(receipt, receipt.contains("Pre-Auth") && receipt.contains("TRAN ID:                        \n"));
        // find takes the first SEQUENCE on the receipt. Its digits are what gets typed as the
        // original below.
        Matcher sequence = Pattern.compile("SEQUENCE: +(\\d+)").matcher(receipt);
        assertTrue(receipt, sequence.find());
        String original = sequence.group(1);
        terminal.backHome();

        // auth increment: original id, amount, card, host; the row keeps the id typed as its original
        PrinterInterface.clear();
        open("Auth Increment");
        terminal.type(original);
        terminal.tap("Confirm");
        terminal.amount("200");
        String result = terminal.chipCard();
        // Amounts are typed in cents: "200" shows as USD 2.00.
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 2.00"));
        receipt = receipt();
        assertTrue(receipt, receipt.contains("Auth Increment") && receipt.contains("TOTAL                   USD 2.00"));
        TransRecord row = terminal.lastRow();
        assertEquals(12, row.transType);
        assertEquals(200, row.amount);
        assertEquals(original, row.additionalInfo);
        // Each job so far made one host request: index 0 is the pre-auth and index 1 this
        // increment.
        assertTrue(terminal.host.log.get(1), terminal.host.log.get(1).startsWith("approved ") && terminal.host.log.get(1).contains("F14"));
        terminal.backHome();

        // pre-auth completion: original id (no stored original, so no confirmation), amount, card, host
        PrinterInterface.clear();
        open("Pre-Auth Completion");
        // The completion takes the same SEQUENCE the increment did, and both rows keep it as
        // additionalInfo.
        terminal.type(original);
        terminal.tap("Confirm");
        terminal.amount("700");
        result = terminal.chipCard();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 7.00"));
        receipt = receipt();
        assertTrue(receipt, receipt.contains("Pre-Auth Completion") && receipt.contains("TOTAL                   USD 7.00"));
        row = terminal.lastRow();
        assertEquals(3, row.transType);
        assertEquals(700, row.amount);
        assertEquals(original, row.additionalInfo);
        assertTrue(terminal.host.log.get(2), terminal.host.log.get(2).startsWith("approved ") && terminal.host.log.get(2).contains("F02"));
        terminal.backHome();

        // merchandise return: a wrong refund password (str 54) is refused and nothing starts
        open("Merchandise Return");
        // The password prompt is the first screen Merchandise Return opens, before any amount.
        assertTrue(terminal.screen(), terminal.screen().startsWith("Enter the refund password"));
        terminal.type("111111");
        terminal.tap("Confirm");
        terminal.settle(2000);
        // After the refusal the screen shows Purchase with Cashback, an item of the home menu.
        assertTrue(terminal.screen(), terminal.screen().contains("Purchase with Cashback"));
        // Still three host requests: the refused return sent nothing.
        assertEquals(3, terminal.host.log.size());

        // the right one goes on: no original id (optional), amount, card, host, the refund side of the batch totals
        long credits = TptpBatchInfo.getBatchTotal().creditAmount;
        int creditCount = TptpBatchInfo.getBatchTotal().creditNum;
        PrinterInterface.clear();
        open("Merchandise Return");
        terminal.type("123456");
        terminal.tap("Confirm");
        terminal.settle(1000);
        // The second Confirm leaves the optional original id empty.
        terminal.tap("Confirm");
        terminal.amount("300");
        result = terminal.chipCard();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 3.00"));
        receipt = receipt();
        assertTrue(receipt, receipt.contains("Merchandise Return") && receipt.contains("TOTAL                  -USD 3.00"));
        assertEquals(19, terminal.lastRow().transType);
        assertEquals(300, terminal.lastRow().amount);
        assertEquals(credits + 300, TptpBatchInfo.getBatchTotal().creditAmount);
        assertEquals(creditCount + 1, TptpBatchInfo.getBatchTotal().creditNum);
        assertTrue(terminal.host.log.get(3), terminal.host.log.get(3).startsWith("approved ") && terminal.host.log.get(3).contains("F04"));
        terminal.backHome();

        // mail/phone order: amount, keyed card number and expiry (MMYY), no card reader, host
        PrinterInterface.clear();
        open("Mail/Phone Order");
        terminal.amount("900");
        // The card number is keyed, and no card is presented.
        terminal.type("4761739001010010");
        terminal.tap("Confirm");
        // The expiry is typed MMYY and stored YYMM, so 1225 becomes "2512".
        terminal.type("1225");
        terminal.tap("Confirm");
        terminal.settle(3000);
        result = terminal.screen();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 9.00"));
        receipt = receipt();
        // The keyed number is printed masked, keeping the first six and last four digits.
        assertTrue(receipt, receipt.contains("Mail/Phone Order") && receipt.contains("476173******0010")
                && receipt.contains("TOTAL                   USD 9.00"));
        row = terminal.lastRow();
        assertEquals(30, row.transType);
        assertEquals(900, row.amount);
        assertEquals("2512", row.printInfo);
        assertTrue(terminal.host.log.get(4), terminal.host.log.get(4).startsWith("approved ") && terminal.host.log.get(4).contains("F03"));
    }
}
