/*
 * Resumes one suspended coroutine from two sources: a RequestDispatcher result or a dialog button.
 * A dispatcher result resumes it with a message string. A dialog click dismisses the dialog and
 * resumes it with false.
 */
package app.transaction;

import android.util.Log;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import app.db.TransDetailInfo;
import app.payment.codes.DeclineCodes;
import device.RequestDispatcher;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.JobKt;
import tlv.TlvData;

public final class CardVerifyCallback implements RequestDispatcher.ResultCallback, QMUIDialogAction.ActionListener {

	public final Continuation continuation;

	@Override
	public void onError(int paymentCode, String resultMsg, TransDetailInfo transDetailInfo) {
		Log.i("Transaction", "performCardVerify:" + paymentCode);
		Continuation continuation = this.continuation;
		byte[] response;
		String result = "failed to verify";
		// Code 0 with raw data yields the decline-code text, or "unknown error" when the lookup
		// returns null. Any other code, or null data, yields "failed to verify".
		if (paymentCode == 0 && (response = transDetailInfo.rawData) != null) {
			TlvData tlv = DeclineCodes.lookup(response);
			String message = "unknown error";
			if (tlv != null) {
				message = tlv.getText();
			}
			result = message;
		}
		continuation.resumeWith(result);
	}

	public CardVerifyCallback(Continuation continuation) {
		this.continuation = continuation;
	}

	@Override
	public void onClick(QMUIDialog dialog, int index) {
		dialog.dismiss();
		Continuation continuation = this.continuation;
		// Checked so a coroutine whose job is no longer active is not resumed.
		if (JobKt.isActive(continuation.getContext())) {
			continuation.resumeWith(Boolean.FALSE);
		}
	}
}
