/*
 * Binds the text-input screen. A message view, OK button, prefix text, scan button and custom
 * text-input layout are kept under a constraint-layout root. A logo image is required but not
 * stored. bind checks the six ids in order and throws a NullPointerException naming the first one
 * absent.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.views.textinput.WizarTextInputLayout;

public final class TextInputBinding implements ViewBinding {
  
  public final @NonNull ConstraintLayout root;
  
  public final @NonNull TextView messageText;
  
  public final @NonNull Button okButton;

  public final @NonNull TextView prefixText;

  public final @NonNull QMUIAlphaImageButton scanButton;

  public final @NonNull WizarTextInputLayout inputLayout;

  /**
   * Arguments come in the order message, ok, prefix, scan, input. messageText and prefixText are
   * both TextView, so swapping them would compile and bind the wrong views.
   */
  public TextInputBinding( @NonNull ConstraintLayout root,  @NonNull TextView messageText,  @NonNull Button okButton,@NonNull TextView prefixText,@NonNull QMUIAlphaImageButton scanButton,
                           @NonNull WizarTextInputLayout inputLayout) {
    this.root = root;
    this.messageText = messageText;
    this.okButton = okButton;
    this.prefixText = prefixText;
    this.scanButton = scanButton;
    this.inputLayout = inputLayout;
  }

  @Override
  public @NonNull View getRoot() {
    return root;
  }

  public static @NonNull TextInputBinding inflate( @NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_input_text, null, false));
  }

  public static @NonNull TextInputBinding bind( @NonNull View rootView) {
    int id;
    missingId: {
      // The logo is checked first, so a layout missing both the logo and any later view reports
      // act_input_logo.
      id = R.id.act_input_logo;
      AppCompatImageView actInputLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (actInputLogo == null) {
        break missingId;
      }

      id = R.id.act_input_msg;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.act_input_ok;
      Button okButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }
      id = R.id.act_input_prefix;
      TextView prefixText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (prefixText == null) {
        break missingId;
      }

      id = R.id.act_input_scan;
      // The cast requires a QMUIAlphaImageButton. A view under this id that is not one throws
      // ClassCastException here rather than taking the missing-view path.
      QMUIAlphaImageButton scanButton = (QMUIAlphaImageButton) ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }
      id = R.id.act_input_tvlayout;
      WizarTextInputLayout inputLayout = (WizarTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // As in the other bindings, a wrong root class only shows up after every id has been found.
      return new TextInputBinding((ConstraintLayout) rootView, messageText, okButton,prefixText,scanButton, inputLayout);
    }
    // The message is built from the resource name of the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
