package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.brarovik.paywizard.demo.R;

/**
 * Binds act_scan_qr: the tip and amount texts and the bottom bar with the cancel button.
 */
public final class ScanQrBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final TextView amountText;

    @NonNull
    public final ViewGroup cancelContainer;

    @NonNull
    public final Button cancelButton;

    public ScanQrBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tipText, @NonNull TextView amountText, @NonNull ViewGroup cancelContainer, @NonNull Button cancelButton) {
        this.rootView = rootView;
        this.tipText = tipText;
        this.amountText = amountText;
        this.cancelContainer = cancelContainer;
        this.cancelButton = cancelButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ScanQrBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes are dropped until it is added
        // to a container.
        return bind(inflater.inflate(R.layout.act_scan_qr, null, false));
    }

    @NonNull
    public static ScanQrBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the thrown message names the first view that was not
        // found.
        int id;
        missingId: {
            id = R.id.tv_tip;
            // The search covers views below rootView, not rootView itself; a view of another type
            // under the id throws ClassCastException.
            TextView tipText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tipText == null) {
                break missingId;
            }

            id = R.id.act_scan_qr_amount;
            TextView amountText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }

            id = R.id.act_scan_qr_lay_bottom;
            // Typed as ViewGroup, so any container class under this id binds.
            ViewGroup cancelContainer = (ViewGroup) ViewBindings.findChildViewById(rootView, id);
            if (cancelContainer == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            // The layout root must be a ConstraintLayout, or this cast throws.
            return new ScanQrBinding((ConstraintLayout) rootView, tipText, amountText, cancelContainer, cancelButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
