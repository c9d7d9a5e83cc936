/*
 * Gives typed access to the views of the act_qr_refund_choose_type layout under a ConstraintLayout
 * root. bind checks twelve ids in a fixed order and exposes six of them. The two line layouts, the
 * logo, the prefix text and both radio buttons must exist but are not stored. The first absent id
 * stops the checks and is reported in a NullPointerException. When several views are missing, the
 * lookup order decides which id the caller sees.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.views.textinput.WizarTextInputLayout;

import androidx.viewbinding.ViewBinding;

public final class QrRefundChooseTypeBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return root;
    }
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView tvAmountPrompt;

    @NonNull
    public final TextView tvCurrency;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final Button btnOk;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final WizarTextInputLayout tvLayout;

    /**
     * Stores the views without any checks. The non-null promise rests on the caller, and bind
     * meets it by testing every lookup before reaching this constructor.
     */
    public QrRefundChooseTypeBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvAmountPrompt, @NonNull TextView tvCurrency, @NonNull TextView tvMsg,
            @NonNull Button btnOk, @NonNull RadioGroup radioGroup,
            @NonNull WizarTextInputLayout tvLayout) {
        this.root = rootView;
        this.tvAmountPrompt = tvAmountPrompt;
        this.tvCurrency = tvCurrency;
        this.tvMsg = tvMsg;
        this.btnOk = btnOk;
        this.radioGroup = radioGroup;
        this.tvLayout = tvLayout;
    }

    @NonNull
    public static QrRefundChooseTypeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root stays detached until the caller adds it somewhere.
        return bind(inflater.inflate(R.layout.act_qr_refund_choose_type, null, false));
    }

    @NonNull
    public static QrRefundChooseTypeBinding bind(@NonNull View rootView) {
        int id;
        // Every step writes id before searching, so a break leaves id pointing at exactly the
        // missing view. If only act_qr_refund_type_radio_full is absent, the first eight checks
        // pass and the message names radio_full; radio_group and the later ids are never looked
        // up.
        missingId: {
            id = R.id.act_qr_refund_type_amt_prompt;
            TextView tvAmountPrompt = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAmountPrompt == null) {
                break missingId;
            }

            id = R.id.act_qr_refund_type_currency;
            TextView tvCurrency = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCurrency == null) {
                break missingId;
            }

            id = R.id.act_qr_refund_type_lay_line1;
            LinearLayout actQrRefundTypeLayLine1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actQrRefundTypeLayLine1 == null) {
                break missingId;
            }

            id = R.id.act_qr_refund_type_lay_line2;
            LinearLayout actQrRefundTypeLayLine2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actQrRefundTypeLayLine2 == null) {
                break missingId;
            }

            id = R.id.act_qr_refund_type_logo;
            AppCompatImageView actQrRefundTypeLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (actQrRefundTypeLogo == null) {
                break missingId;
            }

            id = R.id.act_qr_refund_type_msg;
            TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            id = R.id.act_qr_refund_type_ok;
            Button btnOk = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.act_qr_refund_type_prefix;
            TextView actQrRefundTypePrefix = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (actQrRefundTypePrefix == null) {
                break missingId;
            }

            // Both radio buttons are required here although only their RadioGroup is kept, so
            // removing either one from the layout makes bind throw.
            id = R.id.act_qr_refund_type_radio_full;
            RadioButton actQrRefundTypeRadioFull = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (actQrRefundTypeRadioFull == null) {
                break missingId;
            }

            id = R.id.act_qr_refund_type_radio_group;
            RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.act_qr_refund_type_radio_partial;
            RadioButton actQrRefundTypeRadioPartial = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (actQrRefundTypeRadioPartial == null) {
                break missingId;
            }

            // The input layout is the last check; the cast also requires the view at this id to be
            // a WizarTextInputLayout, or ClassCastException is thrown instead.
            id = R.id.act_qr_refund_type_tvlayout;
            WizarTextInputLayout tvLayout = (WizarTextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (tvLayout == null) {
                break missingId;
            }

            // The root cast happens only after all children are found, so a root that is not a
            // ConstraintLayout throws ClassCastException rather than the NullPointerException
            // below.
            return new QrRefundChooseTypeBinding((ConstraintLayout) rootView, tvAmountPrompt,
                    tvCurrency, tvMsg, btnOk, radioGroup, tvLayout);
        }
        // The local variable missingId does not clash with the label of the same name, because
        // Java keeps labels in a separate namespace.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
