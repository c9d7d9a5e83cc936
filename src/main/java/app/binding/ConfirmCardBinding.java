/*
 * Binds the act_confirm_card layout, whose root is a ConstraintLayout, to typed fields for the
 * confirmation image, message text, OK button and PAN text. bind looks up six ids in turn and
 * throws on the first missing one. Two of them, a LinearLayout and an AppCompatImageView logo,
 * must exist but are not kept as fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

public final class ConfirmCardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView confirmImage;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final Button okButton;

    @NonNull
    public final TextView panView;

    public ConfirmCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView confirmImage,
            @NonNull TextView messageView, @NonNull Button okButton, @NonNull TextView panView) {
        this.rootView = rootView;
        this.confirmImage = confirmImage;
        this.messageView = messageView;
        this.okButton = okButton;
        this.panView = panView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the caller must attach getRoot itself, for example by passing
     * it to setContentView.
     */
    @NonNull
    public static ConfirmCardBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.act_confirm_card, null, false));
    }

    @NonNull
    public static ConfirmCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.act_confircard_image;
            ImageView confirmImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (confirmImage == null) {
                break missingId;
            }

            // Checked only for presence: bind fails if this LinearLayout is absent, but the
            // reference is dropped after the check.
            id = R.id.act_confircard_lay;
            LinearLayout actConfirmCardLay = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (actConfirmCardLay == null) {
                break missingId;
            }

            id = R.id.act_confircard_msg;
            TextView messageView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.act_confircard_ok;
            Button okButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.act_confircard_pan;
            TextView panView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (panView == null) {
                break missingId;
            }

            // The logo gets the same presence-only check. Because it comes last, a layout missing
            // both the pan text and this logo reports the pan id, since that failure comes first.
            id = R.id.in_confirmcard_logo;
            AppCompatImageView inConfirmCardLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (inConfirmCardLogo == null) {
                break missingId;
            }

            return new ConfirmCardBinding((ConstraintLayout) rootView, confirmImage, messageView,
                    okButton, panView);
        }
        // getResourceName turns the int id into a package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
