/*
 * Gives callers typed access to a second card-request screen with a RelativeLayout root: a ripple
 * background, a contactless frame, and texts for amount, message, time and transaction type. bind
 * checks eight ids in a fixed order, including an NFC icon and a message container that are
 * required but not kept, and casts the root after the first four. Once all lookups succeed, the
 * constructor stores six views with the root; a missing view instead ends in a
 * NullPointerException that names it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.skyfishjy.library.RippleBackground;
import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class RequestCardPrtScreen2Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A RippleBackground from the skyfishjy library; the binding only stores the reference and does
   * not start or stop any ripple.
   */
  @NonNull
  public final RippleBackground cardRipple;

  @NonNull
  public final FrameLayout frameContactless;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTransType;

  /**
   * Receives only the six stored views; icon_nfc and lay_msg, though checked by bind, have no
   * parameter.
   */
  public RequestCardPrtScreen2Binding(@NonNull RelativeLayout rootView,
      @NonNull RippleBackground cardRipple, @NonNull FrameLayout frameContactless,
      @NonNull TextView tvAmount, @NonNull TextView tvMsg, @NonNull TextView tvTime,
      @NonNull TextView tvTransType) {
    this.rootView = rootView;
    this.cardRipple = cardRipple;
    this.frameContactless = frameContactless;
    this.tvAmount = tvAmount;
    this.tvMsg = tvMsg;
    this.tvTime = tvTime;
    this.tvTransType = tvTransType;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestCardPrtScreen2Binding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_request_card_prt_screen2, null, false));
  }

  @NonNull
  public static RequestCardPrtScreen2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_ripple;
      // The cast requires this id to belong to a RippleBackground; any other view class here
      // throws ClassCastException instead of the missing-view error.
      RippleBackground cardRipple = (RippleBackground) ViewBindings.findChildViewById(rootView, id);
      if (cardRipple == null) {
        break missingId;
      }

      id = R.id.frame_contactless;
      FrameLayout frameContactless = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameContactless == null) {
        break missingId;
      }

      // icon_nfc must exist for bind to succeed but is not stored; the same holds for lay_msg
      // below.
      id = R.id.icon_nfc;
      ImageView iconNfc = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconNfc == null) {
        break missingId;
      }

      id = R.id.lay_msg;
      LinearLayout layMsg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layMsg == null) {
        break missingId;
      }

      // Cast after the first four lookups: a wrong root type fails here before tv_amount, tv_msg,
      // tv_time and tv_trans_type are checked.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.tv_amount;
      TextView tvAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_trans_type;
      TextView tvTransType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTransType == null) {
        break missingId;
      }

      return new RequestCardPrtScreen2Binding(rootView_, cardRipple,
          frameContactless, tvAmount, tvMsg, tvTime, tvTransType);
    }
    // The message carries the full resource name of the first missing id, for example one ending
    // in ":id/tv_time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
