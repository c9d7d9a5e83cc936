/*
 * Screen for refunding a QR payment in full or in part. onFirstViewCreated reads the currency and
 * net amount from the transaction's QR select response, stores the parsed amount and fills the
 * views. It also installs two listeners: one switches between a locked full amount and an editable
 * partial amount, and one checks the entered amount against a range before moving the transaction
 * on. Leaving with back ends the whole transaction.
 */
package app.ui2;

import app.flags.AmountFormatter;
import android.annotation.SuppressLint;
import android.widget.TextView;

import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import app.binding.QrRefundChooseTypeBinding;
import app.flags.CurrencyCodes;
import app.validation.InputRule;
import kotlin.jvm.internal.Intrinsics;
import app.transaction.Transaction;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.view.View;

public final class QrRefundFragment extends BaseActFragment<QrRefundChooseTypeBinding> {
    /**
     * Net amount paid, parsed with the currency exponent; it is both the upper bound of a refund
     * and the threshold below which a refund counts as partial.
     */
    public long formattedAmount;

    public boolean pendingCheck;
    /**
     * The lowest accepted refund amount (100), in the same units as formattedAmount; it is also
     * shown as the lower end of the prompt's range.
     */
    public final long timeoutMillis2 = 100L;
    public static final int INITIAL_MODE = 0;

