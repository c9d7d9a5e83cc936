/*
 * Binds the act_request_card_front layout under a ConstraintLayout root. It exposes a cancel
 * button, a ripple background, a contactless frame, and the amount, message and transaction-type
 * texts. bind requires eight ids in a fixed order; the NFC icon and the message container are
 * checked but not kept. The first missing id stops binding with a NullPointerException that names
 * it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.skyfishjy.library.RippleBackground;
import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class RequestCardFrontBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return root;
    }
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final QMUIAlphaImageButton btnCancel;

    /**
     * Holds the view found under R.id.card_ripple. The field name differs from the id, so search
     * the layout for card_ripple.
     */
    @NonNull
    public final RippleBackground rippleBackground;

    @NonNull
    public final FrameLayout frameContactless;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvTransType;

    /**
     * Assigns the arguments directly, with no lookups or null checks.
     */
    public RequestCardFrontBinding(@NonNull ConstraintLayout rootView,
            @NonNull QMUIAlphaImageButton btnCancel, @NonNull RippleBackground rippleBackground,
            @NonNull FrameLayout frameContactless, @NonNull TextView tvAmount,
            @NonNull TextView tvMsg, @NonNull TextView tvTransType) {
        this.root = rootView;
        this.btnCancel = btnCancel;
        this.rippleBackground = rippleBackground;
        this.frameContactless = frameContactless;
        this.tvAmount = tvAmount;
        this.tvMsg = tvMsg;
        this.tvTransType = tvTransType;
    }

    @NonNull
    public static RequestCardFrontBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.act_request_card_front, null, false));
    }

    @NonNull
    public static RequestCardFrontBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_cancel;
            // The cast to QMUIAlphaImageButton means another button class at btn_cancel throws
            // ClassCastException instead of the missing-view error.
            QMUIAlphaImageButton btnCancel = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.card_ripple;
            RippleBackground cardRipple = (RippleBackground) ViewBindings.findChildViewById(rootView, id);
            if (cardRipple == null) {
                break missingId;
            }

            id = R.id.frame_contactless;
            FrameLayout frameContactless = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameContactless == null) {
                break missingId;
            }

            id = R.id.icon_nfc;
            ImageView iconNfc = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconNfc == null) {
                break missingId;
            }

            id = R.id.lay_msg;
            LinearLayout layMsg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layMsg == null) {
                break missingId;
            }

            // Despite its local name, this is the root itself cast to ConstraintLayout. A root of
            // another type throws ClassCastException here, after five children have been found.
            ConstraintLayout layoutContactless = (ConstraintLayout) rootView;

            id = R.id.tv_amount;
            TextView tvAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAmount == null) {
                break missingId;
            }

            id = R.id.tv_msg;
            TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            id = R.id.tv_trans_type;
            TextView tvTransType = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTransType == null) {
                break missingId;
            }

            // The argument order must match the constructor: cardRipple fills rippleBackground,
            // and the cast root fills root.
            return new RequestCardFrontBinding(layoutContactless, btnCancel, cardRipple,
                    frameContactless, tvAmount, tvMsg, tvTransType);
        }
        // For a layout lacking icon_nfc, the chain breaks at the fourth lookup, and this line
        // turns R.id.icon_nfc into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
