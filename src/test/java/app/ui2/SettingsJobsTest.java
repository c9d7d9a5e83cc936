package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarovik.jni.PrinterInterface;
import com.brarovik.jni.TestCard;
import com.brarovik.paywizard.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AcquirerHost;

/** The settings area as a person reaches it: the home top bar's gear, the admin password, the admin menu's screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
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
     * Goes back through the activity, as the device's back key does, then waits 500 ms for the
     * earlier screen.
     */
    private void back() throws InterruptedException {
        terminal.activity.onBackPressed();
        terminal.settle(500);
    }

    /** The password gate, then a merchant name and a host port saved on their screens, both used by the next sale. */
    @Test
    public void merchantNameAndHostPortSavedBehindTheAdminPassword() throws Exception {
        // the gear opens the password screen; a wrong password is refused, the admin one opens the menu
        terminal.activity.findViewById(R.id.lay_setting).performClick();
        terminal.settle(500);
        terminal.type("1111");
        terminal.tap("Confirm");
        assertTrue(terminal.screen(), terminal.screen().contains("Wrong password"));
        // No Communication item means the admin menu did not open.
        assertFalse(terminal.screen().contains("Communication"));
        // This is the admin password, where 1111 was refused above.
        terminal.type("99999999");
        terminal.tap("Confirm");
        String menu = terminal.screen();
        assertTrue(menu, menu.contains("Merchant | Communication | System | Maintenance | Clear Transactions | Change Password"));

        // merchant screen: the name is saved and shown
        terminal.tap("Merchant");
        terminal.tap("Merchant Name");
        terminal.type("Corner Shop");
        terminal.tap("Confirm");
        assertTrue(terminal.screen(), terminal.screen().contains("Merchant Name | Corner Shop"));
        back();

        // comm screen: the port of a second host is saved and shown
        try (AcquirerHost second = new AcquirerHost()) {
            terminal.tap("Communication");
            terminal.tap("Port");
            terminal.type(String.valueOf(second.port()));
            terminal.tap("Confirm");
            assertTrue(terminal.screen(), terminal.screen().contains("Port | " + second.port()));
            back();
            // Two steps back: out of the comm screen, then out of the admin menu to home.
            back();

            // the next sale goes to the saved port and prints the saved name
            terminal.tap("Purchase");
            terminal.amount("1000");
            terminal.chipCard();
            terminal.tap("Cancel");
            TestCard.remove();
            terminal.settle(1000);
            String result = terminal.screen();
            assertTrue(result, result.contains("APPROVED") && result.contains("USD 10.00"));
            String receipt = PrinterInterface.printedText();
            // The saved name is printed on the line right after the receipt's fixed first line.
            assertTrue(receipt, receipt.contains("THIS IS DEMO RECEIPT!!!\nCorner Shop\n"));
            assertEquals(1000, terminal.lastRow().amount);
            assertEquals(1, second.log.size());
            // The second host logs the card's AID after the outcome, and it must match the row's
            // aid.
            assertTrue(second.log.get(0), second.log.get(0).startsWith("approved " + terminal.lastRow().aid + " "));
            // Nothing reached the first host, so the sale used only the saved port.
            assertTrue(terminal.host.log.isEmpty());
        }
    }
}
