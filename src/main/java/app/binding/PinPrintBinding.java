/*
 * Binds the act_input_pin_prt layout. A wait image and two text views are kept under a
 * relative-layout root. Two container layouts are required but not stored. bind checks the ids in
 * a fixed order and throws a NullPointerException naming the first absent one.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

public final class PinPrintBinding implements ViewBinding {
  
  public final @NonNull RelativeLayout root;
  
  public final @NonNull ImageView waitImage;
  
  public final @NonNull TextView amountText;
  
  public final @NonNull TextView messageText;
  
  public PinPrintBinding( @NonNull RelativeLayout root,  @NonNull ImageView waitImage,  @NonNull TextView amountText,  @NonNull TextView messageText) {
    this.root = root;
    this.waitImage = waitImage;
    this.amountText = amountText;
    this.messageText = messageText;
  }

  @Override
  public @NonNull View getRoot() {
    return root;
  }

  public static @NonNull PinPrintBinding inflate( @NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_input_pin_prt, null, false));
  }

  public static @NonNull PinPrintBinding bind( @NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_wait;
      ImageView waitImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (waitImage == null) {
        break missingId;
      }

      id = R.id.lay_msg;
      LinearLayout layMsg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layMsg == null) {
        break missingId;
      }

      // lay_notify is a RelativeLayout separate from the root, and only its presence is enforced.
      id = R.id.lay_notify;
      RelativeLayout layNotify = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layNotify == null) {
        break missingId;
      }

      // The root cast comes after img_wait, lay_msg and lay_notify are found. A root of the wrong
      // class therefore throws ClassCastException before tv_amount and tv_msg are checked.
      RelativeLayout root = (RelativeLayout) rootView;

      // tv_amount and tv_msg are ids that other layouts in this package also use. The lookup only
      // searches under this rootView, so the shared names do not collide.
      id = R.id.tv_amount;
      TextView amountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new PinPrintBinding(root, waitImage, amountText, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
