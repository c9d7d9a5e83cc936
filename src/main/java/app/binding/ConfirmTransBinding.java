/*
 * Binds the act_confirm_trans layout, exposing a message TextView, an OK button and a RecyclerView
 * under a ConstraintLayout root. bind checks five ids in turn; a LinearLayout line and a separator
 * view must exist but are not kept. The first absent id ends the checks with a
 * NullPointerException.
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

import com.brarovik.paywizard.demo.R;

public final class ConfirmTransBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final Button okButton;

    @NonNull
    public final RecyclerView transRecycler;

    public ConfirmTransBinding(@NonNull ConstraintLayout rootView, @NonNull TextView messageView,
            @NonNull Button okButton, @NonNull RecyclerView transRecycler) {
        this.rootView = rootView;
        this.messageView = messageView;
        this.okButton = okButton;
        this.transRecycler = transRecycler;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ConfirmTransBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated with no parent, so bind receives the layout's root as rootView.
        return bind(inflater.inflate(R.layout.act_confirm_trans, null, false));
    }

    @NonNull
    public static ConfirmTransBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Checked first, so if this line layout and later views are all missing, the message
            // names act_confirm_trans_lay_line1.
            id = R.id.act_confirm_trans_lay_line1;
            LinearLayout actConfirmTransLayLine1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmTransLayLine1 == null) {
                break missingId;
            }

            id = R.id.act_confirm_trans_msg;
            TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.act_confirm_trans_ok;
            Button okButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.act_confirm_trans_recycler;
            RecyclerView transRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (transRecycler == null) {
                break missingId;
            }

            // Fetched as a plain View with no cast, so any view type under this id passes the
            // check; only its absence fails.
            id = R.id.act_confirm_trans_sep_1;
            View actConfirmTransSep1 = ViewBindings.findChildViewById(rootView, id);
            if (actConfirmTransSep1 == null) {
                break missingId;
            }

            // The cast to ConstraintLayout comes after all lookups, so a wrong root type only
            // shows up once every child has been found.
            return new ConfirmTransBinding((ConstraintLayout) rootView, messageView, okButton,
                    transRecycler);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
