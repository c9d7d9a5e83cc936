package app.amountdialog;

import android.view.KeyEvent;

import app.tip.TipInputDialog;

/** Passes the screen's hardware keys to the sheet's keypad while it is shown. */
public final class AmountUpdater implements TipInputDialog.KeyHandler {
    public final AmountKeyboardDialog dialog;

    public AmountUpdater(AmountKeyboardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // False, so the key stays with the screen, until sheet and keypad exist and whenever the
        // sheet is hidden.
        return dialog.bottomSheet != null && dialog.bottomSheet.isShowing()
                && dialog.keyBoardProxy != null && dialog.keyBoardProxy.handleKey(keyCode, event);
    }
}
