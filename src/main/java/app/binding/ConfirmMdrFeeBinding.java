/*
 * Binds the act_confirm_mdr_fee layout to typed fields for the cancel and OK buttons and the fee,
 * message and total texts, all under a ConstraintLayout root. bind checks nine ids in a fixed
 * order, including four LinearLayouts that it requires but does not keep. It throws a
 * NullPointerException naming the first id it cannot find. The fields are final, so once bind
 * returns they keep pointing to the views found at that moment.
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
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

public final class ConfirmMdrFeeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final TextView feeView;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final Button okButton;

    @NonNull
    public final TextView totalView;

    public ConfirmMdrFeeBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button cancelButton, @NonNull TextView feeView,
            @NonNull TextView messageView, @NonNull Button okButton,
            @NonNull TextView totalView) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.feeView = feeView;
        this.messageView = messageView;
        this.okButton = okButton;
        this.totalView = totalView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ConfirmMdrFeeBinding inflate(@NonNull LayoutInflater inflater) {
        // The inflated tree has no parent, so the root's layout_ attributes are not turned into
        // LayoutParams until the caller attaches it somewhere.
        return bind(inflater.inflate(R.layout.act_confirm_mdr_fee, null, false));
    }

    @NonNull
    public static ConfirmMdrFeeBinding bind(@NonNull View rootView) {
        int id;
        // Each check assigns id first, then looks it up. The labelled break skips every later
        // lookup, so only the first absence is reported: for example, act_confirm_mdr_fee when
        // both it and the total text are missing.
        missingId: {
            id = R.id.act_confirm_mdr_cancel;
            Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.act_confirm_mdr_fee;
            TextView feeView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (feeView == null) {
                break missingId;
            }

            // The four LinearLayout lookups from here on only check that the amount, message,
            // normal and total rows exist; none of them is passed to the constructor.
            id = R.id.act_confirm_mdr_ll_amt;
            LinearLayout actConfirmMdrLlAmt = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmMdrLlAmt == null) {
                break missingId;
            }

            id = R.id.act_confirm_mdr_ll_msg;
            LinearLayout actConfirmMdrLlMsg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmMdrLlMsg == null) {
                break missingId;
            }

            id = R.id.act_confirm_mdr_ll_normal;
            LinearLayout actConfirmMdrLlNormal = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmMdrLlNormal == null) {
                break missingId;
            }

            id = R.id.act_confirm_mdr_ll_total;
            LinearLayout actConfirmMdrLlTotal = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmMdrLlTotal == null) {
                break missingId;
            }

            id = R.id.act_confirm_mdr_msg;
            TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.act_confirm_mdr_ok;
            Button okButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.act_confirm_mdr_total;
            TextView totalView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (totalView == null) {
                break missingId;
            }

            // Only the five views held as fields reach the constructor, in the same order as its
            // parameters.
            return new ConfirmMdrFeeBinding((ConstraintLayout) rootView, cancelButton, feeView,
                    messageView, okButton, totalView);
        }
        // Runs only after a break, with id set to the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
