/*
 * Exposes the views of the query_trans layout under a LinearLayout root: a count label, an
 * empty-state label, a filter label, the result list and the search field. bind requires all five
 * ids and keeps every one, so each field matches one checked lookup. The first absent id is
 * reported through a NullPointerException.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class QueryTransBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return root;
    }
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final TextView tvFilterLabel;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final AppCompatEditText searchInput;

    public QueryTransBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCount,
            @NonNull TextView tvEmpty, @NonNull TextView tvFilterLabel,
            @NonNull RecyclerView recycler, @NonNull AppCompatEditText searchInput) {
        this.root = rootView;
        this.tvCount = tvCount;
        this.tvEmpty = tvEmpty;
        this.tvFilterLabel = tvFilterLabel;
        this.recycler = recycler;
        this.searchInput = searchInput;
    }

    @NonNull
    public static QueryTransBinding inflate(@NonNull LayoutInflater inflater) {
        // The inflated root has no parent; callers attach it themselves, for example by passing
        // getRoot() to setContentView.
        return bind(inflater.inflate(R.layout.query_trans, null, false));
    }

    @NonNull
    public static QueryTransBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order count, empty, filter label, recycler, search input. If both
        // query_trans_empty and query_trans_recycler are absent, only query_trans_empty is named,
        // because the break happens at the first null.
        missingId: {
            id = R.id.query_trans_count_text;
            TextView tvCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.query_trans_empty;
            TextView tvEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.query_trans_filter_label;
            TextView tvFilterLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvFilterLabel == null) {
                break missingId;
            }

            id = R.id.query_trans_recycler;
            RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.query_trans_search_input;
            // The cast requires the search field to be an AppCompatEditText or a subclass. A view
            // of another type at this id throws ClassCastException rather than being reported as
            // missing.
            AppCompatEditText searchInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            // Constructor arguments follow the field order, not the lookup order, so reordering
            // either one requires matching the constructor signature.
            return new QueryTransBinding((LinearLayout) rootView, tvCount, tvEmpty, tvFilterLabel,
                    recycler, searchInput);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
