/*
 * Collects one typed value for the transaction's current step and stores it in the transaction's
 * TransInfo. The step comes from transaction.lastProgressCode; applyInput with null installs the
 * matching InputRule, plus extras such as the PAN prefix or the scan button, and applyInput with
 * text writes the value to the matching field. onFirstViewCreated prepares the screen through the
 * null form, onConfirm stores valid text and then advances the transaction, and onBackPressed ends
 * the transaction.
 */
package app.ui2;

import android.util.Log;
import android.widget.TextView;

import app.binding.TextInputBinding;
import app.transaction.Transaction;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import app.validation.InputRule;

import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.cup_lib.api.TransInfo;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

public final class InputTextFragment extends BaseActFragment<TextInputBinding> {
    public static final int DEFAULT_VALUE = 0;

    public InputTextFragment() {
        super(TextInputBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_input_text;
    }

    @Override
    public final void onFirstViewCreated() {
        configureTimer(true);
        setTopBarBackButton(true);
        // Null selects the set-up branch of applyInput, so the validation rule for the current
        // step is in place before any text is typed.
        applyInput((String) null);
        // The keyboard opens on the input field as soon as the view exists, without a tap on the
        // field.
        QMUIKeyboardHelper.showKeyboard(((TextInputBinding) binding).inputLayout.getEditText(), false);
        ((TextInputBinding) binding).messageText.setText(transaction.lastMessage);
        ((TextInputBinding) binding).okButton.setOnClickListener(new ClickHandler(4, this));
        TextView editText = ((TextInputBinding) binding).inputLayout.getEditText();
        editText.setOnEditorActionListener(new InputTextEditorActionListener(this));
        TextView editText2 = ((TextInputBinding) binding).inputLayout.getEditText();
        // Input type 2 is InputType.TYPE_CLASS_NUMBER, so a numeric keyboard is requested for
        // every step.
        editText2.setInputType(2);
        ((TextInputBinding) binding).scanButton.setOnClickListener(new ClickDispatcher(4, this));
    }

    // With null input the field is prepared for the current step; otherwise the entered value is stored.
    public final void applyInput(String str) {
        Transaction transaction = this.transaction;
        // The step is read once at the start, so both the set-up and store modes act on the step
        // that is current when the call is made.
        int lastProgressCode = transaction.lastProgressCode;
        TextInputBinding textInputBinding;
        InputRule inputRule;
        // Codes 4, 5, 27, 33, 42, 39, 40, 8, 9 and 10 each map to one TransInfo field and one
        // InputRule; any other code does nothing in either mode.
        if (lastProgressCode != 4) {
            if (lastProgressCode != 5) {
                if (lastProgressCode != 27) {
                    if (lastProgressCode != 33) {
                        // Code 42 returns on its own in the set-up branch because it also sets a
                        // "*" prefix, unlike the steps that share the final setRegularly call.
                        if (lastProgressCode == 42) {
                            if (str == null) {
                                ((TextInputBinding) binding).inputLayout.setRegularly(InputRule.Pan);
                                ((TextInputBinding) binding).prefixText.setText("*");
                                return;
                            }
                            // Unlike the other steps, the PAN value itself is not written into the
                            // log line.
                            Log.i("ActInputTextFragment", "input PAN");
                            transaction.transInfo.setPan(str);
                            return;
                        }
                        if (lastProgressCode != 39) {
                            if (lastProgressCode == 40) {
                                if (str == null) {
                                    ((TextInputBinding) binding).inputLayout.setRegularly(InputRule.notEmpty);
                                    // The scan button is shown only when transaction-id barcodes
                                    // are enabled and the command is AuthComplete; otherwise its
                                    // visibility is left as the layout sets it.
                                    if (SetSingleParam.isEnableTransIdBarcode() && transaction.currentCommand == EnumCommand.AuthComplete) {
                                        ((TextInputBinding) binding).scanButton.setVisibility(0);
                                    }
                                    return;
                                }
                                Log.i("ActInputTextFragment", "input old transID:".concat(str));
                                transaction.transInfo.setOldTransactionId(str);
                                return;
                            }
                            // The three remaining steps break out to the shared setRegularly call
                            // below; an unknown code returns without setting any rule.
                            switch (lastProgressCode) {
                                case 8:
                                    if (str == null) {
                                        textInputBinding = (TextInputBinding) binding;
                                        inputRule = InputRule.RRN;
                                        break;
                                    }
                                    Log.i("ActInputTextFragment", "input rrn:".concat(str));
                                    // The entered RRN is written both as the current RRN and as
                                    // the old RRN.
                                    transaction.transInfo.setRrn(str);
                                    transaction.transInfo.setOldRRN(str);
                                    return;
                                case 9:
                                    if (str == null) {
                                        textInputBinding = (TextInputBinding) binding;
                                        inputRule = InputRule.trace;
                                        break;
                                    }
                                    // parseInt drops leading zeros, so "000123" is stored as trace
                                    // 123; text that is not a whole number makes it throw
                                    // NumberFormatException.
                                    int parseInt = Integer.parseInt(str);
                                    Log.i("ActInputTextFragment", "input trace:" + parseInt);
                                    transaction.transInfo.setOldTrace(parseInt);
                                    return;
                                case 10:
                                    if (str == null) {
                                        textInputBinding = (TextInputBinding) binding;
                                        inputRule = InputRule.olddate;
                                        break;
                                    }
                                    Log.i("ActInputTextFragment", "input date:".concat(str));
                                    transaction.transInfo.setOldTransDate(str);
                                    return;
                                default:
                                    return;
                            }
                        } else if (str != null) {
                            Log.i("ActInputTextFragment", "input sequence:".concat(str));
                            transaction.transInfo.setOldSequenceNumber(str);
                            return;
                        } else {
                            textInputBinding = (TextInputBinding) binding;
                            inputRule = InputRule.SequenceNum;
                        }
                    } else if (str != null) {
                        Log.i("ActInputTextFragment", "input invoiceNum:".concat(str));
                        transaction.transInfo.setOldInvoiceNumber(str);
                        return;
                    } else {
                        textInputBinding = (TextInputBinding) binding;
                        inputRule = InputRule.InvoiceNum;
                    }
                } else if (str != null) {
                    Log.i("ActInputTextFragment", "input date time:".concat(str));
                    transaction.transInfo.setOldTransDateTime(str);
                    return;
                } else {
                    textInputBinding = (TextInputBinding) binding;
                    inputRule = InputRule.olddatetime;
                }
            } else if (str != null) {
                Log.i("ActInputTextFragment", "input expiry date:".concat(str));
                TransInfo transInfo = transaction.transInfo;
                // Entered as MMYY, stored as YYMM.
                String substring = str.substring(2);
                transInfo.setExpiryDate(substring + str.subSequence(0, 2));
                Log.i("ActInputTextFragment", "expiry date used:" + transaction.transInfo.getExpiryDate());
                return;
            } else {
                textInputBinding = (TextInputBinding) binding;
                inputRule = InputRule.expirydateMMYY;
            }
        } else if (str != null) {
            Log.i("ActInputTextFragment", "input auth code:".concat(str));
            transaction.transInfo.setAuthCode(str);
            return;
        } else {
            textInputBinding = (TextInputBinding) binding;
            inputRule = InputRule.AuthCode;
        }
        // Reached only from a null-input branch, with textInputBinding and inputRule both assigned
        // on the way.
        textInputBinding.inputLayout.setRegularly(inputRule);
    }

    @Override
    public final void onConfirm() {
        // While the field shows a validation error the press does nothing: no value is stored and
        // the transaction does not advance.
        if (!((TextInputBinding) binding).inputLayout.hasError()) {
            TextView editText = ((TextInputBinding) binding).inputLayout.getEditText();
            // The editable text is passed exactly as typed, without trimming, so the stored field
            // matches what the rule accepted.
            applyInput(editText.getEditableText().toString());
            // The value is stored before the next action so the next step can read it.
            transaction.runNextAction();
        }
    }

    @Override
    public final void showMessage(String str) {
        // Later messages are only logged; the message text view is filled once from
        // transaction.lastMessage when the view is created.
        Log.i("ActInputTextFragment", "updateMessage:".concat(str));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden before the transaction is ended, while this screen's input layout
        // is still available.
        QMUIKeyboardHelper.hideKeyboard(((TextInputBinding) binding).inputLayout);
        Transaction.endTransaction(transaction);
    }
}
