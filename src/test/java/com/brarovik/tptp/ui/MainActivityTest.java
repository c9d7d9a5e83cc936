/*
 * Robolectric tests drive the app's launcher activity the way a user would. launch builds whatever
 * activity the manifest names as launcher. collect and texts read the visible text on screen, and
 * shows searches the fragment tree for a visible screen. The first test checks that the home menu
 * changes with the settings saved through SetSingleParam and the terminal config before a launch.
 * The second checks that purchase leads to the amount screen, the first back returns to home, and
 * a second back asks to quit.
 */
package com.brarovik.tptp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.paywizard.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.nfc.TerminalApp;
import app.ui2.InputAmountFragment;

/** The start: the launcher activity from the manifest, its home menu, and the first step of a job. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resolves the launcher class from the package's launch intent instead of naming it, so the
     * test follows the manifest. setup runs create, start and resume, and idling the main looper
     * lets posted work such as fragment transactions finish before the caller reads the screen.
     */
    private FragmentActivity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher.asSubclass(FragmentActivity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Walks the tree depth first. A view that is not visible cuts off its whole subtree, so text
     * inside a hidden container never counts. Buttons are TextViews, so their labels are gathered
     * too.
     */
    private static void collect(View view, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * String.valueOf turns a null text into "null" instead of throwing.
     */
    private static List<String> texts(FragmentActivity activity) {
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        List<String> out = new ArrayList<>();
        for (TextView view : views) {
            out.add(String.valueOf(view.getText()));
        }
        return out;
    }

    private static boolean shows(FragmentActivity activity, Class<?> screen) {
        // The list grows while it is walked: each fragment's children are appended behind it, so
        // every nesting level is reached. It returns on the first instance of the class that is
        // visible.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (screen.isInstance(fragments.get(i)) && fragments.get(i).isVisible()) {
                return true;
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        return false;
    }

    @Test
    public void homeMenuFollowsTheSchemeAndTheSupportedSwitches() throws Exception {
        // Balance is switched off before launch, so the retail menu must hide it. Cash advance
        // must also be absent from this first menu.
        SetSingleParam.setTransSupport(EnumCommand.Balance.getCmdCode(), false);
        FragmentActivity activity = launch();
        List<String> retail = texts(activity);
        assertTrue(retail.contains(activity.getString(R.string.purchase)));
        assertTrue(retail.contains(activity.getString(R.string.tran_close_batch)));
        assertFalse(retail.contains(activity.getString(R.string.balance)));
        assertFalse(retail.contains(activity.getString(R.string.cash_advance)));

        // The second launch is checked against the changed settings: cash advance must now appear
        // and close batch must be gone.
        TerminalApp.instance.terminalConfig.saveSwitch(1, 9, true);
        SetSingleParam.setTransSupport(EnumCommand.CashAdvance.getCmdCode(), true);
        activity = launch();
        List<String> bank = texts(activity);
        assertTrue(bank.contains(activity.getString(R.string.cash_advance)));
        assertFalse(bank.contains(activity.getString(R.string.tran_close_batch)));
    }

    @Test
    public void purchaseOpensTheAmountScreenAndBackOnHomeAsksToQuit() throws Exception {
        FragmentActivity activity = launch();
        List<TextView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        View purchase = null;
        for (TextView view : views) {
            if (activity.getString(R.string.purchase).equals(String.valueOf(view.getText()))) {
                purchase = view;
                break;
            }
        }
        assertNotNull(purchase);
        // The matched label may sit inside the clickable item, so climb parents until one takes
        // clicks. The loop relies on some ancestor being clickable.
        while (!purchase.isClickable()) {
            purchase = (View) purchase.getParent();
        }
        purchase.performClick();
        ShadowLooper.idleMainLooper();
        // Polls up to 50 rounds of 100 ms, about 5 seconds, idling the looper each round, before
        // the final assertion.
        for (int i = 0; i < 50 && !shows(activity, InputAmountFragment.class); i++) {
            Thread.sleep(100); // a loaded machine may open the amount screen late
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shows(activity, InputAmountFragment.class));

        // The first back must only leave the amount screen. On home, a second back sent as a down
        // and up key pair opens the quit dialog, which is read as the latest dialog Robolectric
        // recorded.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(shows(activity, InputAmountFragment.class));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertNotNull(quit);
        assertTrue(quit.isShowing());
    }
}
