/*
 * Binds the online-processing screen. A loading indicator and a message text are kept under a
 * relative-layout root. A second message view is required but not exposed. The first absent id
 * raises a NullPointerException naming it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brarovik.paywizard.demo.R;
import com.brarovik.tptp.ui.views.LoadingView;

public final class ProcessOnlineBinding implements ViewBinding {
  
  public final @NonNull RelativeLayout root;
  
  /**
   * Typed as the custom LoadingView, so the cast in bind fails if the layout puts another widget
   * class under this id.
   */
  public final @NonNull LoadingView progressBar;
  
  public final @NonNull TextView messageText;

  public ProcessOnlineBinding( @NonNull RelativeLayout root,  @NonNull LoadingView progressBar,
       @NonNull TextView messageText) {
    this.root = root;
    this.progressBar = progressBar;
    this.messageText = messageText;
  }

  @Override
  public @NonNull View getRoot() {
    return root;
  }

  public static @NonNull ProcessOnlineBinding inflate( @NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_process_online, null, false));
  }

  public static @NonNull ProcessOnlineBinding bind( @NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ring_progress_bar;
      LoadingView progressBar = (LoadingView) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // tv_msg_2 must exist for bind to succeed, yet the binding gives no field for it. Callers
      // who need it must look it up under getRoot().
      id = R.id.tv_msg_2;
      TextView tvMsg2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMsg2 == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. This cast is the last check and runs only after all
      // three ids were found.
      return new ProcessOnlineBinding((RelativeLayout) rootView, progressBar, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
