/*
 * Binds the basic layout: a RelativeLayout root holding a QMUITopBar, a centre TextView and a
 * ViewStub, each found by id and exposed as a final field. bind resolves them in a fixed order and
 * fails on the first one that is absent, so code using a returned binding can rely on all three
 * being non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BasicBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final QMUITopBar topbar;

    @NonNull
    public final TextView centerText;

    @NonNull
    public final ViewStub viewStub;

    public BasicBinding(@NonNull RelativeLayout rootView, @NonNull QMUITopBar topbar,
            @NonNull TextView centerText, @NonNull ViewStub viewStub) {
        this.rootView = rootView;
        this.topbar = topbar;
        this.centerText = centerText;
        this.viewStub = viewStub;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BasicBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.basic, null, false));
    }

    @NonNull
    public static BasicBinding bind(@NonNull View rootView) {
        // The cast happens before any lookup, so a root of the wrong type throws
        // ClassCastException even when every child is present.
        RelativeLayout rootLayout = (RelativeLayout) rootView;
        int id;
        // id is reassigned before each lookup. If, say, tv_center is missing, the break leaves id
        // at R.id.tv_center and the exception text names that resource rather than topbar.
        missingId: {
            id = R.id.topbar;
            QMUITopBar topbar = (QMUITopBar) ViewBindings.findChildViewById(rootView, id);
            if (topbar == null) {
                break missingId;
            }

            id = R.id.tv_center;
            TextView centerText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (centerText == null) {
                break missingId;
            }

            id = R.id.view_stub;
            ViewStub viewStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
            if (viewStub == null) {
                break missingId;
            }

            return new BasicBinding(rootLayout, topbar, centerText, viewStub);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
