/*
 * Binds the act_confirm_amount layout's two amount texts, message text and OK button to fields.
 * bind accepts a view tree only when all seven listed children are present, and inflate builds
 * that tree from the layout resource with no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brarovik.paywizard.demo.R;

/**
 * Binding class for layout act_confirm_amount.
 */
public final class ActConfirmAmountBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final TextView amount1Text;

  public final TextView amount2Text;

  public final TextView msgText;

  public final Button okButton;

  public ActConfirmAmountBinding(final ConstraintLayout root,
      final TextView amount1Text, final TextView amount2Text,
      final TextView msgText, final Button okButton) {
    this.root = root;
    this.amount1Text = amount1Text;
    this.amount2Text = amount2Text;
    this.msgText = msgText;
    this.okButton = okButton;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  /**
   * The inflated tree is not attached to any parent.
   */
  public static ActConfirmAmountBinding inflate(final LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_confirm_amount, null, false));
  }

  /**
   * Lookups run in a fixed order and stop at the first missing child; since id is reassigned
   * before each lookup, the exception names that child, for example act_confiramt_amt3 when the
   * two before it exist and it does not.
   */
  public static ActConfirmAmountBinding bind(final View rootView) {
    int id;
missingId: {
      id = R.id.act_confiramt_amt1;
      final TextView actConfiramtAmt1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actConfiramtAmt1 == null) {
        break missingId;
      }

      id = R.id.act_confiramt_amt2;
      final TextView actConfiramtAmt2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actConfiramtAmt2 == null) {
        break missingId;
      }

      // The third amount text, the first line layout and the first separator below are required
      // but not kept in any field.
      id = R.id.act_confiramt_amt3;
      final TextView tvAmt3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAmt3 == null) {
        break missingId;
      }

      id = R.id.act_confiramt_msg;
      final TextView actConfiramtMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actConfiramtMsg == null) {
        break missingId;
      }

      id = R.id.act_confiramt_ok;
      final Button actConfiramtOk = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actConfiramtOk == null) {
        break missingId;
      }

      id = R.id.act_confirm_amt_lay_line1;
      final LinearLayout actConfirmAmtLayLine1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actConfirmAmtLayLine1 == null) {
        break missingId;
      }

      id = R.id.act_confirm_amt_sep_1;
      final View actConfirmAmtSep1 = ViewBindings.findChildViewById(rootView, id);
      if (actConfirmAmtSep1 == null) {
        break missingId;
      }

      // amount1Text and amount2Text take act_confiramt_amt1 and act_confiramt_amt2; the root cast
      // to ConstraintLayout happens only after all lookups succeed.
      return new ActConfirmAmountBinding((ConstraintLayout) rootView, actConfiramtAmt1,
          actConfiramtAmt2, actConfiramtMsg, actConfiramtOk);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
