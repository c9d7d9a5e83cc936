/*
 * Binds the PIN entry screen. Four text views for amount, mask, notice and message are kept. A
 * linear layout and a separator view are required by id but not stored. bind checks the six ids in
 * a fixed order and throws a NullPointerException naming the first absent one.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

public final class PinInputBinding implements ViewBinding {
  
  public final @NonNull
  ConstraintLayout root;
  
  public final @NonNull
  TextView amountText;
  
  public final @NonNull
  TextView maskText;
  
  public final @NonNull
  TextView noticeText;
  
  public final @NonNull
  TextView messageText;
  
  /**
   * All four views share the type TextView, so argument order matters. bind passes amount, mask,
   * notice, message, and a swap would compile unnoticed.
   */
  public PinInputBinding(@NonNull ConstraintLayout root, @NonNull TextView amountText, @NonNull TextView maskText, @NonNull TextView noticeText, @NonNull TextView messageText
  ) {
    this.root = root;
    this.amountText = amountText;
    this.maskText = maskText;
    this.noticeText = noticeText;
    this.messageText = messageText;
  }
  
  @Override
  public @NonNull
  View getRoot() {
    return root;
  }
  
  public static @NonNull
  PinInputBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_input_pin, null, false));
  }
  
  public static @NonNull
  PinInputBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.act_input_pin_amount;
      TextView amountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }
      
      id = R.id.act_input_pin_lay_line1;
      LinearLayout inputPinLayLine1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputPinLayLine1 == null) {
        break missingId;
      }
      
      id = R.id.act_input_pin_mask;
      TextView maskText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (maskText == null) {
        break missingId;
      }
      
      id = R.id.act_input_pin_notice;
      TextView noticeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }
      
      id = R.id.act_input_pin_sep_1;
      // The separator is taken as a plain View with no cast, so a view of any class with this id
      // satisfies the check.
      View actInputPinSep1 = ViewBindings.findChildViewById(rootView, id);
      if (actInputPinSep1 == null) {
        break missingId;
      }
      
      // This id is spelled act_inputpin_msg, without the underscore its neighbours have. Renaming
      // it in the layout alone would make this lookup fail.
      id = R.id.act_inputpin_msg;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }
      
      // The root is cast to ConstraintLayout only after all six lookups pass.
      return new PinInputBinding((ConstraintLayout) rootView, amountText, maskText, noticeText, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
