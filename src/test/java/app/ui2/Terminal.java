package app.ui2;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brarovik.jni.TestCard;

import org.robolectric.Robolectric;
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

/** The terminal as a person uses it in the jobs' tests: the launcher activity on the stand-in host, read and tapped by its texts. */
final class Terminal implements AutoCloseable {
    final AcquirerHost host;
    final FragmentActivity activity;

    Terminal() throws Exception {
        host = new AcquirerHost();
        TerminalApp app = TerminalApp.instance;
        // Keys 3 and 18 point the terminal at the host on loopback and its port.
        app.terminalConfig.saveStr(3, "127.0.0.1");
        app.terminalConfig.saveInt(18, host.port());
        app.terminalConfig.saveSwitch(1, 106, false);
        app.terminalConfig.saveSwitch(1, 119, false);
        // The launcher activity is taken from the package's launch intent, so the test follows
        // whatever activity the manifest names as launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent).setup().get();
        settle(300);
    }

    @Override
    public void close() throws Exception {
        host.close();
    }

    /** Runs the main looper on the real clock for the given time. */
    void settle(long millis) throws InterruptedException {
        // Runs on the real clock, because the host answers from its own threads. The do-while
        // makes at least one pass, even for 0 ms.
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The sleep gives other threads real time; the looper's idle only moves its own clock.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private View root() {
        // Only a dialog that is still showing counts. A dismissed latest dialog leaves the
        // activity as root.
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

    /**
     * Order is the dialog, then the activity, then other windows. With no dialog, the activity's
     * views come twice, but callers take the first match, so the order still holds.
     */
    private List<TextView> texts() {
        List<TextView> views = new ArrayList<>();
        collect(root(), views);
        collect(activity.getWindow().getDecorView(), views);
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window != root() && window != activity.getWindow().getDecorView()) {
                collect(window, views); // popups (list menus) after the screen
            }
        }
        return views;
    }

    /** The visible texts, the showing dialog's first. */
    String screen() {
        StringBuilder out = new StringBuilder();
        for (TextView view : texts()) {
            out.append(view.getText()).append(" | ");
        }
        return out.toString();
    }

    /** Taps the view showing the text; a screen still coming up gets up to 5 s to show it. */
    void tap(String text) throws InterruptedException {
        // 21 tries, 250 ms apart (0 to 5000), plus each pass's settle.
        for (int wait = 0; wait <= 5000; wait += 250) {
            for (TextView view : texts()) {
                // Exact match after trimming, so "Confirm" does not hit a longer text that
                // contains it.
                if (text.equals(String.valueOf(view.getText()).trim())) {
                    // A row of a list menu goes through performItemClick, as the list's item
                    // listener is not reached by a click on the row's own view.
                    if (view.getParent() instanceof android.widget.AdapterView) { // a row of a list menu
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                        list.performItemClick(view, list.getPositionForView(view), 0);
                        settle(300);
                        return;
                    }
                    View hit = view;
                    // Climbs to the nearest clickable ancestor, since the text is often a label
                    // inside a clickable layout.
                    while (!hit.isClickable()) {
                        hit = (View) hit.getParent();
                    }
                    hit.performClick();
                    settle(300);
                    return;
                }
            }
            settle(250);
        }
        throw new AssertionError("no \"" + text + "\" on " + screen());
    }

    /** Types into the first text field, the showing dialog's first (an input dialog's answer). */
    void type(String text) throws InterruptedException {
        // The first field in texts() order, so a showing dialog's field wins over the screen's.
        for (TextView view : texts()) {
            if (view instanceof android.widget.EditText) {
                view.setText(text);
                settle(300);
                return;
            }
        }
        throw new AssertionError("no text field on " + screen());
    }

    /** Taps each digit on the keypad, then Confirm. */
    void amount(String digits) throws InterruptedException {
        // Digits are minor units: "2000" taps 2, 0, 0, 0 and shows 20.00.
        for (char digit : digits.toCharArray()) {
            tap(String.valueOf(digit));
        }
        tap("Confirm");
    }

    /** Presents the chip card (PIN 1234) and waits for the host's answer. */
    String chipCard() throws InterruptedException {
        TestCard card = new TestCard(TestCard.Kind.CONTACT, "4761739001010010", "2512",
                "4761739001010010=25122011143804400000", Collections.singletonMap("4F", "A0000000031010"));
        card.pin = "1234";
        TestCard.present(card);
        // This waits a fixed 3 s rather than for a text. Callers wait for the result they need
        // afterwards.
        settle(3000);
        return screen();
    }

    TransRecord lastRow() {
        List<?> rows = TerminalApp.instance.transDao.dao.loadAll();
        // The newest row is the last one loaded. An empty table throws.
        return (TransRecord) rows.get(rows.size() - 1);
    }

    /** Runs the looper until the screen shows the text (at most 40 s) and returns the screen. */
    String waitFor(String text) throws InterruptedException {
        // 160 passes of 250 ms make 40 s. On timeout it returns the screen anyway, and the
        // caller's assert reports it.
        for (int i = 0; i < 160 && !screen().contains(text); i++) {
            settle(250);
        }
        return screen();
    }

    /** Takes the card out and waits for the result screen to count down to the home menu. */
    void backHome() throws InterruptedException {
        TestCard.remove();
        // "Purchase with Cashback" marks the home menu in both the retail and the bank scheme.
        waitFor("Purchase with Cashback");
    }
}
