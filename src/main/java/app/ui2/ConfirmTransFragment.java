/*
 * Shows a confirmation screen for an operation on an earlier transaction. On first view creation
 * it starts the card-request timeout, reads the shared transaction's TransInfo and builds a list
 * of label/value pairs for the recycler. It then wires the OK button and gives it focus. Going
 * back ends the whole transaction, not just the screen.
 */
package app.ui2;

import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.TransInfoAdapter;
import app.binding.ConfirmTransBinding;
import app.flags.AmountFormatter;
import app.flags.CurrencyCodes;
import app.transaction.Transaction;
import app.ui.ClickHandler;
import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.tptp.ui.fragment.BaseActFragment;
import kotlin.Pair;

import java.util.ArrayList;

public final class ConfirmTransFragment extends BaseActFragment<ConfirmTransBinding> {
    public static final int $stable = 0;

    public ConfirmTransFragment() {
        super(ConfirmTransBinding.class);
    }

    @Override
    public final void onFirstViewCreated() {
        // The timeout setting is in seconds and the timer takes milliseconds. For example, 60
        // becomes 60000.
        configureTimer(true, null, SetSingleParam.getReqCardTimeout() * 1000L);
        Log.i("ActConfirmTransFragment", "intiView");
        this.setTopBarBackButton(true);
        ConfirmTransBinding messageBinding = (ConfirmTransBinding) this.binding;
        Transaction transaction = this.transaction;
        messageBinding.messageView.setText(transaction.lastMessage);
        String currencyCode = transaction.transInfo.getCurrencyCode();
        // Integer.parseInt throws if the stored currency code is null or not numeric, so the code
        // must hold a numeric ISO code such as "840".
        CurrencyCodes.CurrencyInfo currency = CurrencyCodes.findByNumericCode(Integer.parseInt(currencyCode));
        String amountFieldName = "Trans amount:";
        long amountToShow = transaction.transInfo.getTransAmount();
        // For old type 2 the label changes to "Original Amount:" and the old amount is shown. For
        // types 9, 10, 11 and 20 the label stays as it is and the other amount is shown. Any other
        // type shows the transaction amount.
        switch (transaction.transInfo.getOldTransType()) {
            case 2:
                amountFieldName = "Original Amount:";
                amountToShow = transaction.transInfo.getOldAmount();
                break;
            case 9:
            case 10:
            case 11:
            case 20:
                amountToShow = transaction.transInfo.getOtherAmount();
        }

        String oldTransDate = transaction.transInfo.getOldTransDate();
        String transDate = oldTransDate;
        int isDateMissing;
        // An empty or null date string counts as missing. In that case the combined date-time
        // value is shown instead.
        if (oldTransDate == null || oldTransDate.length() == 0) {
            isDateMissing = 1;
        } else {
            isDateMissing = 0;
        }

        if (isDateMissing != 0) {
            transDate = transaction.transInfo.getOldTransDateTime();
        }

        final String fieldTransType = transaction.transInfo.getsOldTransTypeName();
        final String fieldPAN = AmountFormatter.maskNumber(transaction.transInfo.getPan());
        final String fieldTransId = transaction.transInfo.getOldTransactionId();
        final String fieldInvoiceNumber = transaction.transInfo.getOldInvoiceNumber();
        final String fieldTransDate = transDate;
        final String fieldAuthCode = transaction.transInfo.getOldAuthCode();
        String alphaCode = currency.alphaCode;
        // The currency exponent fills the low bits and the top bit is also set for formatAmount.
        // For exponent 2 the flags are 0x80000002.
        int formatFlags = currency.exponent | 0x80000000;
        String amountToShowFormatted = alphaCode + " " + AmountFormatter.formatAmount(formatFlags, amountToShow);
        // The order of this list is the order of the rows on screen, and the amount row comes last
        // until the conditional rows below are added.
        ArrayList items = CollectionsKt.arrayListOf(new Pair[]{new Pair<>("Trans type:", fieldTransType), new Pair<>("PAN:", fieldPAN), new Pair<>("Trans ID:", fieldTransId), new Pair<>("Invoice Num:", fieldInvoiceNumber), new Pair<>("Trans date:", fieldTransDate), new Pair<>("Auth code:", fieldAuthCode), new Pair<>(amountFieldName, amountToShowFormatted)});
        // The increment and total rows appear only for a positive increment, and both use the same
        // currency prefix and flags as the main amount.
        if (transaction.transInfo.getIncrementAmt() > 0L) {
            items.add(new Pair<>("Increment amount:", alphaCode + " " + AmountFormatter.formatAmount(formatFlags, transaction.transInfo.getIncrementAmt())));
            items.add(new Pair<>("Total AUTH amount:", alphaCode + " " + AmountFormatter.formatAmount(formatFlags, transaction.transInfo.getTotalAuthAmt())));
        }

        // The completion row is added only when the current command is AuthComplete and an amount
        // greater than zero has been entered.
        if (transaction.currentCommand == EnumCommand.AuthComplete && transaction.transInfo.getTransAmount() > 0L) {
            items.add(new Pair<>("Completion Amount", alphaCode + " " + AmountFormatter.formatAmount(formatFlags, transaction.transInfo.getTransAmount())));
        }

        Context context = this.requireContext();
        ((ConfirmTransBinding) this.binding).transRecycler.setAdapter(new TransInfoAdapter(context, items));
        ((ConfirmTransBinding) this.binding).transRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        ((ConfirmTransBinding) this.binding).okButton.setOnClickListener(new ClickHandler(7, this));
        ((ConfirmTransBinding) this.binding).okButton.requestFocus();
    }

    @Override
    public final void showMessage(String msg) {
        ((ConfirmTransBinding) this.binding).messageView.setText(msg);
    }

    @Override
    public final void onBackPressed() {
        // The base handling runs first, and then the shared transaction is ended.
        super.onBackPressed();
        Transaction.endTransaction(this.transaction);
    }

    @Override
    public final int getLayoutId() {
        return com.brarovik.paywizard.demo.R.layout.act_confirm_trans;
    }
}
