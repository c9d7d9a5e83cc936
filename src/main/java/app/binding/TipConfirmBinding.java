/*
 * Binds the lay_tip_confirm layout under a LinearLayout root. It exposes cancel and confirm
 * buttons and three text views for the key message, subtitle and title. bind requires all five ids
 * and stores each, so the fields match the checked lookups one to one. A missing id stops binding
 * with a NullPointerException that names it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class TipConfirmBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return root;
    }
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final TextView tvKeyMsg;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Stores the views as given; bind is the path that checks each one for null first.
     */
    public TipConfirmBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
            @NonNull Button btnConfirm, @NonNull TextView tvKeyMsg, @NonNull TextView tvSubtitle,
            @NonNull TextView tvTitle) {
        this.root = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.tvKeyMsg = tvKeyMsg;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static TipConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is left detached, so the caller must attach getRoot() to a parent or window.
        return bind(inflater.inflate(R.layout.lay_tip_confirm, null, false));
    }

    @NonNull
    public static TipConfirmBinding bind(@NonNull View rootView) {
        int id;
        // Lookups check the buttons first, then the three texts. With tv_subtitle and tv_title
        // both missing, the message names tv_subtitle, the fourth lookup.
        missingId: {
            id = R.id.btn_cancel;
            Button btnCancel = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            Button btnConfirm = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.tv_key_msg;
            TextView tvKeyMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvKeyMsg == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView tvSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast runs last, so missing children are reported before a wrong root type
            // can cause ClassCastException.
            return new TipConfirmBinding((LinearLayout) rootView, btnCancel, btnConfirm, tvKeyMsg,
                    tvSubtitle, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
