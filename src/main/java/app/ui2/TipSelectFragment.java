/*
 * Offers a tip on top of the transaction amount, either as one of four preset rates in a grid or
 * as a custom amount from a TipInputDialog. Each choice goes through applyTipAmount, which checks
 * the total against a limit and then launches the tip confirmation dialog in the fragment's
 * lifecycle scope. A screen timer backs out of the screen when it fires, and leaving dismisses any
 * bottom sheet and ends the transaction.
 */
package app.ui2;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.BaseBindingAdapter;
import app.adapter.TipAdapter;
import app.adapter.TipSelectItem;
import app.binding.ActSelectTipBinding;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import app.tip.TipInputDialog;
import app.transaction.Transaction;

import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.fragment.BaseActFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class TipSelectFragment extends BaseActFragment<ActSelectTipBinding> {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Rates paired with thank-you strings; list order is the grid order, so an item's click index
     * picks its rate from here.
     */
    public final List<Pair<Double, Integer>> tipOptions = CollectionsKt.listOf(new Pair<>(Double.valueOf(0.1d), Integer.valueOf(R.string.tip_thanks_1)), new Pair<>(Double.valueOf(0.15d), Integer.valueOf(R.string.tip_thanks_2)), new Pair<>(Double.valueOf(0.2d), Integer.valueOf(R.string.tip_thanks_3)), new Pair<>(Double.valueOf(0.25d), Integer.valueOf(R.string.tip_thanks_4)));
    /**
     * Set by TipSelectCallbackAdapter once the custom tip dialog is ready; while null, key presses
     * are not forwarded.
     */
    public TipInputDialog.KeyHandler keyDownListener;
    public QMUIBottomSheet dialog;

    public TipSelectFragment() {
        super(ActSelectTipBinding.class);
    }

    /**
     * The tip is in the same units as getTransAmount, and the tip, subtotal and total labels are
     * all formatted with the fragment's currency.
     */
    public static final void applyTipAmount(TipSelectFragment tipSelectFragment, long j3) {
        long totalAmount = tipSelectFragment.getTransInfo().getTransAmount() + j3;
        // The total is capped at twelve nines; above it the message is shown and no confirmation
        // dialog opens.
        if (totalAmount > 999999999999L) {
            PaymentService.PaymentServiceDefaults.showDefaults(tipSelectFragment, "Total Amount exceed transaction limit", 4, 1500L, false, 8);
            return;
        }
        String str = "Tip: " + tipSelectFragment.getCurrency2().symbol + tipSelectFragment.getCurrency2().format(j3);
        String str2 = "SubTotal: " + tipSelectFragment.getCurrency2().symbol + tipSelectFragment.getCurrency2().format(tipSelectFragment.getTransInfo().getTransAmount());
        String str3 = "Total: " + tipSelectFragment.getCurrency2().symbol + " " + tipSelectFragment.getCurrency2().format(totalAmount);
        // The confirmation suspends, so it runs in the fragment's lifecycle scope and is cancelled
        // if that lifecycle is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(tipSelectFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ConfirmTipContinuationKt.confirmTipDialog(tipSelectFragment, str, str2, str3, j3, continuation));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.act_select_tip;
    }

    @Override
    public final void onFirstViewCreated() {
        configureTimer(true, new TimerTask() {
            @Override
            public final void run() {
                // Leave the screen on the main thread once the timer expires.
                TipSelectFragment fragment = TipSelectFragment.this;
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(fragment);
                // The timeout reuses onBackPressed, so it dismisses the sheet and ends the
                // transaction the same way the back button does.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new TipTimeoutContinuation(fragment, null));
            }
        });
        setTopBarBackButton(true);
        ((ActSelectTipBinding) binding).tvAmount.setText(getCurrency2().symbol + " " + getCurrency2().format(transaction.transInfo.getTransAmount()));
        ((ActSelectTipBinding) binding).btnSkip.setOnClickListener(new app.ui.ClickHandler(13, this));
        // The grid's column count comes from a resource value.
        int integer = getResources().getInteger(R.integer.tip_span_count);
        ((ActSelectTipBinding) binding).rvTipList.setLayoutManager(new GridLayoutManager(getContext(), integer));
        Context requireContext = requireContext();
        ArrayList arrayList = new ArrayList();
        for (Pair<Double, Integer> rate : this.tipOptions) {
            // BigDecimal.valueOf uses the double's shortest decimal text, so 0.15 is exactly 0.15;
            // e.g. 333 at 15% is 49.95, rounded HALF_UP to 50.
            long tipAmount = BigDecimal.valueOf(getTransInfo().getTransAmount()).multiply(BigDecimal.valueOf(rate.getFirst().doubleValue())).setScale(0, RoundingMode.HALF_UP).longValueExact();
            // The label truncates rate times 100 to an int, so 0.25 gives "25%".
            arrayList.add(new TipSelectItem(((int) (rate.getFirst().doubleValue() * 100)) + "%", getCurrency2().symbol + " " + getCurrency2().format(tipAmount), getString(rate.getSecond().intValue())));
        }
        TipAdapter tipAdapter = new TipAdapter(requireContext, arrayList);
        tipAdapter.clickListener = new BaseBindingAdapter.OnBindingItemClickListener() {
            @Override
            public final void onItemClick(int i, View view) {
                TipSelectFragment fragment = TipSelectFragment.this;
                // Recomputes the amount with the same formula as the list, so the applied tip
                // equals the one shown on the item.
                double doubleValue = fragment.tipOptions.get(i).getFirst().doubleValue();
                TipSelectFragment.applyTipAmount(fragment,
                        BigDecimal.valueOf(fragment.getTransInfo().getTransAmount()).multiply(BigDecimal.valueOf(doubleValue))
                        .setScale(0, RoundingMode.HALF_UP).longValueExact());
            }
        };
        ((ActSelectTipBinding) binding).rvTipList.setAdapter(tipAdapter);
        ((ActSelectTipBinding) binding).btnCustom.setOnClickListener(new ClickDispatcher(8, this));
    }

    @Override
    public final boolean handleKeyDown(int i, KeyEvent keyEvent) {
        // Keys reach the custom tip dialog only after it has registered its handler, and false is
        // returned either way.
        TipInputDialog.KeyHandler keyHandler = this.keyDownListener;
        if (keyHandler != null) {
            keyHandler.onKeyDown(i, keyEvent);
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The sheet may never have been shown, hence the null check before dismissing it.
        QMUIBottomSheet popupDialog = this.dialog;
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        Transaction.endTransaction(transaction);
    }
}
