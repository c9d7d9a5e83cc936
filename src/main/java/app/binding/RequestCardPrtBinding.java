/*
 * Gives callers typed access to a waiting screen with a RelativeLayout root: a QMUI cancel button,
 * a wait image, an amount text and a message text. bind checks six ids in order, including two
 * layout containers that must exist but are not kept, and casts the root partway through. The
 * constructor stores the four exposed views with the root, and getRoot returns that root.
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

import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class RequestCardPrtBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * QMUIAlphaButton comes from the QMUI library; bind casts the btn_cancel view to that class, so
   * a plain Button under this id would fail the cast.
   */
  @NonNull
  public final QMUIAlphaButton btnCancel;

  @NonNull
  public final ImageView imgWait;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvMsg;

  public RequestCardPrtBinding(@NonNull RelativeLayout rootView,
      @NonNull QMUIAlphaButton btnCancel, @NonNull ImageView imgWait, @NonNull TextView tvAmount,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.imgWait = imgWait;
    this.tvAmount = tvAmount;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestCardPrtBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_request_card_prt, null, false));
  }

  @NonNull
  public static RequestCardPrtBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      QMUIAlphaButton btnCancel = (QMUIAlphaButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.img_wait;
      ImageView imgWait = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgWait == null) {
        break missingId;
      }

      // lay_msg and lay_notify must be present for bind to succeed, yet neither is stored; code
      // that needs them has to look them up from getRoot.
      id = R.id.lay_msg;
      LinearLayout layMsg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layMsg == null) {
        break missingId;
      }

      id = R.id.lay_notify;
      RelativeLayout layNotify = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layNotify == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a RelativeLayout throws
      // ClassCastException before tv_amount and tv_msg are checked.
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

      return new RequestCardPrtBinding(rootView_, btnCancel, imgWait, tvAmount,
          tvMsg);
    }
    // getResourceName gives a name such as one ending in ":id/lay_notify", which is concatenated
    // into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
