/*
 * Gives callers typed access to a tip row with a LinearLayout root and three TextViews: a message,
 * a percent and a tip. inflate creates a detached row and bind finds the three texts in order.
 * bind casts the root only after all three are found; a missing id throws a NullPointerException
 * that names it.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class TipItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final TextView tvTip;

  /**
   * Stores the three texts and the root without checks; a row built through bind always has all of
   * them.
   */
  public TipItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMsg,
      @NonNull TextView tvPercent, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.tvMsg = tvMsg;
    this.tvPercent = tvPercent;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TipItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Each call yields a new, unattached row, so each tip row shown needs its own binding.
    return bind(inflater.inflate(R.layout.tip_item, null, false));
  }

  @NonNull
  public static TipItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The message is looked up first, so a row with no children reports tv_msg.
      id = R.id.tv_msg;
      TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView tvPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The root cast runs last, so a wrong root type fails only after all three texts are found.
      return new TipItemBinding((LinearLayout) rootView, tvMsg, tvPercent, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
