package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brarovik.cup_lib.db.TransDetailQuery;
import com.brarovik.jni.PrinterInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.db.TransRecord;
import app.nfc.TerminalApp;

/** The query the home menu opens: the stored transactions' list, its filter and search, the detail, reprint and void. */
@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest {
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
     * Clicks the view whose id has this resource name in the activity's package, then gives 500 ms
     * to whatever the click starts.
     */
    private void tapId(String name) throws InterruptedException {
        terminal.activity.findViewById(terminal.activity.getResources()
                .getIdentifier(name, "id", terminal.activity.getPackageName())).performClick();
        terminal.settle(500);
    }

    /**
     * Depth-first search for the first EditText, checking the view itself before its children and
     * the children in index order. Returns null when there is none, so a caller's setText then
     * throws. A leaf that is not an EditText ends the loop at once.
     */
    private static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the password dialog (or else the screen's field) and confirms. */
    private void enter(String text) throws InterruptedException {
        // The latest dialog is used only while it shows. A dismissed dialog stays the latest, and
        // typing into it would miss the screen's own field.
        View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : terminal.activity.getWindow().getDecorView();
        edit(root).setText(text);
        terminal.tap("Confirm");
        terminal.settle(1000);
    }

    @Test
    public void storedSalesAreListedFilteredSearchedReprintedAndVoided() throws Exception {
        // a sale and a refund of it from the home menu
        terminal.tap("Purchase");
        terminal.settle(1000);
        terminal.amount("1000");
        terminal.chipCard();
        terminal.tap("Cancel");
        terminal.backHome();
        TransRecord sale = terminal.lastRow();
        terminal.tap("Merchandise Return");
        // The first entry answers the refund password, and the second gives the sale's invoice as
        // the original.
        enter("123456");
        enter(sale.token);
        terminal.amount("400");
        terminal.chipCard();
        terminal.tap("Cancel");
        terminal.backHome();
        String refund = terminal.lastRow().token;

        // the list: both, then by type through the filter menu
        terminal.tap("Query Transactions");
        terminal.settle(1000);
        String list = terminal.screen();
        assertTrue(list, list.contains("All Transactions | 2 transactions"));
        assertTrue(list, list.contains("Purchase | #" + sale.token + " | 476173******0010 | USD 10.00"));
        assertTrue(list, list.contains("Merchandise Return | #" + refund + " | 476173******0010 | -USD 4.00"));
        // The count and the rows must follow each type chosen from the filter menu.
        tapId("lay_filter");
        terminal.tap("CARD");
        list = terminal.screen();
        assertTrue(list, list.contains("Card Payments | 1 transaction | Purchase | #" + sale.token));
        assertFalse(list, list.contains("Merchandise Return"));
        tapId("lay_filter");
        terminal.tap("REFUND");
        list = terminal.screen();
        assertTrue(list, list.contains("Refunds | 1 transaction | Merchandise Return | #" + refund));
        assertFalse(list, list.contains("USD 10.00"));
        tapId("lay_filter");
        // Back to ALL, so the search below runs over both rows.
        terminal.tap("ALL");

        // the search: the refund's invoice finds it alone; closing the search shows all again
        tapId("lay_search");
        // Once the search bar is open, the search field is the first EditText in the window. The
        // 300 ms wait lets the list refilter as the text changes.
        edit(terminal.activity.getWindow().getDecorView()).setText(refund);
        terminal.settle(300);
        list = terminal.screen();
        assertTrue(list, list.contains("All Transactions | 1 transaction | Merchandise Return | #" + refund));
        assertFalse(list, list.contains("#" + sale.token));
        tapId("lay_search");
        assertTrue(terminal.screen().contains("2 transactions"));

        // the detail of the sale: no void offered, the host's answer gave it no transaction id
        terminal.tap("#" + sale.token);
        terminal.settle(1000);
        String detail = terminal.screen();
        assertTrue(detail, detail.contains("Purchase | USD 10.00 | Payment successful"));
        assertTrue(detail, detail.contains("Invoice No. | " + sale.token + " | Trans ID | - | PAN | 476173******0010"));
        assertFalse(detail, detail.contains("Reversal"));

        // reprint from the detail: the sale's receipt again, marked as a duplicate
        int printed = PrinterInterface.printedText().length();
        terminal.tap("Print");
        terminal.settle(2000);
        terminal.tap("Cancel");
        String receipt = PrinterInterface.printedText().substring(printed);
        assertTrue(receipt, receipt.contains("INVOICE:            " + sale.token) && receipt.contains("TOTAL                  USD 10.00"));
        // The duplicate mark must sit right before the merchant copy's heading, with only a line
        // break between them.
        assertTrue(receipt, receipt.contains("DUPLICATED\nMERCHANT COPY"));

        // a sale stored with a transaction id (here its invoice, as a QR sale's id is set) through
        // the program's save, opened from the list: void is offered
        TransRecord withId = new TransRecord();
        TransDetailQuery.copyFields(withId, sale);
        withId.serialNo = sale.token;
        // The sale shows Trans ID "-", so this copy saved with an id is the only row here that
        // offers void.
        TerminalApp.instance.saveTrans(withId);
        tapId("topbar_left_button");
        terminal.settle(1000);
        assertTrue(terminal.screen(), terminal.screen().contains("2 transactions")); // one row per invoice
        terminal.tap("#" + sale.token);
        terminal.settle(1000);
        detail = terminal.screen();
        assertTrue(detail, detail.contains("Trans ID | " + sale.token) && detail.contains("Reversal"));

        // a wrong reversal password is refused: nothing goes to the host
        terminal.tap("Reversal");
        terminal.settle(500);
        assertTrue(terminal.screen(), terminal.screen().contains("Enter the reversal password"));
        enter("111111");
        // There are two host requests so far, the sale and the refund. Still two means the refused
        // password sent nothing.
        assertEquals(2, terminal.host.log.size());
        assertTrue(terminal.screen(), terminal.screen().contains("Payment successful"));

        // the right one (str 55): the void's confirmation, the host, the row voided
        terminal.settle(2000);
        terminal.tap("Reversal");
        terminal.settle(500);
        enter("123456");
        String confirm = terminal.screen();
        assertTrue(confirm, confirm.contains("Trans ID: | " + sale.token + " | Invoice Num: | " + sale.token));
        terminal.tap("Confirm");
        terminal.settle(3000);
        String result = terminal.screen();
        assertTrue(result, result.contains("APPROVED | USD 10.00"));
        terminal.tap("Cancel");
        assertEquals(3, terminal.host.log.size());
        // the void goes as the sale's type (F00) with its amount and, at the end, the original's invoice
        assertTrue(terminal.host.log.get(2), terminal.host.log.get(2).startsWith("approved ")
                && terminal.host.log.get(2).contains("F00\u001c1000\u001c") && terminal.host.log.get(2).contains("\u001c" + sale.token + "\u001c\u001d"));
        // The void is a row of its own, and its additionalInfo keeps the original's invoice.
        TransRecord voidRow = terminal.lastRow();
        assertEquals(102, voidRow.transType);
        assertEquals(sale.token, voidRow.additionalInfo);
        // Index 2 counts rows in the order loadAll gives them. A tipFlag of 1 is the voided mark
        // expected on that row.
        List<?> rows = TerminalApp.instance.transDao.dao.loadAll();
        assertEquals(1, ((TransRecord) rows.get(2)).tipFlag);
        // Polls up to 20 times 500 ms, 10 s in all, for the detail to show the new state. The
        // assertion below fails if it never comes.
        for (int i = 0; i < 20 && !terminal.screen().contains("Voided"); i++) {
            terminal.settle(500);
        }
        assertTrue(terminal.screen(), terminal.screen().contains("Purchase | USD 10.00 | Voided"));
    }
}
