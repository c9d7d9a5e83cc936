/*
 * Holds the views of the acquirer_logo layout: inflate builds the view tree with no parent and
 * passes it to bind, which looks up each required child and returns a binding only when every one
 * is present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovik.paywizard.demo.R;

/**
 * Binding class for layout acquirer_logo.
 */
public final class AcquirerLogoBinding implements androidx.viewbinding.ViewBinding {
  public final ConstraintLayout root;

  public final Button acquireOkButton;

  public final RecyclerView acquireRecyclerView;

  public AcquirerLogoBinding(final ConstraintLayout root,
      final Button acquireOkButton, final RecyclerView acquireRecyclerView) {
    this.root = root;
    this.acquireOkButton = acquireOkButton;
    this.acquireRecyclerView = acquireRecyclerView;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  public static AcquirerLogoBinding inflate(final LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.acquirer_logo, null, false));
  }

  /**
   * Looks up acquire_ok, then acquire_recyclerview, among rootView's children; id always holds the
   * last id tried, so a null lookup breaks out with that id, and its resource name goes into the
   * NullPointerException message. The root is cast to ConstraintLayout only after both children
   * are found.
   */
  public static AcquirerLogoBinding bind(final View rootView) {
    int id;
missingId: {
      id = R.id.acquire_ok;
      final Button acquireOk = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (acquireOk == null) {
        break missingId;
      }

      id = R.id.acquire_recyclerview;
      final RecyclerView acquireRecyclerview = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (acquireRecyclerview == null) {
        break missingId;
      }

      return new AcquirerLogoBinding((ConstraintLayout) rootView, acquireOk, acquireRecyclerview);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
