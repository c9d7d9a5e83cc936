/*
 * Confirmation screen for the MDR fee of the current transaction. On first view it starts the
 * screen timer and shows the last transaction message with the fee percent, the fee and the amount
 * plus fee. It also wires the cancel and OK buttons to click handlers, and backing out ends the
 * transaction.
 */
package app.ui2;

import app.flags.AmountFormatter;
import android.util.Log;

import app.binding.ConfirmMdrFeeBinding;
import app.flags.CurrencyCodes;
import app.transaction.Transaction;
import app.ui.ClickHandler;
import com.brarovik.tptp.ui.fragment.BaseActFragment;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public final class MdrFeeFragment extends BaseActFragment<ConfirmMdrFeeBinding> {

    public MdrFeeFragment() {
        super(ConfirmMdrFeeBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return com.brarovik.paywizard.demo.R.layout.act_confirm_mdr_fee;
    }

    @Override
    public final void showMessage(String msg) {
        // Only the message view changes; the fee and total stay as onFirstViewCreated set them.
        ConfirmMdrFeeBinding binding2 = (ConfirmMdrFeeBinding) this.binding;
        binding2.messageView.setText(msg);
    }

    @Override
    public final void onFirstViewCreated() {
        configureTimer(true);
        Log.i("ActMdrFeeFragment", "intiView");
        this.setTopBarBackButton(true);
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(4);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        ConfirmMdrFeeBinding confirmMdrFeeBinding = (ConfirmMdrFeeBinding) this.binding;
        Transaction transaction = this.transaction;
        // The stored fee percent is treated as a fraction and multiplied by 100 before the percent
        // sign is appended.
        String string = transaction.lastMessage + "\nMDR fee percent: "
                + new BigDecimal(transaction.curTransInfo.getMdrFeePercent()).multiply(BigDecimal.valueOf(100L)) + "%";
        confirmMdrFeeBinding.messageView.setText(string);
        String string2 = transaction.curTransInfo.getCurrencyCode();
        // The currency code must be a numeric string, because parseInt throws
        // NumberFormatException on anything else.
        CurrencyCodes.CurrencyInfo currencyInfo = CurrencyCodes.findByNumericCode(Integer.parseInt(string2));
        confirmMdrFeeBinding = (ConfirmMdrFeeBinding) this.binding;
        long mdrFee = transaction.curTransInfo.getMdrFee();
        // One exponent formats both the fee and the total, and here it is passed without the top
        // bit that the card and redeem screens set.
        int exponent = currencyInfo.exponent;
        String string3 = AmountFormatter.formatAmount(exponent, mdrFee);
        confirmMdrFeeBinding.feeView.setText(string3);
        confirmMdrFeeBinding = (ConfirmMdrFeeBinding) this.binding;
        long mdrFee1 = transaction.curTransInfo.getMdrFee();
        // Both values are in the same units, so the total is a plain sum: an amount of 10000 and a
        // fee of 150 give 10150 before formatting.
        String string4 = AmountFormatter.formatAmount(exponent, transaction.curTransInfo.getTransAmount() + mdrFee1);
        confirmMdrFeeBinding.totalView.setText(string4);
        confirmMdrFeeBinding = (ConfirmMdrFeeBinding) this.binding;
        app.ui2.ClickHandler accountConfirmListener = new app.ui2.ClickHandler(1, this);
        confirmMdrFeeBinding.cancelButton.setOnClickListener(accountConfirmListener);
        confirmMdrFeeBinding = (ConfirmMdrFeeBinding) this.binding;
        ClickHandler clickHandler = new ClickHandler(6, this);
        confirmMdrFeeBinding.okButton.setOnClickListener(clickHandler);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Transaction.endTransaction(this.transaction);
    }
}
