/*
 * Holds typed references to views of the logon layout so callers need not look them up by id.
 * inflate builds the view tree from R.layout.logon and passes its root to bind. bind checks each
 * required child in a fixed order and either returns a binding or throws with the id of the first
 * child it could not find. The root must be a NestedScrollView, and tv_title must be present even
 * though no field keeps it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.views.textinput.WizarTextInputLayout;

import androidx.viewbinding.ViewBinding;

public final class LogonBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return root;
    }
    @NonNull
    public final NestedScrollView root;

    @NonNull
    public final WizarTextInputLayout tvLayout;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnConfirm;

    public LogonBinding(@NonNull NestedScrollView rootView, @NonNull WizarTextInputLayout tvLayout,
            @NonNull Button btnCancel, @NonNull Button btnConfirm) {
        this.root = rootView;
        this.tvLayout = tvLayout;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
    }

    @NonNull
    public static LogonBinding inflate(@NonNull LayoutInflater inflater) {
        // The null parent with attachToRoot false leaves the returned root detached, so the caller
        // must add getRoot() to a window or parent itself.
        return bind(inflater.inflate(R.layout.logon, null, false));
    }

    @NonNull
    public static LogonBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block while id still holds that lookup's
        // value. The message below therefore names the first missing view: a layout without
        // btn_cancel passes the act_input_tvlayout check, stops here, and reports btn_cancel.
        missingId: {
            id = R.id.act_input_tvlayout;
            WizarTextInputLayout tvLayout = (WizarTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvLayout == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            Button btnCancel = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            Button btnConfirm = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            // tv_title is only checked for presence; removing it from the layout makes bind throw
            // even though the binding never exposes it.
            id = R.id.tv_title;
            TextView tvTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast runs only after every child is found, so a root that is not a
            // NestedScrollView throws ClassCastException instead of the missing-view error.
            return new LogonBinding((NestedScrollView) rootView, tvLayout, btnCancel, btnConfirm);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
