/*
 * Gives callers typed access to a view-pager page whose LinearLayout root holds a single
 * RecyclerView. inflate builds a detached page and bind finds the list below the root, casts the
 * root, and stores both; if the list is absent, bind throws a NullPointerException naming
 * recycler_view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class ViewPagerMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public ViewPagerMainBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPagerMainBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.view_pager_main, null, false));
  }

  @NonNull
  public static ViewPagerMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      // The search covers only views below the root, so a root that itself carries the
      // recycler_view id does not count as a match.
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here even when the list was
      // found.
      return new ViewPagerMainBinding((LinearLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
