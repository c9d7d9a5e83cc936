/*
 * Binds the keystore list screen. It requires one recycler view under a constraint-layout root and
 * exposes that view under two field names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovik.paywizard.demo.R;

public final class KeystoresBinding implements ViewBinding {
  
  public final @NonNull ConstraintLayout root;
  
  public final @NonNull RecyclerView recyclerView;

  /**
   * Not a separate view. The constructor assigns the same RecyclerView to both this field and
   * recyclerView, so an adapter or layout manager set through either name is seen through the
   * other.
   */
  public final @NonNull RecyclerView rvKeyStores;

  /**
   * Takes a single RecyclerView and fills both list fields from it.
   */
  public KeystoresBinding( @NonNull ConstraintLayout root,  @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.rvKeyStores = recyclerView;
  }

  @Override
  public @NonNull View getRoot() {
    return root;
  }

  public static @NonNull KeystoresBinding inflate( @NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.keystores, null, false));
  }

  public static @NonNull KeystoresBinding bind( @NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.store_recyclerview;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Only store_recyclerview is checked. The root cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new KeystoresBinding((ConstraintLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
