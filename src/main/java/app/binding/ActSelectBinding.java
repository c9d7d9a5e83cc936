package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.brarovik.paywizard.demo.R;

/**
 * Binds act_select_list: a message, an icon, one spinner and a confirm button (account type, EMV application and card brand screens).
 */
public final class ActSelectBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ImageView bankImage;

    @NonNull
    public final Spinner brandSpinner;

    @NonNull
    public final Button confirmButton;

    public ActSelectBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView, @NonNull ImageView bankImage, @NonNull Spinner brandSpinner, @NonNull Button confirmButton) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.bankImage = bankImage;
        this.brandSpinner = brandSpinner;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes are dropped until it is added
        // to a container.
        return bind(inflater.inflate(R.layout.act_select_list, null, false));
    }

    @NonNull
    public static ActSelectBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the thrown message names the first view that was not
        // found.
        int id;
        missingId: {
            id = R.id.tv_msg;
            // Views are found below rootView, not rootView itself; a view of another type under
            // the id throws ClassCastException here.
            TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView bankImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (bankImage == null) {
                break missingId;
            }

            id = R.id.spinner;
            Spinner brandSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (brandSpinner == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            // The layout root must be a ConstraintLayout, or this cast throws.
            return new ActSelectBinding((ConstraintLayout) rootView, titleView, bankImage, brandSpinner, confirmButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
