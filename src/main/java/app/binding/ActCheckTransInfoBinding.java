/*
 * Binds the act_check_trans_info layout to fields: two buttons and two texts for card verification
 * and fee check, a message text and an OK button, so callers avoid repeated view lookups. inflate
 * gives bind a detached tree, and bind checks that every required child exists before building the
 * binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brarovik.paywizard.demo.R;

/**
 * Binding class for layout act_check_trans_info.
 */
public final class ActCheckTransInfoBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final Button cardVerifyButton;

  public final Button feeCheckButton;

  public final TextView cardVerifyText;

  public final TextView feeCheckText;

  public final TextView msgText;

  public final Button okButton;

  public ActCheckTransInfoBinding(final ConstraintLayout root,
      final Button cardVerifyButton, final Button feeCheckButton,
      final TextView cardVerifyText, final TextView feeCheckText,
      final TextView msgText, final Button okButton) {
    this.root = root;
    this.cardVerifyButton = cardVerifyButton;
    this.feeCheckButton = feeCheckButton;
    this.cardVerifyText = cardVerifyText;
    this.feeCheckText = feeCheckText;
    this.msgText = msgText;
    this.okButton = okButton;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  /**
   * No parent is passed, so the caller must attach getRoot() to its own container.
   */
  public static ActCheckTransInfoBinding inflate(final LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_check_trans_info, null, false));
  }

  /**
   * Each id is tried in turn and id keeps the one last tried; the first child not found breaks out
   * of the labeled block, and its resource name becomes the NullPointerException message.
   */
  public static ActCheckTransInfoBinding bind(final View rootView) {
    int id;
missingId: {
      id = R.id.act_check_trans_btn_card_verify;
      final Button actCheckTransBtnCardVerify = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actCheckTransBtnCardVerify == null) {
        break missingId;
      }

      id = R.id.act_check_trans_btn_fee_check;
      final Button actCheckTransBtnFeeCheck = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actCheckTransBtnFeeCheck == null) {
        break missingId;
      }

      id = R.id.act_check_trans_card_verify;
      final TextView tvCardVerify = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCardVerify == null) {
        break missingId;
      }

      // The check layout must exist for the binding to be built, although no field keeps it.
      id = R.id.act_check_trans_check_lay;
      final ConstraintLayout actCheckTransCheckLay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (actCheckTransCheckLay == null) {
        break missingId;
      }

      id = R.id.act_check_trans_fee_check;
      final TextView tvFeeCheck = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFeeCheck == null) {
        break missingId;
      }

      id = R.id.act_check_trans_msg;
      final TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.act_check_trans_ok;
      final Button actCheckTransOk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actCheckTransOk == null) {
        break missingId;
      }

      // The separator is required in the same way, as a plain View, and is not stored.
      id = R.id.act_check_trans_separator;
      final View ivSeparator = ViewBindings.findChildViewById(rootView, id);
      if (ivSeparator == null) {
        break missingId;
      }

      // Fields map in order: card-verify button, fee-check button, act_check_trans_card_verify
      // text, act_check_trans_fee_check text, message text, OK button; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ActCheckTransInfoBinding((ConstraintLayout) rootView, actCheckTransBtnCardVerify,
          actCheckTransBtnFeeCheck, tvCardVerify, tvFeeCheck, tvMsg, actCheckTransOk);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
