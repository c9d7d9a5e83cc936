package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarovik.jni.PrinterInterface;
import com.brarovik.paywizard.demo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.db.TokmobQrTable;
import app.nfc.TerminalApp;
import app.transaction.api.CardReaderManager;
import tokmob.TokmobServer;

/**
 * The Tokmob jobs from the home menu as a person does them, against the stand-in Tokmob server
 * (stubs-test/tokmob) and the stand-in acquirer host.
 */
@RunWith(RobolectricTestRunner.class)
public class TokmobJobsTest {
    private TokmobServer server;
    private Terminal terminal;

    /** The server, the terminal's Tokmob settings pointing at it (as the start does), then the terminal. */
    private void start(boolean bank) throws Exception {
        // The settings are written before the Terminal exists, so the home reads them at start.
        server = server(bank);
        terminal = new Terminal();
    }

    /** The stand-in Tokmob server with the start's accounts, the settings pointing at it, the Tokmob home items on. */
    static TokmobServer server(boolean bank) throws Exception {
        TokmobServer server = new TokmobServer();
        server.addAccount("gems", "gems-pass");
        server.addAccount("qr", "qr-pass");
        TerminalApp app = TerminalApp.instance;
        String[][] settings = {{"78", server.url()}, {"80", "gems"}, {"81", "gems-pass"}, {"84", server.url()},
                {"86", "qr"}, {"87", "qr-pass"}, {"79", ""}, {"82", ""}, {"85", ""}, {"88", ""}};
        for (String[] kv : settings) {
            app.terminalConfig.saveStr(Integer.parseInt(kv[0]), kv[1]);
        }
        app.terminalConfig.saveSwitch(0, 38, true); // Tokmob QR Pay
        app.terminalConfig.saveSwitch(0, 44, true); // Tokmob QR Refund
        app.terminalConfig.saveSwitch(0, 37, true); // Tokmob Coupon
        app.terminalConfig.saveInt(50, 1); // Tokmob Purchase
        app.terminalConfig.saveInt(59, 60); // the QR timeout in minutes, its floor (default 120)
        // False keeps the retail home, where the QR jobs are.
        app.terminalConfig.saveSwitch(1, 9, bank);
        return server;
    }

    @After
    public void stop() throws Exception {
        terminal.close();
        server.close();
    }

    private static List<TokmobQrTable> qrRows() {
        return TerminalApp.instance.tokmobQrDao.tokmobQrTableDao.loadAll();
    }

    private int lastQr() {
        // The newest QR id on the server is the one the terminal just asked for.
        List<Integer> ids = server.qrIds();
        return ids.get(ids.size() - 1);
    }

    /** Waits for the result's print question, answers it, and returns the result screen. */
    private String result() throws InterruptedException {
        terminal.waitFor("print customer copy");
        // Cancel declines the customer copy; the result then shows the amount in USD.
        terminal.tap("Cancel");
        return terminal.waitFor("USD");
    }

    @Test
    public void qrJobsFromTheRetailHome() throws Exception {
        start(false);

        // QR pay: the amount, the merchant QR on the screen, the customer pays, the polled status ends it
        terminal.tap("Tokmob QR Pay");
        terminal.amount("1000");
        String shown = terminal.waitFor("Scan with the Tokmob app to pay");
        assertTrue(shown, shown.contains("Waiting") && shown.contains("10.00"));
        int paid = lastQr();
        // The customer pays on the server; the terminal learns of it only by polling the status.
        assertTrue(server.pay(paid));
        String result = result();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 10.00"));
        String receipt = PrinterInterface.printedText();
        assertTrue(receipt, receipt.contains("QR Pay") && receipt.contains("Paid") && receipt.contains("USD 10.00"));
        TokmobQrTable row = qrRows().get(qrRows().size() - 1);
        assertEquals("Paid", row.qrContent);
        // The stored row's expiry field carries the QR id.
        assertEquals(paid, row.expiry);
        terminal.waitFor("Purchase with Cashback");

        // an unpaid QR after its timeout (int 59, minutes, at least 60): "Cancel QR Pay ?", then
        // business 42 cancels it on the server (the looper's clock moves the hour on)
        terminal.tap("Tokmob QR Pay");
        terminal.amount("500");
        terminal.waitFor("Scan with the Tokmob app to pay");
        int unpaid = lastQr();
        // Moves the looper's clock by exactly the floor of int 59 (60 min), so the unpaid QR times
        // out.
        ShadowLooper.idleMainLooper(60, TimeUnit.MINUTES);
        assertTrue(terminal.screen(), terminal.screen().contains("Cancel QR Pay ?"));
        // Ten seconds more with no answer to the question lead on to the cancel.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Polled up to 80 × 250 ms = 20 s, as the cancel reaches the server from another thread.
        for (int i = 0; i < 80 && !"Cancelled".equals(server.status(unpaid)); i++) {
            terminal.settle(250);
        }
        assertEquals("Cancelled", server.status(unpaid));
        assertTrue(server.log.toString(), server.log.contains("MerchantQrCancel 200"));
        row = qrRows().get(qrRows().size() - 1);
        assertEquals(unpaid, row.expiry);
        assertEquals("Cancelled", row.qrContent);
        terminal.waitFor("Purchase with Cashback");

        // QR refund: the refund password, the paid QR looked up by its id, a partial amount
        terminal.tap("Tokmob QR Refund");
        // "123456" is the refund password's starting value.
        terminal.type("123456");
        terminal.tap("Confirm");
        terminal.type(String.valueOf(paid));
        // The search button is clicked by id, as it has no text to tap.
        terminal.activity.findViewById(R.id.act_qr_select_search).performClick();
        String found = terminal.waitFor("Tokmob merchant");
        assertTrue(found, found.contains("STORE1"));
        terminal.tap("Confirm");
        terminal.tap("Partial refund");
        // 4.00 of the paid 10.00 leaves USD 6.00 on the receipt. It is stored as 400.
        terminal.type("4.00");
        terminal.tap("Confirm");
        result = result();
        assertTrue(result, result.contains("APPROVED"));
        assertEquals("Refunded", server.status(paid));
        receipt = PrinterInterface.printedText();
        assertTrue(receipt, receipt.contains("Refunded") && receipt.contains("4.00") && receipt.contains("USD 6.00"));
        row = qrRows().get(qrRows().size() - 1);
        assertEquals(2, row.status);
        assertEquals(400, row.refundAmount);
        terminal.waitFor("Purchase with Cashback");

        // scan QR: the amount, the customer's QR read by the scanner, the host's answer
        terminal.tap("Scan QR");
        terminal.amount("700");
        // Gives the screen a second to start the scanner before the code is fed in.
        terminal.settle(1000);
        assertTrue(CardReaderManager.instance.scanner().scan("CUSTOMER-QR-0001"));
        result = result();
        assertTrue(result, result.contains("USD 7.00"));
        assertEquals(45, terminal.lastRow().transType);
        terminal.waitFor("Purchase with Cashback");
    }
}
