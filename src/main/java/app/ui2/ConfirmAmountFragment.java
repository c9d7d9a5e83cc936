/*
 * Refund confirmation page. It starts a timer set from the configured card-request timeout and
 * shows the last message. It then prints the refund and original amounts, each prefixed with the
 * alphabetic currency code looked up from the transaction's numeric code. OK goes to a shared
 * click handler, and back ends the transaction after the base back handling.
 */
package app.ui2;

import app.flags.AmountFormatter;
import android.util.Log;
import android.view.View;

import app.binding.ActConfirmAmountBinding;
import app.flags.CurrencyCodes;
import app.transaction.Transaction;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

/**
 * 确认金额页面
 *
 * 用于退货场景：显示原始金额和退款金额，供用户确认。
 */
public final class ConfirmAmountFragment extends BaseActFragment<ActConfirmAmountBinding> {

    public ConfirmAmountFragment() {
        super(ActConfirmAmountBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_confirm_amount;
    }

    @Override
    public final void onFirstViewCreated() {
        // The timeout is multiplied by 1000L, so the math is done in long; for example, 60 becomes
        // 60000 ms.
        configureTimer(true, null, SetSingleParam.getReqCardTimeout() * 1000L);
        Log.i("ActConfirmAmtFragment", "intiView");
        setTopBarBackButton(true);
        binding.msgText.setText(transaction.lastMessage);

        String currencyCodeString = transaction.curTransInfo.getCurrencyCode();

        // The code string must hold a decimal number, e.g. "840" parses to 840; a null or
        // non-numeric value throws NumberFormatException here.
        CurrencyCodes.CurrencyInfo currency = CurrencyCodes.findByNumericCode(Integer.parseInt(currencyCodeString));
        binding.amount1Text.setVisibility(View.VISIBLE);
        binding.amount2Text.setVisibility(View.VISIBLE);
        String refundStr = "Refund Amount: \n" + currency.alphaCode + " "
                + AmountFormatter.formatAmount(currency.exponent | Integer.MIN_VALUE, transaction.curTransInfo.getTransAmount());
        binding.amount1Text.setText(refundStr);
        String originalStr = "Original Amount: \n" + currency.alphaCode + " "
                + AmountFormatter.formatAmount(currency.exponent | Integer.MIN_VALUE, transaction.curTransInfo.getOldAmount());
        binding.amount2Text.setText(originalStr);

        // Handler 5 of the shared class decides what confirming does.
        binding.okButton.setOnClickListener(new app.ui.ClickHandler(5, this));
        binding.okButton.requestFocus();
    }

    @Override
    public final void showMessage(String msg) {
        binding.msgText.setText(msg);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Transaction.endTransaction(transaction);
    }
}
