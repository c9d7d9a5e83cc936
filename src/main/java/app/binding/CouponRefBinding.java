/*
 * Binds the coupon reference input screen. bind requires eleven children by id and keeps six of
 * them: four buttons, the main image and the message text. The other five, which are two
 * constraint layouts, a linear layout, a logo image and a reference text view, are only checked
 * for presence. The first absent id aborts with a NullPointerException naming it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

public final class CouponRefBinding implements ViewBinding {
  
  public final @NonNull ConstraintLayout root;
  
  public final @NonNull Button refAccountButton;
  
  public final @NonNull Button refCancelButton;
  
  public final @NonNull AppCompatImageView refImage;
  
  public final @NonNull TextView refMessage;
  
  public final @NonNull Button refOkButton;
  
  public final @NonNull Button refScanButton;

  /**
   * Parameter order matches the field order and the call in bind. All six views and the root are
   * stored without checks.
   */
  public CouponRefBinding( @NonNull ConstraintLayout root,  @NonNull Button refAccountButton,  @NonNull Button refCancelButton,  @NonNull AppCompatImageView refImage,  @NonNull TextView refMessage,  @NonNull Button refOkButton,  @NonNull Button refScanButton) {
    this.root = root;
    this.refAccountButton = refAccountButton;
    this.refCancelButton = refCancelButton;
    this.refImage = refImage;
    this.refMessage = refMessage;
    this.refOkButton = refOkButton;
    this.refScanButton = refScanButton;
  }

  @Override
  public @NonNull View getRoot() {
    return root;
  }

  public static @NonNull CouponRefBinding inflate( @NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the caller attaches the root itself.
    return bind(inflater.inflate(R.layout.act_input_coupon_ref, null, false));
  }

  public static @NonNull CouponRefBinding bind( @NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name rather than by role, and that order sets
      // which id is reported. For example, a layout lacking both the account button and the scan
      // button reports in_coupon_ref_account.
      id = R.id.in_coupon_ref_account;
      Button refAccountButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (refAccountButton == null) {
        break missingId;
      }

      id = R.id.in_coupon_ref_cancel;
      Button refCancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (refCancelButton == null) {
        break missingId;
      }

      // Required for bind to succeed, even though the binding gives callers no field for it.
      id = R.id.in_coupon_ref_cl_account;
      ConstraintLayout inCouponRefClAccount = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (inCouponRefClAccount == null) {
        break missingId;
      }

      id = R.id.in_coupon_ref_cl_btn;
      ConstraintLayout inCouponRefClBtn = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (inCouponRefClBtn == null) {
        break missingId;
      }

      id = R.id.in_coupon_ref_img;
      AppCompatImageView refImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (refImage == null) {
        break missingId;
      }

      id = R.id.in_coupon_ref_ll_img;
      LinearLayout inCouponRefLlImg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (inCouponRefLlImg == null) {
        break missingId;
      }

      id = R.id.in_coupon_ref_logo;
      AppCompatImageView inCouponRefLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (inCouponRefLogo == null) {
        break missingId;
      }

      id = R.id.in_coupon_ref_msg;
      TextView refMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (refMessage == null) {
        break missingId;
      }

      id = R.id.in_coupon_ref_ok;
      Button refOkButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (refOkButton == null) {
        break missingId;
      }

      id = R.id.in_coupon_ref_ref;
      // The reference text view is required but not kept. Code that needs it has to find it under
      // getRoot().
      TextView inCouponRefRef = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inCouponRefRef == null) {
        break missingId;
      }

      id = R.id.in_coupon_ref_scan;
      Button refScanButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (refScanButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all eleven lookups pass. Any other root
      // class throws ClassCastException at this point.
      return new CouponRefBinding((ConstraintLayout) rootView, refAccountButton, refCancelButton,
          refImage, refMessage, refOkButton, refScanButton);
    }
    // id still holds the failing id, because each assignment comes before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
