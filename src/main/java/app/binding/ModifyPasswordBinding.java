/*
 * Binds the change-password form. It has three custom text-input layouts for the original, new and
 * confirmation values, plus an OK button, under a constraint-layout root. bind looks them up in
 * the order confirm, new, ok, original and throws a NullPointerException naming the first one
 * absent. All four found views are kept.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.views.textinput.WizarTextInputLayout;

public final class ModifyPasswordBinding implements ViewBinding {
  
  public final @NonNull ConstraintLayout root;
  
  public final @NonNull WizarTextInputLayout confirmLayout;
  
  public final @NonNull WizarTextInputLayout newPasswordLayout;
  
  public final @NonNull Button okButton;
  
  public final @NonNull WizarTextInputLayout originalPasswordLayout;

  /**
   * Arguments come in the order confirm, new, ok, original, and bind passes them in exactly this
   * order. The three WizarTextInputLayout parameters share a type, so swapping two of them would
   * compile and silently mix up the fields.
   */
  public ModifyPasswordBinding( @NonNull ConstraintLayout root,
       @NonNull WizarTextInputLayout confirmLayout,
       @NonNull WizarTextInputLayout newPasswordLayout,  @NonNull Button okButton,
       @NonNull WizarTextInputLayout originalPasswordLayout) {
    this.root = root;
    this.confirmLayout = confirmLayout;
    this.newPasswordLayout = newPasswordLayout;
    this.okButton = okButton;
    this.originalPasswordLayout = originalPasswordLayout;
  }

  @Override
  public @NonNull View getRoot() {
    return root;
  }

  public static @NonNull ModifyPasswordBinding inflate( @NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_modify_password, null, false));
  }

  public static @NonNull ModifyPasswordBinding bind( @NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.modify_pass_confirm;
      // This is the same ViewBindings lookup the other bindings use, written with its full name.
      // It returns null when no matching child is found, which drives the break.
      WizarTextInputLayout confirmLayout = (WizarTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.modify_pass_new;
      WizarTextInputLayout newPasswordLayout = (WizarTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = R.id.modify_pass_ok;
      Button okButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.modify_pass_ori;
      WizarTextInputLayout originalPasswordLayout = (WizarTextInputLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (originalPasswordLayout == null) {
        break missingId;
      }

      // Reaching here means all four ids were found. The root must still be a ConstraintLayout for
      // the cast to succeed.
      return new ModifyPasswordBinding((ConstraintLayout) rootView, confirmLayout,
          newPasswordLayout, okButton, originalPasswordLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
