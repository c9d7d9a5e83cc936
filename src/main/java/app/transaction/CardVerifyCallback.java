package app.transaction;

import android.util.Log;

import client.PaymentClient;
import dialog.ConfirmDialog;
import dialog.DialogHelper;
import app.db.TransDetailInfo;
import tlv.TlvData;

/**
 * Resumes the continuation with a message string, or with false when the dialog is cancelled.
 */
public final class CardVerifyCallback implements PaymentClient.ResultCallback, DialogHelper.DialogCallback {

	public final b8.d continuation;

	@Override
	public void onResult(int paymentCode, String resultMsg, TransDetailInfo transDetailInfo) {
		Log.i("Transaction", "performCardVerify:" + paymentCode);
		b8.d continuation = this.continuation;
		byte[] response;
		String result = "failed to verify";
		// Non-zero codes or missing response data resume with the fixed failure text.
		if (paymentCode == 0 && (response = transDetailInfo.responseData) != null) {
			TlvData tlv = androidx.activity.m_2.s(response);
			String message = "unknown error";
			if (tlv != null) {
				message = tlv.getMessage();
			}
			result = message;
		}
		continuation.resumeWith(result);
	}

	public CardVerifyCallback(b8.i_2 continuation) {
		this.continuation = continuation;
	}

	@Override
	public void onCancel(ConfirmDialog dialog) {
		dialog.dismiss();
		b8.d continuation = this.continuation;
		// Resumes only if the continuation's context still passes the check, so a finished caller
		// is not resumed.
		if (androidx.activity.n.z(continuation.getContext())) {
			continuation.resumeWith(Boolean.FALSE);
		}
	}
}
