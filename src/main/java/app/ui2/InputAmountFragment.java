/*
 * Collects an amount from a keypad and stores it in the field of the shared transaction that fits
 * its current progress step. The keypad proxy sends preview updates to the amount label, and a
 * final positive amount is saved before the transaction moves to its next action. Hardware keys
 * are forwarded to the same proxy.
 */
package app.ui2;

import android.view.KeyEvent;

import app.binding.AmountKeyboardBinding;
import app.binding.InputAmountBinding;
import app.transaction.Transaction;
import app.keyboard.KeyboardProxy;
import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

public final class InputAmountFragment extends BaseActFragment<InputAmountBinding> {
    /**
     * Created in onFirstViewCreated. handleKeyDown passes every key to it.
     */
    public KeyboardProxy amountKeyboardProxy;

    public InputAmountFragment() {
        super(InputAmountBinding.class);
    }

    @Override
    public final void onFirstViewCreated() {
        configureTimer(true);
        this.setTopBarBackButton(true);
        InputAmountBinding amountBinding = (InputAmountBinding) this.binding;
        // The screen starts by showing zero in the fragment's currency.
        String amountText = getCurrency2().alphaCode + ' ' + getCurrency2().format(0L);
        amountBinding.amountView.setText(amountText);
        AmountKeyboardBinding keypadBinding = ((InputAmountBinding) this.binding).keypadBinding;
        (this.amountKeyboardProxy = new KeyboardProxy(keypadBinding)).listener = new KeyboardProxy.Listener() {
            @Override
            public final void onAmountChanged(long amount) {
                // A zero or negative amount is ignored, so the transaction does not advance.
                if (amount > 0L) {
                    transaction.transInfo.setCurrencyCode(String.valueOf(getCurrency2().numericCode));
                    // The progress code decides the target field: 11 is the transaction amount, 12
                    // is the other amount, 35 is the reversal amount and 41 is the tip.
                    switch (transaction.lastProgressCode) {
                        case 11:
                            transaction.transInfo.setTransAmount(amount);
                            break;
                        case 12:
                            transaction.transInfo.setOtherAmount(amount);
                            break;
                        // For code 34, a transaction type other than 9 stores the sum with the
                        // existing amount, so 1000 plus an entry of 250 gives an other amount of
                        // 1250. Type 9 stores the entry as the tip.
                        case 34:
                            if (transaction.transInfo.getTransType() != 9) {
                                TransInfo transInfo = transaction.transInfo;
                                transInfo.setOtherAmount(transInfo.getTransAmount() + amount);
                                break;
                            } else {
                                transaction.transInfo.setTipAmount(amount);
                                break;
                            }
                        case 35:
                            transaction.transInfo.setReversalAmount(amount);
                            break;
                        case 41:
                            transaction.transInfo.setTipAmount(amount);
                    }

                    // The next action runs only after the amount and currency code have been
                    // written.
                    transaction.runNextAction();
                }

            }

            @Override
            public final void onAmountPreview(long amount) {
                InputAmountBinding previewBinding = (InputAmountBinding) binding;
                String previewText = getCurrency2().alphaCode + ' ' + getCurrency2().format(amount);
                previewBinding.amountView.setText(previewText);
            }

            @Override
            public final void onClear() {
            }
        };
    }

    @Override
    public final int getLayoutId() {
        return com.brarovik.paywizard.demo.R.layout.act_input_amount;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Transaction.endTransaction(this.transaction);
    }

    @Override
    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        KeyboardProxy proxy = this.amountKeyboardProxy;
        proxy.handleKey(keyCode, event);
        // Returning false leaves the key event unconsumed, even after the proxy has handled it.
        return false;
    }
}
