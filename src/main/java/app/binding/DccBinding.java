package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.brarovik.paywizard.demo.R;

/**
 * Binds act_select_multiinfo: the DCC currency list with its message, amount, Confirm and Skip.
 */
public final class DccBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final RecyclerView rvCurrency;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final Button btnSkip;

    public DccBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvMessage, @NonNull TextView tvAmount, @NonNull RecyclerView rvCurrency, @NonNull Button btnConfirm, @NonNull Button btnSkip) {
        this.rootView = rootView;
        this.tvMessage = tvMessage;
        this.tvAmount = tvAmount;
        this.rvCurrency = rvCurrency;
        this.btnConfirm = btnConfirm;
        this.btnSkip = btnSkip;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DccBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes are dropped until it is added
        // to a container.
        return bind(inflater.inflate(R.layout.act_select_multiinfo, null, false));
    }

    @NonNull
    public static DccBinding bind(@NonNull View rootView) {
        // Holds the id being looked up: tv_msg, tv_amount, rv_currency, btn_confirm, then
        // btn_skip. Only the first one absent is named in the exception.
        int id;
        missingId: {
            id = R.id.tv_msg;
            // The search covers views below rootView, not rootView itself; a view of another type
            // under the id throws ClassCastException.
            TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tv_amount;
            TextView tvAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAmount == null) {
                break missingId;
            }

            id = R.id.rv_currency;
            RecyclerView rvCurrency = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvCurrency == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            Button btnConfirm = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.btn_skip;
            Button btnSkip = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnSkip == null) {
                break missingId;
            }

            // The layout root must be a ConstraintLayout, or this cast throws.
            return new DccBinding((ConstraintLayout) rootView, tvMessage, tvAmount, rvCurrency, btnConfirm, btnSkip);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
