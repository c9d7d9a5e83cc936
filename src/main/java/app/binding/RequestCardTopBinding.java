/*
 * Gives callers typed access to a card-request screen with a RelativeLayout root: a QMUI image
 * cancel button and texts for amount, message, tap notice and transaction type. bind checks nine
 * ids in the order written. Four of them, the message layout, the card-brand layout, the footer
 * and the scroll view, must exist but are not kept. The root is cast after lay_msg, and the
 * constructor stores five views with it. A missing id makes bind throw a NullPointerException that
 * names it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class RequestCardTopBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A QMUIAlphaImageButton, unlike the text-button cancel views of other screens, so code that
   * sets its text would not apply here.
   */
  @NonNull
  public final QMUIAlphaImageButton btnCancel;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvTapNotify;

  @NonNull
  public final TextView tvTransType;

  /**
   * Parameters match the field order; the four required-but-unkept containers have no parameter.
   */
  public RequestCardTopBinding(@NonNull RelativeLayout rootView,
      @NonNull QMUIAlphaImageButton btnCancel, @NonNull TextView tvAmount,
      @NonNull TextView tvMsg, @NonNull TextView tvTapNotify, @NonNull TextView tvTransType) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.tvAmount = tvAmount;
    this.tvMsg = tvMsg;
    this.tvTapNotify = tvTapNotify;
    this.tvTransType = tvTransType;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestCardTopBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_request_card_top, null, false));
  }

  @NonNull
  public static RequestCardTopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // Reuses the btn_cancel id name, but the cast demands a QMUIAlphaImageButton in this layout.
      QMUIAlphaImageButton btnCancel = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.lay_msg;
      LinearLayout layMsg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layMsg == null) {
        break missingId;
      }

      // A non-RelativeLayout root fails with ClassCastException here, after btn_cancel and lay_msg
      // but before the remaining seven lookups.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      // layout_card_brand, layout_footer and scroll_message must be present for bind to succeed,
      // though none of them is stored.
      id = R.id.layout_card_brand;
      LinearLayout layoutCardBrand = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutCardBrand == null) {
        break missingId;
      }

      id = R.id.layout_footer;
      LinearLayout layoutFooter = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      id = R.id.scroll_message;
      ScrollView scrollMessage = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollMessage == null) {
        break missingId;
      }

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

      id = R.id.tv_tap_notify;
      TextView tvTapNotify = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTapNotify == null) {
        break missingId;
      }

      id = R.id.tv_trans_type;
      TextView tvTransType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTransType == null) {
        break missingId;
      }

      return new RequestCardTopBinding(rootView_, btnCancel, tvAmount, tvMsg,
          tvTapNotify, tvTransType);
    }
    // id names the first missing view, for example one ending in ":id/tv_tap_notify" when only
    // that text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
