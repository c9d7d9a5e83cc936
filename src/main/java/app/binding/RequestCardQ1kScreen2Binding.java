/*
 * Gives callers typed access to a compact card-request screen with a RelativeLayout root: a cancel
 * Button, an NFC icon, and texts for amount and transaction type. bind checks six ids in order and
 * casts the root after lay_bottom. Two of those views, lay_bottom and tv_msg, must exist but are
 * left out of the binding. Any missing view stops bind with a NullPointerException that names the
 * first id not found.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class RequestCardQ1kScreen2Binding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * Here the NFC icon is exposed as a field, so callers can change it directly.
   */
  @NonNull
  public final ImageView iconNfc;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvTransType;

  public RequestCardQ1kScreen2Binding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCancel, @NonNull ImageView iconNfc, @NonNull TextView tvAmount,
      @NonNull TextView tvTransType) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.iconNfc = iconNfc;
    this.tvAmount = tvAmount;
    this.tvTransType = tvTransType;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestCardQ1kScreen2Binding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_request_card_q1k_screen2, null, false));
  }

  @NonNull
  public static RequestCardQ1kScreen2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // A plain android.widget.Button is expected; a button of another class under btn_cancel
      // fails only if it does not extend Button.
      Button btnCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.icon_nfc;
      ImageView iconNfc = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconNfc == null) {
        break missingId;
      }

      // lay_bottom is required only for bind to succeed; no field keeps it.
      id = R.id.lay_bottom;
      LinearLayout layBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layBottom == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this point, before the
      // three text lookups run.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.tv_amount;
      TextView tvAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      // tv_msg is looked up and required, but it is not passed to the constructor, so the binding
      // has no field for it.
      id = R.id.tv_msg;
      TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_trans_type;
      TextView tvTransType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTransType == null) {
        break missingId;
      }

      return new RequestCardQ1kScreen2Binding(rootView_, btnCancel, iconNfc,
          tvAmount, tvTransType);
    }
    // id holds whichever lookup broke out, for example tv_trans_type when only that text is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
