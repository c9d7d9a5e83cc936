/*
 * Binds the act_qr_refund_select layout under a ConstraintLayout root. bind requires eight child
 * ids in order and keeps five of them: the input layout, the message, the OK button, the list and
 * the search button. The two line layouts and the separator must exist but are dropped after the
 * check. A missing id ends the checks and surfaces as a NullPointerException that names it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.views.textinput.WizarTextInputLayout;

import androidx.viewbinding.ViewBinding;

public final class QrRefundSelectBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return root;
    }
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final WizarTextInputLayout tvLayout;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final Button btnOk;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final ImageButton btnSearch;

    /**
     * Assigns the views unchecked; only bind verifies that they exist.
     */
    public QrRefundSelectBinding(@NonNull ConstraintLayout rootView,
            @NonNull WizarTextInputLayout tvLayout, @NonNull TextView tvMsg, @NonNull Button btnOk,
            @NonNull RecyclerView recycler, @NonNull ImageButton btnSearch) {
        this.root = rootView;
        this.tvLayout = tvLayout;
        this.tvMsg = tvMsg;
        this.btnOk = btnOk;
        this.recycler = recycler;
        this.btnSearch = btnSearch;
    }

    @NonNull
    public static QrRefundSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // The inflated root has no parent and is not attached; the caller places getRoot() itself.
        return bind(inflater.inflate(R.layout.act_qr_refund_select, null, false));
    }

    @NonNull
    public static QrRefundSelectBinding bind(@NonNull View rootView) {
        int id;
        // When a lookup returns null, the break skips the return and leaves id at that lookup's
        // value. For a layout missing only act_qr_select_search, seven lookups run and the error
        // names that id; the separator is never checked.
        missingId: {
            id = R.id.act_qr_select_input_tvlayout;
            WizarTextInputLayout tvLayout = (WizarTextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tvLayout == null) {
                break missingId;
            }

            id = R.id.act_qr_select_lay_line1;
            LinearLayout actQrSelectLayLine1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actQrSelectLayLine1 == null) {
                break missingId;
            }

            id = R.id.act_qr_select_lay_line2;
            LinearLayout actQrSelectLayLine2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actQrSelectLayLine2 == null) {
                break missingId;
            }

            id = R.id.act_qr_select_msg;
            TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            id = R.id.act_qr_select_ok;
            Button btnOk = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.act_qr_select_recycler;
            RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.act_qr_select_search;
            ImageButton btnSearch = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            id = R.id.act_qr_select_sep_1;
            // The separator is typed as a plain View, so no cast is needed and any view class at
            // that id passes the check.
            View actQrSelectSep1 = ViewBindings.findChildViewById(rootView, id);
            if (actQrSelectSep1 == null) {
                break missingId;
            }

            // This root cast runs last, so a root that is not a ConstraintLayout causes
            // ClassCastException only after every child lookup has succeeded.
            return new QrRefundSelectBinding((ConstraintLayout) rootView, tvLayout, tvMsg, btnOk,
                    recycler, btnSearch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
