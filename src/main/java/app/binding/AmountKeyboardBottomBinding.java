/*
 * Binds the bottom amount-entry panel, which has a cancel button, two text views and an included
 * keypad. The keypad's children are handed to AmountKeyboardBinding.bind, so one call checks both
 * levels and fails with a NullPointerException naming the first absent id.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.brarovik.paywizard.demo.R;

public final class AmountKeyboardBottomBinding implements ViewBinding {
  
  public final @NonNull LinearLayout root;
  
  public final @NonNull QMUIAlphaImageButton cancelButton;
  
  /**
   * Nested binding for the included keypad, created from the view found under
   * R.id.lay_amt_keyboard.
   */
  public final @NonNull AmountKeyboardBinding keyboard;
  
  public final @NonNull AppCompatTextView amountText;
  
  public final @NonNull TextView messageText;
  
  public AmountKeyboardBottomBinding( @NonNull LinearLayout root,
       @NonNull QMUIAlphaImageButton cancelButton,  @NonNull AmountKeyboardBinding keyboard,
       @NonNull AppCompatTextView amountText,  @NonNull TextView messageText) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.keyboard = keyboard;
    this.amountText = amountText;
    this.messageText = messageText;
  }

  @Override
  public @NonNull View getRoot() {
    return root;
  }

  public static @NonNull AmountKeyboardBottomBinding inflate( @NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.lay_amt_keyboard_bottom, null, false));
  }

  public static @NonNull AmountKeyboardBottomBinding bind( @NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      QMUIAlphaImageButton cancelButton = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.lay_amt_keyboard;
      // The include is taken as a plain View with no cast. Its class is checked later by the
      // nested bind's cast to ConstraintLayout.
      View layAmtKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (layAmtKeyboard == null) {
        break missingId;
      }
      // If a keypad child is absent, the nested bind throws its own NullPointerException naming
      // that inner id. That exception leaves this method directly rather than through the handler
      // below. This check also runs before tv_amount and tv_msg are looked up.
      AmountKeyboardBinding keyboard = AmountKeyboardBinding.bind(layAmtKeyboard);

      id = R.id.tv_amount;
      AppCompatTextView amountText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new AmountKeyboardBottomBinding((LinearLayout) rootView, cancelButton, keyboard,
          amountText, messageText);
    }
    // id holds whichever outer lookup failed: btn_cancel, lay_amt_keyboard, tv_amount or tv_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
