/*
 * Scan-QR screen in a transaction flow: it starts a page timer from the card-request timeout,
 * shows a scan prompt with the amount that matches the transaction type, and wires a cancel
 * button. A runnable posted to the cancel row then launches the view's main-thread coroutine
 * through ScanQrInitViewCoroutineKt. Pausing cancels the card reader's wait job; back, unless
 * cancel is disabled, also cancels that job and ends the transaction.
 */
package app.ui2;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import app.flags.AmountFormatter;
import android.annotation.SuppressLint;

import app.binding.ScanQrBinding;
import app.transaction.api.CardReaderManager;
import app.flags.CurrencyCodes;
import app.flags.CurrencyCodes.CurrencyInfo;
import app.transaction.Transaction;
import app.ui.ClickHandler;

import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.cup_lib.api.SetSingleParam;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

@SuppressLint("SetTextI18n")
public final class ScanQrFragment
        extends BaseActFragment<ScanQrBinding> {
    public static final int COMPANION;

    static {
        COMPANION = 0;
    }

    public ScanQrFragment() {
        super(ScanQrBinding.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_scan_qr;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFirstViewCreated() {
        this.setTopBarBackButton(true);
        // The timeout setting is scaled by 1000, so 30 gives 30000; the long cast before
        // multiplying keeps large values from overflowing int.
        long duration = (long) 1000 * SetSingleParam.getReqCardTimeout();
        configureTimer(true, null, duration);
        Transaction current = this.transaction;
        // Stays null when there is no currency code. Only the prompt is shown then, without an
        // amount.
        CurrencyInfo currency = null;
        // The currency code is a numeric string parsed with parseInt, so a non-numeric code throws
        // NumberFormatException here.
        if (current.transInfo.getCurrencyCode() != null) {
            String currencyCode = current.transInfo.getCurrencyCode();
            currency = CurrencyCodes.findByNumericCode(Integer.parseInt(currencyCode));
        }
        String msgText = "Please scan QR";

        // Order matters: a manual reversal with a positive reversal amount comes first, then the
        // four adjust types show the other amount, then any non-negative transaction amount; a
        // negative amount shows the prompt alone.
        if (currency == null) {
            ((ScanQrBinding) binding).tipText.setText(msgText);
        } else if (current.transInfo.getTransType() == EnumCommand.ReversalManually.getCmdCode() && current.transInfo.getReversalAmount() > 0L) {
            ((ScanQrBinding) binding).tipText.setText(msgText);
            ((ScanQrBinding) binding).amountText.setText("Reversal Amount:\n" + currency.alphaCode + ' ' + AmountFormatter.formatAmount(-2147483648 | currency.exponent, current.transInfo.getReversalAmount()));
        } else if (current.transInfo.getTransType() == EnumCommand.PurchaseAdjust.getCmdCode() || current.transInfo.getTransType() == EnumCommand.CashAdvanceAdjust.getCmdCode() || current.transInfo.getTransType() == EnumCommand.DepositAdjust.getCmdCode() || current.transInfo.getTransType() == EnumCommand.MerchandiseReturnAdjust.getCmdCode()) {
            ((ScanQrBinding) binding).tipText.setText(msgText);
            ((ScanQrBinding) binding).amountText.setText("Adjustment Amount:\n" + currency.alphaCode + ' ' + AmountFormatter.formatAmount(-2147483648 | currency.exponent, current.transInfo.getOtherAmount()));
        } else if (current.transInfo.getTransAmount() >= 0L) {
            ((ScanQrBinding) binding).tipText.setText(msgText);
            ((ScanQrBinding) binding).amountText.setText(currency.alphaCode + ' ' + AmountFormatter.formatAmount(-2147483648 | currency.exponent, current.transInfo.getTransAmount()));
        } else {
            ((ScanQrBinding) binding).tipText.setText(msgText);
        }

        ((ScanQrBinding) binding).cancelButton.setOnClickListener(new ClickHandler(10, this));

        // When cancel is disabled the cancel row is hidden (8 is View.GONE) and the top-bar back
        // button removed; onBackPressed also ignores back then.
        if (current.transInfo.isDisableCancelOperation()) {
            ((ScanQrBinding) binding).cancelContainer.setVisibility(8);
            this.setTopBarBackButton(false);
        }

        ((ScanQrBinding) binding).cancelContainer.post(() -> BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) -> ScanQrInitViewCoroutineKt.initViewInMainCoroutine(this, continuation)));
    }

    @Override
    public void showMessage(String msg) {
        ((ScanQrBinding) binding).tipText.setText(msg);
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the card reader's wait job whenever the screen pauses, not only on back.
        CardReaderManager.instance.getWaitJob().cancel(null);
    }

    @Override
    public void onBackPressed() {
        Transaction current = this.transaction;
        // Back does nothing while cancel is disabled, matching the hidden cancel row.
        if (current.transInfo.isDisableCancelOperation()) {
            return;
        }

        // Order: base back handling first, then the reader's wait is cancelled, then the
        // transaction ends.
        super.onBackPressed();
        CardReaderManager.instance.getWaitJob().cancel(null);
        Transaction.endTransaction(current);
    }
}
