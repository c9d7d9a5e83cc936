/*
 * Binds the lay_topbar_right layout under a LinearLayout root, exposing a language container, a
 * settings frame and a language label. bind checks the three ids in that order and keeps all of
 * them. The first absent id is named in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class TopbarRightBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return root;
    }
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout languageLayout;

    @NonNull
    public final FrameLayout settingLayout;

    @NonNull
    public final TextView tvLanguage;

    public TopbarRightBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout languageLayout, @NonNull FrameLayout settingLayout,
            @NonNull TextView tvLanguage) {
        this.root = rootView;
        this.languageLayout = languageLayout;
        this.settingLayout = settingLayout;
        this.tvLanguage = tvLanguage;
    }

    @NonNull
    public static TopbarRightBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so the root stays detached until the caller adds getRoot() to
        // a container.
        return bind(inflater.inflate(R.layout.lay_topbar_right, null, false));
    }

    @NonNull
    public static TopbarRightBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id at the failing lookup. A layout with lay_language but no lay_setting
        // reports lay_setting and never checks tv_language.
        missingId: {
            id = R.id.lay_language;
            LinearLayout languageLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (languageLayout == null) {
                break missingId;
            }

            id = R.id.lay_setting;
            FrameLayout settingLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (settingLayout == null) {
                break missingId;
            }

            id = R.id.tv_language;
            TextView tvLanguage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvLanguage == null) {
                break missingId;
            }

            // Casting the root last means a non-LinearLayout root fails with ClassCastException
            // only after all three children are found.
            return new TopbarRightBinding((LinearLayout) rootView, languageLayout, settingLayout,
                    tvLanguage);
        }
        // getResourceName turns the numeric id into its resource name, so the message shows a
        // readable name rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
