/*
 * Binds the act_confirm_tokmob_amount layout, a ConstraintLayout holding amount, balance, message
 * and redeem texts, cancel and OK buttons, and a RecyclerView. bind checks sixteen ids one after
 * another. Nine of them (three QMUIAlphaButtons for card, cash and QR, plus six LinearLayout rows)
 * must exist but are not stored, while the other seven become final fields. A missing id stops the
 * lookups and raises a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.brarovik.paywizard.demo.R;

public final class ConfirmTokmobAmountBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView amountView;

    @NonNull
    public final TextView balanceView;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final Button okButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView redeemView;

    public ConfirmTokmobAmountBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView amountView, @NonNull TextView balanceView,
            @NonNull Button cancelButton, @NonNull TextView messageView, @NonNull Button okButton,
            @NonNull RecyclerView recyclerView, @NonNull TextView redeemView) {
        this.rootView = rootView;
        this.amountView = amountView;
        this.balanceView = balanceView;
        this.cancelButton = cancelButton;
        this.messageView = messageView;
        this.okButton = okButton;
        this.recyclerView = recyclerView;
        this.redeemView = redeemView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ConfirmTokmobAmountBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated unattached; the caller supplies a parent or window by using getRoot.
        return bind(inflater.inflate(R.layout.act_confirm_tokmob_amount, null, false));
    }

    @NonNull
    public static ConfirmTokmobAmountBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in alphabetical order of the id names, so when several views are missing
            // the one reported is the alphabetically first, for example act_confirm_tokmob_balance
            // ahead of act_confirm_tokmob_redeem.
            id = R.id.act_confirm_tokmob_amount;
            TextView amountView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (amountView == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_balance;
            TextView balanceView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (balanceView == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_cancel;
            Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            // The card, cash and QR buttons here and below are cast to QMUIAlphaButton. A view of
            // another class under that id throws ClassCastException instead of the missing-view
            // error.
            id = R.id.act_confirm_tokmob_card;
            QMUIAlphaButton actConfirmTokmobCard = (QMUIAlphaButton) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmTokmobCard == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_cash;
            QMUIAlphaButton actConfirmTokmobCash = (QMUIAlphaButton) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmTokmobCash == null) {
                break missingId;
            }

            // The six LinearLayout checks starting here, from amt through redeem, only require the
            // rows to exist; their references are discarded.
            id = R.id.act_confirm_tokmob_ll_amt;
            LinearLayout actConfirmTokmobLlAmt = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmTokmobLlAmt == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_ll_balance;
            LinearLayout actConfirmTokmobLlBalance = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmTokmobLlBalance == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_ll_msg;
            LinearLayout actConfirmTokmobLlMsg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmTokmobLlMsg == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_ll_normal;
            LinearLayout actConfirmTokmobLlNormal = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmTokmobLlNormal == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_ll_pay;
            LinearLayout actConfirmTokmobLlPay = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmTokmobLlPay == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_ll_redeem;
            LinearLayout actConfirmTokmobLlRedeem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmTokmobLlRedeem == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_msg;
            TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_ok;
            Button okButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_qr;
            QMUIAlphaButton actConfirmTokmobQr = (QMUIAlphaButton) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmTokmobQr == null) {
                break missingId;
            }

            // bind sets no adapter or layout manager on this list, so whoever uses the binding
            // must supply them before any items appear.
            id = R.id.act_confirm_tokmob_recycler;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.act_confirm_tokmob_redeem;
            TextView redeemView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (redeemView == null) {
                break missingId;
            }

            // Seven views reach the constructor in its parameter order: amount, balance, cancel,
            // message, OK, recycler, redeem. Swapping two same-typed TextViews here would still
            // compile but would put views in the wrong fields.
            return new ConfirmTokmobAmountBinding((ConstraintLayout) rootView, amountView,
                    balanceView, cancelButton, messageView, okButton, recyclerView, redeemView);
        }
        // id holds the id that failed; getResourceName gives its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