    public QrRefundFragment() {
        super(QrRefundChooseTypeBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_qr_refund_choose_type;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onFirstViewCreated() {
        this.setTopBarBackButton(true);

        Transaction trans = this.transaction;
        // The currency is looked up by the alpha code in the QR select response; its exponent
        // drives parsing, formatting and the input rule.
        final CurrencyCodes.CurrencyInfo info = CurrencyCodes.findByAlphaCode(trans.transInfo.getTokmobQrSelectResp().getTransactionCurrencyCode());

        final String transAmtDisplay = trans.transInfo.getTokmobQrSelectResp().getNetAmountDisplay();
        Intrinsics.checkNotNullExpressionValue(transAmtDisplay, "transAmtDisplay");
        // Parsed once here and kept for RefundClickListener's bounds.
        this.formattedAmount = AmountFormatter.parseAmount(info.exponent, transAmtDisplay);

        {
            QrRefundChooseTypeBinding binding = (QrRefundChooseTypeBinding) this.binding;
            Intrinsics.checkNotNull(binding);
            binding.tvMsg.setText(trans.lastMessage);
            // The input rule follows the currency's number of decimal places
            int exponent = info.exponent;
            // Exponents 1, 2 and 3 select amount1, amount and amount3; any other value, such as 0,
            // leaves the layout's rule unchanged.
            if (exponent != 1) {
                if (exponent != 2) {
                    if (exponent == 3) {
                        QrRefundChooseTypeBinding binding2 = (QrRefundChooseTypeBinding) this.binding;
                        Intrinsics.checkNotNull(binding2);
                        binding2.tvLayout.setRegularly(InputRule.amount3);
                    }
                } else {
                    QrRefundChooseTypeBinding binding2 = (QrRefundChooseTypeBinding) this.binding;
                    Intrinsics.checkNotNull(binding2);
                    binding2.tvLayout.setRegularly(InputRule.amount);
                }
            } else {
                QrRefundChooseTypeBinding binding2 = (QrRefundChooseTypeBinding) this.binding;
                Intrinsics.checkNotNull(binding2);
                binding2.tvLayout.setRegularly(InputRule.amount1);
            }

        }

        {
            QrRefundChooseTypeBinding binding = (QrRefundChooseTypeBinding) this.binding;
            Intrinsics.checkNotNull(binding);
            // The prompt shows the accepted range: the formatted minimum and code, a dash, then
            // the net amount display and code.
            String base10 = AmountFormatter.formatAmount(info.exponent, this.timeoutMillis2);
            final String str3 = "Amount: " + base10 + " " + info.alphaCode + " - " + transAmtDisplay + " " + info.alphaCode;
            binding.tvAmountPrompt.setText(str3);

            binding = (QrRefundChooseTypeBinding) this.binding;
            Intrinsics.checkNotNull(binding);
            binding.tvCurrency.setText(info.alphaCode);

            binding = (QrRefundChooseTypeBinding) this.binding;
            Intrinsics.checkNotNull(binding);
            TextView editText = binding.tvLayout.getEditText();
            if (editText != null) {
                // The field starts with the full net amount.
                editText.setText(transAmtDisplay);
            }

            binding = (QrRefundChooseTypeBinding) this.binding;
            Intrinsics.checkNotNull(binding);
            // The field starts locked, which matches a full refund until the partial option is
            // checked.
            binding.tvLayout.setEnabled(false);

            binding = (QrRefundChooseTypeBinding) this.binding;
            Intrinsics.checkNotNull(binding);
            CheckedChangeListener listener = new CheckedChangeListener(this, transAmtDisplay);
            binding.radioGroup.setOnCheckedChangeListener(listener);

            binding = (QrRefundChooseTypeBinding) this.binding;
            Intrinsics.checkNotNull(binding);
            RefundClickListener clickListener = new RefundClickListener(this, info, transAmtDisplay);
            binding.btnOk.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void showMessage(String str) {
        QrRefundChooseTypeBinding binding = (QrRefundChooseTypeBinding) this.binding;
        Intrinsics.checkNotNull(binding);
        binding.tvMsg.setText(str);
    }

    @Override
    public final void onBackPressed() {
        // Ends the transaction after the base back handling, so leaving this screen abandons the
        // refund.
        super.onBackPressed();
        Transaction.endTransaction(transaction);
    }

    /**
     * The QR refund screen's full/partial choice: full puts the whole net amount back in the field and
     * locks it; partial unlocks the field for a smaller amount.
     */
    public static final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        /**
         * Its binding is read directly on each change, so this listener relies on the fragment's
         * view still being in place.
         */
        public final QrRefundFragment fragment;
        public final String fullAmount;

        public CheckedChangeListener(QrRefundFragment fragment, String fullAmount) {
            this.fragment = fragment;
            this.fullAmount = fullAmount;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any checked id other than the partial button counts as full: the field is reset to
            // the net amount and locked.
            boolean partial = checkedId == R.id.act_qr_refund_type_radio_partial;
            EditText editText = fragment.binding.tvLayout.getEditText();
            if (editText != null && !partial) {
                editText.setText(fullAmount);
            }
            fragment.binding.tvLayout.setEnabled(partial);
        }
    }

    /**
     * OK on the QR refund screen: the amount typed (or the full amount) must lie between the screen's
     * minimum and the net amount paid; it becomes the refund's amount and the transaction goes on.
     */
    public static final class RefundClickListener implements View.OnClickListener {
        public final QrRefundFragment fragment;
        /**
         * Supplies the exponent used to parse the entered text and format the minimum shown in the
         * error.
         */
        public final CurrencyCodes.CurrencyInfo currency;
        public final String fullAmount;

        public RefundClickListener(QrRefundFragment fragment, CurrencyCodes.CurrencyInfo currency, String fullAmount) {
            this.fragment = fragment;
            this.currency = currency;
            this.fullAmount = fullAmount;
        }

        @Override
        public void onClick(View view) {
            // An empty field parses as 0, which is below the minimum, so it always leads to the
            // range error.
            String text = fragment.binding.tvLayout.getText();
            long amount = text.isEmpty() ? 0L : AmountFormatter.parseAmount(currency.exponent, text);
            // Both ends are inclusive; with a net amount of 500, for example, 100 and 500 pass
            // while 99 and 501 fail.
            if (amount < fragment.timeoutMillis2 || amount > fragment.formattedAmount) {
                fragment.binding.tvLayout.setErrorChangeOfFocus("Amount: "
                        + AmountFormatter.formatAmount(currency.exponent, fragment.timeoutMillis2) + " - " + fullAmount);
                return;
            }
            fragment.transaction.transInfo.setTransAmount(amount);
            // the refund's amount and kind as CupApi's action 47 reads them into the QR record
            fragment.transaction.transInfo.setTokmobQrRefundAmt(amount);
            // A refund is partial only when strictly below the net amount: 500 of 500 is full, and
            // 499 is partial.
            fragment.transaction.transInfo.setTokmobQrPartialRefound(amount < fragment.formattedAmount);
            // The transaction moves on only after all three amount fields above are set.
            fragment.transaction.runNextAction();
        }
    }
}
