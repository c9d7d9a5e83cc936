/*
 * Binder callback that records the chosen application index on the transaction's transInfo, then
 * resumes the transaction at its current command.
 */
package app.transaction;

import android.util.Log;

import com.brarovik.payment.aidl.ISelectDataResult;

public final class EmvAppSelectCallback extends ISelectDataResult.Stub {
	public final Transaction transaction;

	@Override
	public final void doSelect(int index) {
		Transaction t = this.transaction;
		// Stored before resuming, so the resumed command sees the selection.
		t.transInfo.setiEmvAppIndex(index);
		Log.i("Transaction", "onSelectApp:doSelect:" + index);
		t.doTransaction(t.currentCommand);
	}

	public EmvAppSelectCallback(Transaction transaction) {
		this.transaction = transaction;
	}
}
