package app.amountdialog;

import app.keyboard.KeyboardProxy;

/** Shows the keypad's amount in the sheet and hands a confirmed non-zero amount to the caller. */
public final class KeyClickHandler implements KeyboardProxy.Listener {
    public final AmountKeyboardDialog dialog;

    public KeyClickHandler(AmountKeyboardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAmountChanged(long amount) {
        // A zero amount is ignored, as on the amount screen.
        if (amount <= 0L) {
            return;
        }
        // Negative amounts also return above and keep the sheet open; a positive amount closes it
        // before onTipEntered runs.
        dialog.bottomSheet.dismiss();
        dialog.onResult.onTipEntered(amount);
    }

    @Override
    public void onAmountPreview(long amount) {
        // A preview only: the sheet stays open and onResult is not called.
        dialog.layoutBinding.amountText.setText(dialog.currency.alphaCode + " " + dialog.currency.format(amount));
    }

    @Override
    public void onClear() {
    }
}
