/*
 * Binds the lay_topbar_right_query_trans layout under a LinearLayout root. bind requires four ids.
 * The filter icon and both frame layouts are kept, while iv_search is checked for presence and
 * then discarded. Any missing id stops binding with a NullPointerException carrying its resource
 * name.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class QueryTransTopbarBinding implements ViewBinding {
    @Override
    public final View getRoot() {
        return root;
    }
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView ivFilter;

    @NonNull
    public final FrameLayout layFilter;

    @NonNull
    public final FrameLayout laySearch;

    public QueryTransTopbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFilter,
            @NonNull FrameLayout layFilter, @NonNull FrameLayout laySearch) {
        this.root = rootView;
        this.ivFilter = ivFilter;
        this.layFilter = layFilter;
        this.laySearch = laySearch;
    }

    @NonNull
    public static QueryTransTopbarBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.lay_topbar_right_query_trans, null, false));
    }

    @NonNull
    public static QueryTransTopbarBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so after a break getResourceName reports the view
        // that stopped the chain.
        missingId: {
            id = R.id.iv_filter;
            ImageView ivFilter = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivFilter == null) {
                break missingId;
            }

            // iv_search is required: a layout without it fails here even though no field exposes
            // it, and lay_filter and lay_search are then never checked.
            id = R.id.iv_search;
            ImageView ivSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivSearch == null) {
                break missingId;
            }

            id = R.id.lay_filter;
            FrameLayout layFilter = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (layFilter == null) {
                break missingId;
            }

            id = R.id.lay_search;
            FrameLayout laySearch = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (laySearch == null) {
                break missingId;
            }

            // The root cast runs only after all four children are found; a non-LinearLayout root
            // throws ClassCastException.
            return new QueryTransTopbarBinding((LinearLayout) rootView, ivFilter, layFilter,
                    laySearch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
