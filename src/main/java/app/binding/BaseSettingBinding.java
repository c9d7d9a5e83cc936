/*
 * Binds the base_setting layout, a ScrollView holding a LinearLayout with id settingCardContainer
 * that is exposed as containerLayout. inflate creates the tree unattached and bind resolves the
 * container, so a caller can add cards into it and attach getRoot where needed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

public final class BaseSettingBinding implements ViewBinding {
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final LinearLayout containerLayout;

    public BaseSettingBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout containerLayout) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.base_setting, null, false));
    }

    @NonNull
    public static BaseSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.settingCardContainer;
            LinearLayout containerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ScrollView, for
            // example when bind is called on a child view instead of the layout's root.
            return new BaseSettingBinding((ScrollView) rootView, containerLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
