/*
 * Binds the act_show_qr layout, whose root is a LinearLayout, exposing the cancel button, the QR
 * image, a QMUILoadingView and texts for reference, status, time and total amount. bind requires
 * eleven children in a fixed order before it returns a binding, and inflate supplies it with a
 * tree built with no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatImageView;

import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.brarovik.paywizard.demo.R;

/**
 * Binding class for layout act_show_qr.
 */
public final class ActShowQrBinding implements ViewBinding {
  public final LinearLayout root;

  public final Button cancelButton;

  public final ImageView qrImage;

  public final QMUILoadingView loadingView;

  public final TextView refText;

  /**
   * Holds the act_show_qr_status_data view, not act_show_qr_status.
   */
  public final TextView statusText;

  /**
   * Holds the act_show_qr_time_data view, not act_show_qr_time.
   */
  public final TextView timeText;

  public final TextView totalAmountText;

  public ActShowQrBinding(final LinearLayout root,
      final Button cancelButton, final ImageView qrImage,
      final QMUILoadingView loadingView, final TextView refText,
      final TextView statusText, final TextView timeText,
      final TextView totalAmountText) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.qrImage = qrImage;
    this.loadingView = loadingView;
    this.refText = refText;
    this.statusText = statusText;
    this.timeText = timeText;
    this.totalAmountText = totalAmountText;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  /**
   * The tree has no parent, so the caller attaches getRoot() where needed.
   */
  public static ActShowQrBinding inflate(final LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.act_show_qr, null, false));
  }

  /**
   * Every lookup first stores its id in id, so a missing child breaks out of the labeled block
   * with id still on it; getResourceName turns that into the name in the NullPointerException.
   */
  public static ActShowQrBinding bind(final View rootView) {
    int id;
missingId: {
      id = R.id.act_show_qr_cancel;
      final Button actShowQrCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actShowQrCancel == null) {
        break missingId;
      }

      // The logo image must exist but is not kept; because of the cast to AppCompatImageView, a
      // view with this id that is not an AppCompatImageView throws ClassCastException.
      id = R.id.act_show_qr_image_logo;
      final AppCompatImageView ivLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.act_show_qr_image_qr;
      final ImageView actShowQrImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actShowQrImage == null) {
        break missingId;
      }

      id = R.id.act_show_qr_loading;
      final QMUILoadingView actShowQrLoading = (QMUILoadingView) ViewBindings.findChildViewById(rootView, id);
      if (actShowQrLoading == null) {
        break missingId;
      }

      // The message, status and time labels are required but not stored; statusText and timeText
      // receive the matching _data views instead.
      id = R.id.act_show_qr_msg;
      final TextView tvShowQrMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShowQrMsg == null) {
        break missingId;
      }

      id = R.id.act_show_qr_ref;
      final TextView actShowQrRef = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actShowQrRef == null) {
        break missingId;
      }

      id = R.id.act_show_qr_status;
      final TextView tvShowQrStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShowQrStatus == null) {
        break missingId;
      }

      id = R.id.act_show_qr_status_data;
      final TextView actShowQrStatusData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actShowQrStatusData == null) {
        break missingId;
      }

      id = R.id.act_show_qr_time;
      final TextView tvShowQrTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShowQrTime == null) {
        break missingId;
      }

      id = R.id.act_show_qr_time_data;
      final TextView actShowQrTimeData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actShowQrTimeData == null) {
        break missingId;
      }

      id = R.id.act_show_qr_total_amt;
      final TextView actShowQrTotalAmt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actShowQrTotalAmt == null) {
        break missingId;
      }

      // The argument order pairs refText with act_show_qr_ref, statusText with
      // act_show_qr_status_data, timeText with act_show_qr_time_data and totalAmountText with
      // act_show_qr_total_amt; the root cast to LinearLayout comes last.
      return new ActShowQrBinding((LinearLayout) rootView, actShowQrCancel, actShowQrImage,
          actShowQrLoading, actShowQrRef, actShowQrStatusData, actShowQrTimeData, actShowQrTotalAmt);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
