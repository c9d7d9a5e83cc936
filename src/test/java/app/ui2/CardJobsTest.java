package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brarovik.jni.PrinterInterface;
import com.brarovik.jni.TestCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.db.TransRecord;
import app.nfc.TerminalApp;
import host.AcquirerHost;

/** Card jobs driven from the home menu as a person does, against the stand-in card, PIN pad, printer and host. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    private AcquirerHost host;
    private FragmentActivity activity;

    @Before
    public void startAtHome() throws Exception {
        host = new AcquirerHost();
        TerminalApp app = TerminalApp.instance;
        app.terminalConfig.saveStr(3, "127.0.0.1");
        app.terminalConfig.saveInt(18, host.port());
        app.terminalConfig.saveSwitch(1, 106, false);
        app.terminalConfig.saveSwitch(1, 119, false);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent).setup().get();
        settle(300);
    }

    @After
    public void stopHost() throws Exception {
        host.close();
    }

    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static void collect(View view, List<TextView> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add((TextView) view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
    }

    private String screen() {
        List<TextView> views = new ArrayList<>();
        collect(root(), views);
        collect(activity.getWindow().getDecorView(), views);
        StringBuilder out = new StringBuilder();
        for (TextView view : views) {
            out.append(view.getText()).append(" | ");
        }
        return out.toString();
    }

    private void tap(String text) throws InterruptedException {
        List<TextView> views = new ArrayList<>();
        collect(root(), views);
        collect(activity.getWindow().getDecorView(), views);
        for (TextView view : views) {
            if (text.equals(String.valueOf(view.getText()).trim())) {
                View hit = view;
                while (!hit.isClickable()) {
                    hit = (View) hit.getParent();
                }
                hit.performClick();
                settle(300);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on " + screen());
    }

    /** Purchase from the home menu: the amount on the keypad, then the chip card with its PIN. */
    private String purchase(String digits) throws InterruptedException {
        tap("Purchase");
        for (char digit : digits.toCharArray()) {
            tap(String.valueOf(digit));
        }
        tap("Confirm");
        TestCard card = new TestCard(TestCard.Kind.CONTACT, "4761739001010010", "2512",
                "4761739001010010=25122011143804400000", Collections.singletonMap("4F", "A0000000031010"));
        card.pin = "1234";
        TestCard.present(card);
        settle(3000);
        return screen();
    }

    private TransRecord lastRow() {
        List<?> rows = TerminalApp.instance.transDao.dao.loadAll();
        return (TransRecord) rows.get(rows.size() - 1);
    }

    private void backHome() throws InterruptedException {
        for (int i = 0; i < 30 && !screen().contains("Purchase with Cashback"); i++) {
            settle(500);
        }
    }

    /** One engine per test run: the jobs follow each other as on one terminal. */
    @Test
    public void chipPurchasesFromTheHomeMenu() throws Exception {
        // the amount screen refuses zero
        tap("Purchase");
        tap("Confirm");
        assertTrue(screen().contains("USD 0.00"));
        assertTrue(host.log.isEmpty());
        activity.onBackPressed();
        backHome();

        // approved: result screen, receipt, stored row, the host's approval code
        String asked = purchase("1000");
        assertTrue(asked, asked.contains("print customer copy"));
        tap("Cancel");
        TestCard.remove();
        settle(1000);
        String result = screen();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 10.00"));
        String receipt = PrinterInterface.printedText();
        assertTrue(receipt, receipt.contains("476173******0010") && receipt.contains("TOTAL                  USD 10.00"));
        assertEquals(1000, lastRow().amount);
        assertEquals("000", new String(lastRow().rawData));
        assertTrue(host.log.get(0).startsWith("approved " + lastRow().aid + " "));
        backHome();

        // declined by the host's rule: the failure screen
        result = purchase("1051");
        assertTrue(result, result.contains("FAILED"));
        assertTrue(host.log.get(1).startsWith("declined "));
        TestCard.remove();
        backHome();

        // pre-authorisation: its own transaction type goes to the host and into the row
        tap("Pre-Auth");
        for (char digit : "500".toCharArray()) {
            tap(String.valueOf(digit));
        }
        tap("Confirm");
        TestCard.present(TestCard.last());
        settle(3000);
        result = screen();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 5.00"));
        assertEquals(2, lastRow().transType);
        assertTrue(host.log.get(2).startsWith("approved "));
        TestCard.remove();
        backHome();

        // sale with cashback: the purchase and the cashback amounts, both on the receipt's total
        tap("Purchase with Cashback");
        for (String digits : new String[]{"1000", "500"}) {
            for (char digit : digits.toCharArray()) {
                tap(String.valueOf(digit));
            }
            tap("Confirm");
        }
        TestCard.present(TestCard.last());
        settle(3000);
        tap("Cancel");
        result = screen();
        assertTrue(result, result.contains("APPROVED") && result.contains("USD 15.00"));
        assertEquals(1500, lastRow().amount);
        assertTrue(host.log.get(3).startsWith("approved "));
        TestCard.remove();
        backHome();

        // balance inquiry: no amount asked, the host answers
        tap("Balance Inquiry");
        TestCard.present(TestCard.last());
        settle(3000);
        assertTrue(screen(), screen().contains("APPROVED"));
        assertTrue(host.log.get(4).startsWith("approved "));
        TestCard.remove();
        backHome();

        // sale with tips on: the tip screen's 15% on 10.00, confirmed, goes to the host in the total
        TerminalApp.instance.terminalConfig.saveInt(43, 1);
        tap("Purchase");
        for (char digit : "1000".toCharArray()) {
            tap(String.valueOf(digit));
        }
        tap("Confirm");
        tap("15%");
        tap("Confirm");
        TestCard.present(TestCard.last());
        settle(3000);
        tap("Cancel");
        assertEquals(1150, lastRow().amount);
        assertEquals(150, lastRow().tipAmount);
        assertTrue(PrinterInterface.printedText().contains("TOTAL                  USD 11.50"));
        assertTrue(host.log.get(5).startsWith("approved "));
    }
}
