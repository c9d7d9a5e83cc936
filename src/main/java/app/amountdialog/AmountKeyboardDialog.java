package app.amountdialog;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import app.binding.AmountKeyboardBottomBinding;
import app.flags.CurrencyCodes;
import app.keyboard.KeyboardProxy;
import app.tip.TipInputDialog;

/**
 * A bottom sheet with a message, the amount and the amount keypad (lay_amt_keyboard_bottom); the
 * confirmed amount goes to onResult. ClickDispatcher (kind 8) builds and shows it.
 */
public final class AmountKeyboardDialog {
    public final Context context;
    public final CurrencyCodes.CurrencyInfo currency;
    public final TipInputDialog.Callback onResult;
    public String message;
    /**
     * The binding, sheet and keypad proxy stay null until the sheet is built; AmountUpdater treats
     * a null sheet or proxy as not shown.
     */
    public AmountKeyboardBottomBinding layoutBinding;
    public QMUIBottomSheet bottomSheet;
    public KeyboardProxy keyBoardProxy;

    public AmountKeyboardDialog(Context context, CurrencyCodes.CurrencyInfo currency, TipInputDialog.Callback onResult) {
        this.context = context;
        this.currency = currency;
        this.onResult = onResult;
    }
}
