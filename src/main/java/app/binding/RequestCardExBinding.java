/*
 * Binds the act_request_card_ex layout under a ConstraintLayout root and keeps the card-hint image
 * plus the amount, message and transaction-type texts. bind requires ten ids and drops six of them
 * after checking: the reader image and the brand, header, hero, reader-panel and status-chip
 * containers. Two more views are fetched with no check, so their absence never fails binding. The
 * first missing required id is reported through a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brarovik.paywizard.demo.R;

public final class RequestCardExBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return root;
    }
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView ivCardHint;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvTransType;

    public RequestCardExBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCardHint,
            @NonNull TextView tvAmount, @NonNull TextView tvMsg, @NonNull TextView tvTransType) {
        this.root = rootView;
        this.ivCardHint = ivCardHint;
        this.tvAmount = tvAmount;
        this.tvMsg = tvMsg;
        this.tvTransType = tvTransType;
    }

    @NonNull
    public static RequestCardExBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates the root detached, with no parent.
        return bind(inflater.inflate(R.layout.act_request_card_ex, null, false));
    }

    @NonNull
    public static RequestCardExBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_card_hint;
            ImageView ivCardHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivCardHint == null) {
                break missingId;
            }

            id = R.id.iv_reader;
            ImageView ivReader = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivReader == null) {
                break missingId;
            }

            // The root is cast partway through the checks. A non-ConstraintLayout root throws
            // ClassCastException here, after the two image lookups but before the container and
            // text lookups.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.layout_card_brand;
            LinearLayout layoutCardBrand = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutCardBrand == null) {
                break missingId;
            }

            id = R.id.layout_header;
            LinearLayout layoutHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutHeader == null) {
                break missingId;
            }

            id = R.id.layout_hero;
            FrameLayout layoutHero = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutHero == null) {
                break missingId;
            }

            id = R.id.layout_reader_panel;
            ConstraintLayout layoutReaderPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutReaderPanel == null) {
                break missingId;
            }

            id = R.id.layout_status_chip;
            LinearLayout layoutStatusChip = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutStatusChip == null) {
                break missingId;
            }

            // Optional view: looked up without a null check.
            LinearLayout layoutSteps = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_steps);

            // The unchecked lookup above leaves id unchanged, which does no harm because id is
            // rewritten here before the next test. A missing tv_amount is still named correctly.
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

            // Optional view: looked up without a null check.
            TextView tvReaderHint = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_reader_hint);

            // tv_trans_type is the last required check. If it and tv_msg are both absent, the
            // error names tv_msg, because that lookup breaks first.
            id = R.id.tv_trans_type;
            TextView tvTransType = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTransType == null) {
                break missingId;
            }

            // The constructor takes only the four kept views; the checked-then-dropped views and
            // the optional views are discarded here.
            return new RequestCardExBinding(rootLayout, ivCardHint, tvAmount, tvMsg,
                    tvTransType);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
