/*
 * Wraps an inflated aidl layout whose root is a RelativeLayout and exposes only that root; bind
 * first checks that the img_wait image exists and throws if it does not.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

public final class AidlBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    public AidlBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AidlBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.aidl, null, false));
    }

    @NonNull
    public static AidlBinding bind(@NonNull View rootView) {
        int id;
        // If img_wait is absent, the break skips the return and falls through to the throw. id
        // still holds img_wait, so the message names it; the image found here is not kept in a
        // field.
        missingId: {
            id = R.id.img_wait;
            ImageView imgWait = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgWait == null) {
                break missingId;
            }

            return new AidlBinding((RelativeLayout) rootView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
