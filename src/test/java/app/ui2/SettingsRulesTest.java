package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brarovik.paywizard.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.card.OnlineTransProcess;
import app.nfc.TerminalApp;

/**
 * The settings behind the gear and the admin password: clearing a pending reversal, changing a
 * password (the old one is checked, the new one is then asked), and the bank scheme's home menu.
 * The home builds its menu once, when its screen is first made, so the scheme shows at the next
 * start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    /**
     * A new Terminal for each test starts its own host and its own launcher activity, so nothing
     * carries over between tests through them.
     */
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
     * Sends a whole back press, down then up, as a hardware key does, then gives the screen 500 ms
     * to change.
     */
    private void back() throws InterruptedException {
        terminal.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        terminal.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        terminal.settle(500);
    }

    /** Types into the field of the text input layout with the id. */
    private void typeInto(int id, String text) throws InterruptedException {
        // The id names the layout around the field, not the field, so the first EditText under it
        // is used. If there is none, setText on the null result throws a NullPointerException.
        firstEdit(terminal.activity.findViewById(id)).setText(text);
        terminal.settle(200);
    }

    /**
     * Depth-first in child order: the first EditText found wins. Returns null when the subtree
     * holds none.
     */
    private static EditText firstEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same walk as Terminal.screen, but from any root, here the second activity. A view that is
     * not VISIBLE hides its whole subtree.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append(" | ");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
    }

    /**
     * Ends only once the settings menu shows its first item, so the next tap finds the menu.
     */
    private void gearAndAdminPassword() throws InterruptedException {
        terminal.activity.findViewById(R.id.lay_setting).performClick();
        terminal.settle(300);
        terminal.type("99999999");
        terminal.tap("Confirm");
        terminal.waitFor("Clear Transactions");
    }

    @Test
    public void clearReversalChangePasswordAndBankScheme() throws Exception {
        // a pending reversal: the host does not answer a sale (read timeout int 13 low)
        TerminalApp.instance.terminalConfig.saveInt(13, 2);
        // With no answer to the sale, the read times out and a reversal file is left behind.
        // Answering is turned back on before anything else is sent.
        terminal.host.answering(false);
        terminal.tap("Purchase");
        terminal.waitFor("Confirm");
        terminal.amount("2000");
        terminal.chipCard();
        String result = terminal.waitFor("Reason:");
        assertTrue(result, result.contains("Communication read timeout"));
        // The pending reversal lives in this file until the clear option deletes it.
        assertTrue(OnlineTransProcess.reversalFile().exists());
        terminal.host.answering(true);
        terminal.backHome();

        // clear transactions: the one option, Reversal, deletes the pending reversal
        gearAndAdminPassword();
        terminal.tap("Clear Transactions");
        terminal.tap("Reversal");
        assertTrue(terminal.screen(), terminal.waitFor("Reversal cleared").contains("Reversal cleared"));
        assertFalse(OnlineTransProcess.reversalFile().exists());
        // The settings menu is back once the notice has gone.
        terminal.waitFor("Change Password");

        // change the refund password: a wrong old one is refused, the right one saves the new one
        terminal.tap("Change Password");
        terminal.tap("Change Refund Password");
        typeInto(R.id.modify_pass_ori, "111111");
        typeInto(R.id.modify_pass_new, "654321");
        typeInto(R.id.modify_pass_confirm, "654321");
        terminal.tap("Confirm");
        assertTrue(terminal.screen(), terminal.screen().contains("error password"));
        // Key 54 holds the refund password. "123456" is its starting value, and the refusal leaves
        // it as it was.
        assertEquals("123456", TerminalApp.instance.terminalConfig.getStr(54));
        // The new and confirm fields keep 654321, so only the old password is typed again. The
        // pause lets the refusal's message go first.
        terminal.settle(1500);
        typeInto(R.id.modify_pass_ori, "123456");
        terminal.tap("Confirm");
        assertTrue(terminal.screen(), terminal.screen().contains("password updated"));
        assertEquals("654321", TerminalApp.instance.terminalConfig.getStr(54));
        terminal.waitFor("Change Admin Password");
        // Two backs: out of the password menu, then out of settings.
        back();
        back();
        terminal.backHome();
        // the refund now takes the new password only
        terminal.tap("Merchandise Return");
        terminal.waitFor("Enter the refund password");
        terminal.type("123456");
        terminal.tap("Confirm");
        assertTrue(terminal.screen(), terminal.screen().contains("Authentication failed"));
        terminal.backHome();
        terminal.tap("Merchandise Return");
        terminal.waitFor("Enter the refund password");
        terminal.type("654321");
        terminal.tap("Confirm");
        terminal.settle(1000);
        String next = terminal.screen(); // past the password: the return's next input
        // Passing the password is judged by the prompt and the refusal both being gone. The next
        // screen's own text is not named.
        assertTrue(next, next.contains("Confirm") && !next.contains("Authentication failed") && !next.contains("Enter the refund password"));
        back();
        terminal.backHome();

        // the scheme: Bank on the system screen; the next start of the app shows the bank menu
        gearAndAdminPassword();
        terminal.tap("System");
        terminal.tap("Retail");
        terminal.tap("Bank");
        assertTrue(TerminalApp.instance.terminalConfig.getSwitch(1, 9));
        back();
        back();
        String retail = terminal.waitFor("Purchase with Cashback");
        // The running home still has the retail menu, because it built its menu once, at start.
        assertFalse(retail, retail.contains("Clear Transactions"));
        // A second activity of the same class and intent stands for the next start of the app. It
        // builds its menu with the bank switch already set.
        FragmentActivity again = Robolectric.buildActivity(terminal.activity.getClass(), terminal.activity.getIntent()).setup().get();
        terminal.settle(500);
        StringBuilder bank = new StringBuilder();
        texts(again.getWindow().getDecorView(), bank);
        // The bank menu has Cash Advance, Deposit and PIN Change, and no Merchandise Return.
        assertTrue(bank.toString(), bank.toString().contains("Cash Advance") && bank.toString().contains("Deposit")
                && bank.toString().contains("PIN Change") && !bank.toString().contains("Merchandise Return"));
    }
}
