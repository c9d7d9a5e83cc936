/*
 * Binds the drl_param layout, a ConstraintLayout holding one RecyclerView reached through
 * drlRecycler. inflate creates the tree without a parent and bind finds the list by id, throwing a
 * NullPointerException that names drl_recycler when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

public final class DrlParamBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView drlRecycler;

    public DrlParamBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView drlRecycler) {
        this.rootView = rootView;
        this.drlRecycler = drlRecycler;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DrlParamBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.drl_param, null, false));
    }

    @NonNull
    public static DrlParamBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.drl_recycler;
            // Uses the fully qualified ViewBindings name because that class is not imported in
            // this file; the lookup itself is unchanged.
            RecyclerView drlRecycler = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (drlRecycler == null) {
                break missingId;
            }

            // rootView must be the layout's root; passing a child view fails the cast.
            return new DrlParamBinding((ConstraintLayout) rootView, drlRecycler);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
