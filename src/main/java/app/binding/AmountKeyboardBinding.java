/*
 * Binds the amount keypad layout to typed fields. inflate builds the view tree and hands it to
 * bind. bind looks up each required child by resource id in a fixed order, stops at the first
 * absent one and throws. Otherwise it builds a holder of the root and fourteen buttons. A
 * guideline and three inner constraint layouts are also required, but they are only checked for
 * presence and not kept. Callers wire key handlers through the public button fields, and the class
 * holds no other state.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;

/**
 * Every field is final and set once by the constructor, so an instance always refers to the same
 * views. Reinflating needs a new binding.
 */
public final class AmountKeyboardBinding implements ViewBinding {
  
  /**
   * Returned by getRoot. bind casts the passed root to ConstraintLayout, so a layout with a
   * different root class fails there.
   */
  public final @NonNull
  ConstraintLayout root;
  
  public final @NonNull
  Button zeroButton;
  
  public final @NonNull
  Button doubleZeroButton;
  
  public final @NonNull
  Button oneButton;
  
  public final @NonNull
  Button twoButton;
  
  public final @NonNull
  Button threeButton;
  
  public final @NonNull
  Button fourButton;
  
  public final @NonNull
  Button fiveButton;
  
  public final @NonNull
  Button sixButton;
  
  public final @NonNull
  Button sevenButton;
  
  public final @NonNull
  Button eightButton;
  
  public final @NonNull
  Button nineButton;
  
  public final @NonNull
  Button clearButton;
  
  public final @NonNull
  Button confirmButton;
  
  public final @NonNull
  Button deleteButton;
  
  public AmountKeyboardBinding(@NonNull ConstraintLayout root, @NonNull Button zeroButton, @NonNull Button doubleZeroButton, @NonNull Button oneButton, @NonNull Button twoButton,
                                @NonNull Button threeButton, @NonNull Button fourButton, @NonNull Button fiveButton, @NonNull Button sixButton, @NonNull Button sevenButton,
                                @NonNull Button eightButton, @NonNull Button nineButton, @NonNull Button clearButton, @NonNull Button confirmButton,
                                @NonNull Button deleteButton
  ) {
    this.root = root;
    this.zeroButton = zeroButton;
    this.doubleZeroButton = doubleZeroButton;
    this.oneButton = oneButton;
    this.twoButton = twoButton;
    this.threeButton = threeButton;
    this.fourButton = fourButton;
    this.fiveButton = fiveButton;
    this.sixButton = sixButton;
    this.sevenButton = sevenButton;
    this.eightButton = eightButton;
    this.nineButton = nineButton;
    this.clearButton = clearButton;
    this.confirmButton = confirmButton;
    this.deleteButton = deleteButton;
  }
  
  @Override
  public @NonNull
  View getRoot() {
    return root;
  }
  
  public static @NonNull
  AmountKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root is detached and the
    // caller must add getRoot() to a container. With no parent, the root element's own layout
    // attributes are not turned into layout parameters.
    return bind(inflater.inflate(R.layout.lay_amount_keyboard, null, false));
  }
  
  public static @NonNull
  AmountKeyboardBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. When a lookup fails and control leaves the labeled
    // block, this still names the view that was absent.
    int id;
    // Every failed lookup breaks out of this block. The success path returns from inside it, so
    // code after the block runs only on failure.
    missingId:
    {
      // The guideline is looked up only to require it and is not passed to the constructor.
      id = R.id.guideline_middle;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }
      
      // The order of lookups decides which id is reported when several are absent, since only the
      // first missing one is named. A view that is found but has another class fails at the cast
      // with ClassCastException instead.
      id = R.id.in_amt_btn0;
      Button zeroButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (zeroButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn00;
      Button doubleZeroButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doubleZeroButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn1;
      Button oneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (oneButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn2;
      Button twoButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (twoButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn3;
      Button threeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (threeButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn4;
      Button fourButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (fourButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn5;
      Button fiveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (fiveButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn6;
      Button sixButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sixButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn7;
      Button sevenButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sevenButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn8;
      Button eightButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (eightButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn9;
      Button nineButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (nineButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn_clear;
      Button clearButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn_confirm;
      Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }
      
      id = R.id.in_amt_btn_del;
      Button deleteButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }
      
      // These three inner constraint layouts must exist, but like the guideline they are not
      // stored.
      id = R.id.in_amt_cl_kb_1;
      ConstraintLayout inAmtClKb1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (inAmtClKb1 == null) {
        break missingId;
      }
      
      id = R.id.in_amt_cl_kb_2;
      ConstraintLayout inAmtClKb2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (inAmtClKb2 == null) {
        break missingId;
      }
      
      id = R.id.in_amt_cl_kb_3;
      ConstraintLayout inAmtClKb3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (inAmtClKb3 == null) {
        break missingId;
      }
      
      // Reached only when all eighteen lookups succeeded. Casting rootView here throws
      // ClassCastException if the inflated root is not a ConstraintLayout.
      return new AmountKeyboardBinding((ConstraintLayout) rootView, zeroButton, doubleZeroButton, oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton,
          nineButton, clearButton, confirmButton, deleteButton);
    }
    // Turns the failing id into its full resource name for the message. For example, a missing
    // delete key reports the name of R.id.in_amt_btn_del. getResourceName itself throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
