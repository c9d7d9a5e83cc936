package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarovik.jni.PrinterInterface;
import com.brarovik.jni.TestCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.db.TokmobCouponTable;
import app.db.TokmobSaleTable;
import app.nfc.TerminalApp;
import tokmob.TokmobServer;

/**
 * The Tokmob loyalty jobs of the bank home menu (coupon redeem, GEMS purchase) against the
 * stand-in Tokmob server; a class of its own, as the bank menu needs its own terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class TokmobBankJobsTest {
    private TokmobServer server;
    private Terminal terminal;

    @After
    public void stop() throws Exception {
        terminal.close();
        server.close();
    }

    @Test
    public void loyaltyJobsFromTheBankHome() throws Exception {
        // The server's settings, and the bank switch, are saved before the Terminal is made. That
        // way the home reads them when it builds its menu.
        server = TokmobJobsTest.server(true);
        terminal = new Terminal();

        // coupon redeem: the reference typed, the coupon shown, Confirm redeems it on the server
        server.addCoupon("CPN-1", "10% off");
        terminal.tap("Tokmob Coupon");
        terminal.tap("Enter the coupon reference");
        terminal.type("CPN-1");
        terminal.tap("Confirm");
        // A fixed wait, as no single text marks the coupon being fully shown.
        terminal.settle(3000); // GetCoupon and the coupon's image
        terminal.tap("Confirm");
        terminal.waitFor("print customer copy");
        assertTrue(server.couponUsed("CPN-1"));
        String receipt = PrinterInterface.printedText();
        assertTrue(receipt, receipt.contains("Coupon Redeem") && receipt.contains("CPN-1"));
        List<TokmobCouponTable> coupons = TerminalApp.instance.tokmobCouponDao.tokmobCouponTableDao.loadAll();
        // The newest coupon row holds the redeemed reference.
        assertEquals("CPN-1", coupons.get(coupons.size() - 1).couponRef);
        terminal.waitFor("Purchase with Cashback");

        // GEMS purchase: the amount, the redeem screen (no customer is named from the home menu, so
        // nothing to redeem), the card pays; the earn upload follows as business 33
        terminal.tap("Tokmob Purchase");
        terminal.amount("1000");
        String redeem = terminal.waitFor("Redeem:");
        // The amount "1000" shows as 10.00.
        assertTrue(redeem, redeem.contains("Balance:") && redeem.contains("10.00"));
        terminal.tap("Confirm");
        terminal.chipCard();
        terminal.tap("Cancel");
        TestCard.remove();
        String result = terminal.waitFor("APPROVED");
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 10.00"));
        assertTrue(PrinterInterface.printedText().contains("Purchase with Gems"));
        List<TokmobSaleTable> sales = TerminalApp.instance.tokmobSaleDao.tokmobSaleTableDao.loadAll();
        assertEquals(1000, sales.get(sales.size() - 1).totalAmt);
        assertEquals(2, sales.get(sales.size() - 1).cardPayFlag);
        // The earn upload follows the result, so the log is polled up to 40 × 250 ms = 10 s.
        for (int i = 0; i < 40 && !server.log.toString().contains("Earn"); i++) {
            terminal.settle(250);
        }
        assertTrue(server.log.toString(), server.log.toString().contains("Earn"));
    }
}
