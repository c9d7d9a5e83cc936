/*
 * Binds the act_show_result_q1k_screen2 layout to a result icon and to amount, message, result and
 * transaction-type texts under a RelativeLayout root. bind looks up six ids in order and throws on
 * the first missing one; the FrameLayout lay_result_mark is required but not stored. The fields
 * are final and set once by the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

public final class ShowResultBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView resultIcon;

    @NonNull
    public final TextView amountView;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final TextView resultView;

    @NonNull
    public final TextView transTypeView;

    public ShowResultBinding(@NonNull RelativeLayout rootView, @NonNull ImageView resultIcon,
            @NonNull TextView amountView, @NonNull TextView messageView,
            @NonNull TextView resultView, @NonNull TextView transTypeView) {
        this.rootView = rootView;
        this.resultIcon = resultIcon;
        this.amountView = amountView;
        this.messageView = messageView;
        this.resultView = resultView;
        this.transTypeView = transTypeView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ShowResultBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout name differs from the class name. inflate always uses
        // act_show_result_q1k_screen2, so renaming that resource means changing this line.
        return bind(inflater.inflate(R.layout.act_show_result_q1k_screen2, null, false));
    }

    @NonNull
    public static ShowResultBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The icon is looked up before lay_result_mark, so if both are missing the message
            // names icon_result_mark.
            id = R.id.icon_result_mark;
            ImageView resultIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (resultIcon == null) {
                break missingId;
            }

            id = R.id.lay_result_mark;
            FrameLayout layResultMark = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (layResultMark == null) {
                break missingId;
            }

            // tv_amount is the same id InputAmountBinding uses. Each lookup only searches under
            // its own rootView, so sharing the id across layouts does not mix them up.
            id = R.id.tv_amount;
            TextView amountView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (amountView == null) {
                break missingId;
            }

            id = R.id.tv_msg;
            TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.tv_result;
            TextView resultView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (resultView == null) {
                break missingId;
            }

            id = R.id.tv_trans_type;
            TextView transTypeView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (transTypeView == null) {
                break missingId;
            }

            // Five views and the root reach the constructor in parameter order; swapping two
            // TextView arguments would still compile.
            return new ShowResultBinding((RelativeLayout) rootView, resultIcon, amountView,
                    messageView, resultView, transTypeView);
        }
        // Reached only through a break from the block above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
