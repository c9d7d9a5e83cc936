/*
 * Binds the home screen, whose root is a drawer layout, and exposes a version text, a page-dot
 * indicator and a view pager. bind fails with a NullPointerException naming the first of the three
 * ids that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.brarovik.paywizard.demo.R;

public final class HomeBinding implements ViewBinding {
  
  /**
   * Typed as DrawerLayout, so drawer methods can be called on it without casting getRoot().
   */
  public final @NonNull DrawerLayout root;
  
  public final @NonNull TextView versionText;
  
  public final @NonNull DotsIndicator dotsIndicator;
  
  public final @NonNull QMUIViewPager viewPager;

  public HomeBinding( @NonNull DrawerLayout root,  @NonNull TextView versionText,  @NonNull DotsIndicator dotsIndicator,  @NonNull QMUIViewPager viewPager) {
    this.root = root;
    this.versionText = versionText;
    this.dotsIndicator = dotsIndicator;
    this.viewPager = viewPager;
  }

  @Override
  public @NonNull View getRoot() {
    return root;
  }

  public static @NonNull HomeBinding inflate( @NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.home, null, false));
  }

  public static @NonNull HomeBinding bind( @NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_version;
      TextView versionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.dot_indicator;
      DotsIndicator dotsIndicator = (DotsIndicator) ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      // The root cast sits between lookups. A root of another class throws ClassCastException
      // here, after app_version and dot_indicator are found but before pager is checked. In that
      // case a missing pager is never reported.
      DrawerLayout root = (DrawerLayout) rootView;

      id = R.id.pager;
      QMUIViewPager viewPager = (QMUIViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new HomeBinding(root, versionText, dotsIndicator, viewPager);
    }
    // Reached only by a break, with id set to app_version, dot_indicator or pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
