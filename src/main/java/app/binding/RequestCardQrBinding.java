/*
 * Gives callers typed access to the QR payment screen with a LinearLayout root: amount, total,
 * reference, status and time texts, an image and a QR image, a loading indicator, a bottom
 * container, and two buttons, one for cancel and one for manual input. bind checks fifteen ids in
 * the order written. It requires the logo image and the status and time labels but does not store
 * them, then casts the root and passes twelve views to the constructor. Any missing id stops bind
 * with a NullPointerException naming the first one not found, so a partial binding never exists.
 */
package app.binding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.brarovik.paywizard.demo.R;

import androidx.viewbinding.ViewBinding;

public final class RequestCardQrBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The manual-input button is the first view bind looks up, so it is the one reported when the
   * layout has none of the expected children.
   */
  @NonNull
  public final Button actInputManual;

  @NonNull
  public final TextView actReqCardQrAmount;

  @NonNull
  public final Button actReqCardQrCancel;

  /**
   * actReqCardQrImage and actReqCardQrImageQr come from separate ids, act_req_card_qr_image and
   * act_req_card_qr_image_qr; this field is the first of the two.
   */
  @NonNull
  public final ImageView actReqCardQrImage;

  @NonNull
  public final ImageView actReqCardQrImageQr;

  /**
   * The bottom LinearLayout is exposed as a container, so callers can toggle or fill it as a
   * whole.
   */
  @NonNull
  public final LinearLayout actReqCardQrLayBottom;

  /**
   * A QMUILoadingView from the QMUI library; bind casts to that class, so a plain progress view
   * under this id would throw ClassCastException.
   */
  @NonNull
  public final QMUILoadingView actReqCardQrLoading;

  @NonNull
  public final TextView actReqCardQrMsg;

  @NonNull
  public final TextView actReqCardQrRef;

  /**
   * This field holds the status value text; the status label next to it is checked by bind but not
   * stored.
   */
  @NonNull
  public final TextView actReqCardQrStatusData;

  @NonNull
  public final TextView actReqCardQrTimeData;

  @NonNull
  public final TextView actReqCardQrTotalAmt;

  /**
   * Thirteen parameters with several of the same type; bind passes them in field order, and mixing
   * two TextViews here would compile but wire the wrong text.
   */
  public RequestCardQrBinding(@NonNull LinearLayout rootView, @NonNull Button actInputManual,
      @NonNull TextView actReqCardQrAmount, @NonNull Button actReqCardQrCancel,
      @NonNull ImageView actReqCardQrImage, @NonNull ImageView actReqCardQrImageQr,
      @NonNull LinearLayout actReqCardQrLayBottom,
      @NonNull QMUILoadingView actReqCardQrLoading, @NonNull TextView actReqCardQrMsg,
      @NonNull TextView actReqCardQrRef, @NonNull TextView actReqCardQrStatusData,
      @NonNull TextView actReqCardQrTimeData, @NonNull TextView actReqCardQrTotalAmt) {
    this.rootView = rootView;
    this.actInputManual = actInputManual;
    this.actReqCardQrAmount = actReqCardQrAmount;
    this.actReqCardQrCancel = actReqCardQrCancel;
    this.actReqCardQrImage = actReqCardQrImage;
    this.actReqCardQrImageQr = actReqCardQrImageQr;
    this.actReqCardQrLayBottom = actReqCardQrLayBottom;
    this.actReqCardQrLoading = actReqCardQrLoading;
    this.actReqCardQrMsg = actReqCardQrMsg;
    this.actReqCardQrRef = actReqCardQrRef;
    this.actReqCardQrStatusData = actReqCardQrStatusData;
    this.actReqCardQrTimeData = actReqCardQrTimeData;
    this.actReqCardQrTotalAmt = actReqCardQrTotalAmt;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestCardQrBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached tree, leaving it to the caller to attach getRoot to a window or
    // container.
    return bind(inflater.inflate(R.layout.act_request_card_qr, null, false));
  }

  @NonNull
  public static RequestCardQrBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.act_input_manual;
      Button actInputManual = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actInputManual == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_amount;
      TextView actReqCardQrAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrAmount == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_cancel;
      Button actReqCardQrCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrCancel == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_image;
      ImageView actReqCardQrImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrImage == null) {
        break missingId;
      }

      // The logo must exist and be an AppCompatImageView for bind to succeed, yet it is not stored
      // in any field.
      id = R.id.act_req_card_qr_image_logo;
      AppCompatImageView actReqCardQrImageLogo =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrImageLogo == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_image_qr;
      ImageView actReqCardQrImageQr = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrImageQr == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_lay_bottom;
      LinearLayout actReqCardQrLayBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrLayBottom == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_loading;
      QMUILoadingView actReqCardQrLoading =
          (QMUILoadingView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrLoading == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_msg;
      TextView actReqCardQrMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrMsg == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_ref;
      TextView actReqCardQrRef = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrRef == null) {
        break missingId;
      }

      // act_req_card_qr_status and act_req_card_qr_time are required labels with no fields; only
      // their _data partners are exposed.
      id = R.id.act_req_card_qr_status;
      TextView actReqCardQrStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrStatus == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_status_data;
      TextView actReqCardQrStatusData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrStatusData == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_time;
      TextView actReqCardQrTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrTime == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_time_data;
      TextView actReqCardQrTimeData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrTimeData == null) {
        break missingId;
      }

      id = R.id.act_req_card_qr_total_amt;
      TextView actReqCardQrTotalAmt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actReqCardQrTotalAmt == null) {
        break missingId;
      }

      // The root cast comes last here, so a wrong root type is detected only after all fifteen
      // lookups pass.
      return new RequestCardQrBinding((LinearLayout) rootView, actInputManual, actReqCardQrAmount,
          actReqCardQrCancel, actReqCardQrImage, actReqCardQrImageQr, actReqCardQrLayBottom,
          actReqCardQrLoading, actReqCardQrMsg, actReqCardQrRef, actReqCardQrStatusData,
          actReqCardQrTimeData, actReqCardQrTotalAmt);
    }
    // For instance, if only act_req_card_qr_total_amt is absent, the loop of checks gets to the
    // final lookup and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
