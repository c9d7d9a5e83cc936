/*
 * Binds the operators layout, whose only child kept is its RecyclerView. inflate builds the tree
 * from R.layout.operators, and bind returns a binding only when operators_recyclerview exists and
 * the root is a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class OperatorsBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return root;
    }
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final RecyclerView recyclerView;

    public OperatorsBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView recyclerView) {
        this.root = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static OperatorsBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is created with no parent and not attached, so placing it in a window or
        // container is the caller's job.
        return bind(inflater.inflate(R.layout.operators, null, false));
    }

    @NonNull
    public static OperatorsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // With a single required view, reaching the break always means operators_recyclerview
            // was absent, and the exception below names it.
            id = R.id.operators_recyclerview;
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // A root of another type fails this cast with ClassCastException after the child
            // lookup has already succeeded.
            return new OperatorsBinding((ConstraintLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
