/*
 * Binder callback for a selection prompt: index 0 resumes the transaction at its current command,
 * and any other index ends the transaction with TransDeclined.
 */
package app.transaction;

import android.util.Log;

import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.payment.aidl.ISelectDataResult;

public final class AppSelectCallback extends ISelectDataResult.Stub {

	public final Transaction transaction;

	@Override
	public final void doSelect(int index) {
		Log.i("Transaction", "aidl doSelect:" + index);

		if (index == 0) {
			transaction.doTransaction(transaction.currentCommand);
		} else {
			transaction.cupApi.endTrans(EnumTransErrCode.TransDeclined);
		}
	}

	public AppSelectCallback(Transaction transaction) {
		this.transaction = transaction;
	}
}
