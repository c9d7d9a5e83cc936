/*
 * Screen where the user picks redeem items to cover a transaction amount. Each tap toggles an
 * item, adding or subtracting its parsed value in redeemedAmount and recording its code in
 * selectedCodes. refreshAmounts then redraws the transaction amount, the redeemed part capped at
 * that amount and the remaining balance. When the transaction's redeem flag is set, a progress
 * prompt is shown and RedeemRefreshJob is launched in the lifecycle scope.
 */
package app.ui2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.BuildersKt;
import androidx.lifecycle.LifecycleOwnerKt;
import app.flags.AmountFormatter;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.KeyStoreAdapter;
import app.adapter.RedeemItemAdapter;
import app.binding.ConfirmTokmobAmountBinding;
import app.decoration.GridDividerDecoration;
import app.flags.CurrencyCodes;
import app.transaction.Transaction;
import app.ui.model.RedeemItem;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public final class TokmobAmountFragment extends BaseActFragment<ConfirmTokmobAmountBinding> {

    /**
     * Created in onFirstViewCreated over amountList; the click handler uses it to refresh a single
     * row.
     */
    public RedeemItemAdapter adapter;

    /**
     * Items shown by the adapter; when it is null, taps are ignored.
     */
    public List<RedeemItem> amountList;

    /**
     * Sum of the selected items' parsed values; it can exceed the transaction amount, and
     * refreshAmounts caps what is shown.
     */
    public long redeemedAmount;

    /**
     * Codes of the selected items in selection order, kept in step with item.selected by the click
     * handler.
     */
    public final ArrayList<String> selectedCodes = new ArrayList<>();

    public TokmobAmountFragment() {
        super(ConfirmTokmobAmountBinding.class);
    }

    @Override
    public final int getLayoutId() {
        return com.brarovik.paywizard.demo.R.layout.act_confirm_tokmob_amount;
    }

    @Override
    public final void showMessage(String msg) {
    }

    @Override
    public final void onFirstViewCreated() {
        // Two-minute screen timer (120000 ms) with no task of its own.
        configureTimer(true, null, 120000L);
        Log.i("ActTokmobAmtFragment", "intiView");
        this.setTopBarBackButton(true);
        ConfirmTokmobAmountBinding confirmTokmobAmountBinding = (ConfirmTokmobAmountBinding) this.binding;
        Transaction transaction = this.transaction;
        confirmTokmobAmountBinding.messageView.setText(transaction.lastMessage);
        Context context = this.requireContext();
        this.adapter = new RedeemItemAdapter(context, this.amountList);
        confirmTokmobAmountBinding = (ConfirmTokmobAmountBinding) this.binding;
        confirmTokmobAmountBinding.recyclerView.setAdapter(this.adapter);
        confirmTokmobAmountBinding = (ConfirmTokmobAmountBinding) this.binding;
        FragmentActivity fragmentActivity = this.requireActivity();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(fragmentActivity, 1);
        confirmTokmobAmountBinding.recyclerView.setLayoutManager(gridLayoutManager);
        confirmTokmobAmountBinding = (ConfirmTokmobAmountBinding) this.binding;
        FragmentActivity fragmentActivity1 = this.requireActivity();
        GridDividerDecoration gridDividerDecoration = new GridDividerDecoration(fragmentActivity1);
        confirmTokmobAmountBinding.recyclerView.addItemDecoration(gridDividerDecoration);
        KeyStoreAdapter keyStoreAdapter = this.adapter;
        keyStoreAdapter.clickListener = new KeyStoreAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int position, View view) {
                Log.i("ActTokmobAmtFragment", "onItemClick:" + position);
                TokmobAmountFragment fragment = TokmobAmountFragment.this;
                List<RedeemItem> amountList = fragment.amountList;
                if (amountList != null) {
                    RedeemItem item = amountList.get(position);
                    if (item != null) {
                        boolean select = !item.selected;
                        Transaction transaction = fragment.transaction;
                        String currencyCode = transaction.transInfo.getCurrencyCode();
                        CurrencyCodes.CurrencyInfo currencyInfo = CurrencyCodes.findByNumericCode(Integer.parseInt(currencyCode));
                        long transAmount = transaction.transInfo.getTransAmount();
                        String amount = item.amount;
                        // An empty amount string is rejected with NoSuchElementException before
                        // parsing.
                        if (amount.length() == 0) {
                            throw new NoSuchElementException("Char sequence is empty.");
                        }
                        // A leading minus is dropped, so "-500" and "500" parse to the same value.
                        if (amount.charAt(0) == '-') {
                            amount = amount.substring(1);
                        }
                        long value = AmountFormatter.parseAmount(currencyInfo.exponent, amount);
                        boolean changed = false;
                        if (select) {
                            long redeemed = fragment.redeemedAmount;
                            // further items can only be selected while the amount is not yet covered
                            if (redeemed < transAmount) {
                                // The whole item value is added even if it overshoots: with an
                                // amount of 1000 and 800 redeemed, a 500 item makes it 1300, shown
                                // as redeemed 1000 and balance 0, and further selections are then
                                // refused.
                                fragment.redeemedAmount = redeemed + value;
                                changed = true;
                            }
                        } else {
                            // Deselecting is always allowed and subtracts the same value that
                            // selecting added.
                            fragment.redeemedAmount = fragment.redeemedAmount - value;
                            changed = true;
                        }
                        // A refused selection leaves the item, its row and selectedCodes
                        // untouched.
                        if (changed) {
                            item.selected ^= true;
                            fragment.adapter.notifyItemChanged(position);
                            fragment.refreshAmounts();
                            boolean selected = item.selected;
                            ArrayList<String> selectedCodes = fragment.selectedCodes;
                            String code = item.code;
                            if (selected) {
                                selectedCodes.add(code);
                            } else {
                                // remove drops only the first matching code, so duplicate codes
                                // across items stay balanced one for one.
                                selectedCodes.remove(code);
                            }
                        }
                    }
                }
            }
        };
        confirmTokmobAmountBinding = (ConfirmTokmobAmountBinding) this.binding;
        ClickDispatcher clickDispatcher = new ClickDispatcher(3, this);
        confirmTokmobAmountBinding.cancelButton.setOnClickListener(clickDispatcher);
        confirmTokmobAmountBinding = (ConfirmTokmobAmountBinding) this.binding;
        ClickHandler accountConfirmListener = new ClickHandler(2, this);
        confirmTokmobAmountBinding.okButton.setOnClickListener(accountConfirmListener);
        // Draws the initial figures from whatever redeemedAmount holds, before any redeem refresh.
        this.refreshAmounts();
        // A nonzero redeem flag shows the prompt first and then runs the refresh job in the
        // lifecycle scope, so the job is cancelled along with the fragment's lifecycle.
        if (transaction.transInfo.getTokmobRedeemFlag() != 0) {
            PaymentService.PaymentServiceDefaults.showDefaults(this, "getting Redeem..", 1, -1L, false, 8);
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new RedeemRefreshJob(this).execute(continuation));
        }
    }

    /**
     * Recomputes the three figures: redeemed is min(redeemedAmount, transAmount) and balance is
     * transAmount minus that, so the balance never drops below zero; with an amount of 1000 and
     * 300 redeemed it shows 300 and 700.
     */
    public final void refreshAmounts() {
        Transaction transaction = this.transaction;
        String currencyCode = transaction.transInfo.getCurrencyCode();
        CurrencyCodes.CurrencyInfo currencyInfo = CurrencyCodes.findByNumericCode(Integer.parseInt(currencyCode));
        long transAmount = transaction.transInfo.getTransAmount();
        ConfirmTokmobAmountBinding confirmTokmobAmountBinding = (ConfirmTokmobAmountBinding) this.binding;
        // All three figures share this exponent, with the top bit set as on the card request
        // screen.
        int exponent = currencyInfo.exponent | 0x80000000;
        String amountText = AmountFormatter.formatAmount(exponent, transAmount);
        confirmTokmobAmountBinding.amountView.setText(amountText);
        confirmTokmobAmountBinding = (ConfirmTokmobAmountBinding) this.binding;
        long redeemed = this.redeemedAmount;
        String redeemText = AmountFormatter.formatAmount(exponent, redeemed >= transAmount ? transAmount : redeemed);
        confirmTokmobAmountBinding.redeemView.setText(redeemText);
        confirmTokmobAmountBinding = (ConfirmTokmobAmountBinding) this.binding;
        long redeemed1 = this.redeemedAmount;
        String balanceText = AmountFormatter.formatAmount(exponent, transAmount - (redeemed1 >= transAmount ? transAmount : redeemed1));
        confirmTokmobAmountBinding.balanceView.setText(balanceText);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Transaction.endTransaction(this.transaction);
    }
}
