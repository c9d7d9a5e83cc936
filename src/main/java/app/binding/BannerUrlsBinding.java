/*
 * Gives typed access to the banner_urls layout. inflate builds the view tree without a parent and
 * hands it to bind, which finds the RecyclerView by id and stores it with the ConstraintLayout
 * root. Callers then reach the list through bannerRecycler.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

public final class BannerUrlsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView bannerRecycler;

    public BannerUrlsBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView bannerRecycler) {
        this.rootView = rootView;
        this.bannerRecycler = bannerRecycler;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BannerUrlsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null as the parent with attachToRoot false makes the returned view the layout's
        // own root, which bind then casts to ConstraintLayout.
        return bind(inflater.inflate(R.layout.banner_urls, null, false));
    }

    @NonNull
    public static BannerUrlsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.banner_urls_rv;
            RecyclerView bannerRecycler = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (bannerRecycler == null) {
                break missingId;
            }

            return new BannerUrlsBinding((ConstraintLayout) rootView, bannerRecycler);
        }
        // Reached only after a failed lookup; id names the view that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
