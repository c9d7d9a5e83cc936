/*
 * Binds the act_show_result layout, whose root is a RelativeLayout, to a result mark icon, its
 * frame layout, and amount, message and result texts. All five looked-up children are kept as
 * fields, so bind either returns a fully populated binding or throws an exception naming the first
 * absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarovik.paywizard.demo.R;

/**
 * Binding class for layout act_show_result.
 */
public final class ActShowResultBinding implements ViewBinding {
  public final RelativeLayout root;

  public final ImageView resultMarkIcon;

  public final FrameLayout resultMarkLayout;

  public final TextView amountText;

  public final TextView msgText;

  public final TextView resultText;

  public ActShowResultBinding(final RelativeLayout root,
      final ImageView resultMarkIcon, final FrameLayout resultMarkLayout,
      final TextView amountText, final TextView msgText,
      final TextView resultText) {
    this.root = root;
    this.resultMarkIcon = resultMarkIcon;
    this.resultMarkLayout = resultMarkLayout;
    this.amountText = amountText;
    this.msgText = msgText;
    this.resultText = resultText;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  public static ActShowResultBinding inflate(final LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_show_result, null, false));
  }

  /**
   * Lookups follow the order icon, frame, amount, message, result; id is updated before each one,
   * so the NullPointerException names the child that was not found, for instance tv_msg when the
   * first three exist and it does not.
   */
  public static ActShowResultBinding bind(final View rootView) {
    int id;
missingId: {
      id = R.id.icon_result_mark;
      final ImageView iconResultMark = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconResultMark == null) {
        break missingId;
      }

      id = R.id.lay_result_mark;
      final FrameLayout layResultMark = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layResultMark == null) {
        break missingId;
      }

      // The tv_amount id is also used by act_select_tip, where it is bound as an
      // AppCompatTextView; here it is cast to a plain TextView.
      id = R.id.tv_amount;
      final TextView tvAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      final TextView tvMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_result;
      final TextView tvResult = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout raises ClassCastException, and only after all five
      // children are found.
      return new ActShowResultBinding((RelativeLayout) rootView, iconResultMark, layResultMark,
          tvAmount, tvMsg, tvResult);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
