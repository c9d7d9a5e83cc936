package app.tip;

import android.view.KeyEvent;

/**
 * The custom tip entry's contracts: the screen gets the entered tip through Callback, and the
 * entry hands the screen a KeyHandler so hardware keys reach its keypad.
 */
public final class TipInputDialog {
    private TipInputDialog() {
    }

    public interface Callback {
        /** A tip (minor units) was confirmed. */
        void onTipEntered(long amount);

        void onDismiss();

        /**
         * Gives the screen the handler to forward key presses to.
         */
        void onKeyHandlerReady(KeyHandler keyHandler);
    }

    public interface KeyHandler {
        /**
         * True when the keypad consumed the key, as with View.onKeyDown.
         */
        boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
