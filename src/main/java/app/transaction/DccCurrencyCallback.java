/*
 * Converts a RequestDispatcher result into the DCC currency list that a coroutine awaits. Before
 * the list is read back, it is stored on the transaction's transInfo. The coroutine receives null
 * unless the code is 0, raw data is present and the host approved.
 */
package app.transaction;

import java.util.List;

import app.nfc.TerminalApp;
import app.db.TransDetailInfo;
import device.RequestDispatcher;
import kotlin.coroutines.Continuation;

public final class DccCurrencyCallback implements RequestDispatcher.ResultCallback {

	public final Continuation<List<? extends TransDetailInfo.DccCurrency>> continuation;

	public final Transaction transaction;

	@Override
	public final void onError(int paymentCode, String resultMsg, TransDetailInfo transDetailInfo) {
		Continuation continuation = this.continuation;
		List<TransDetailInfo.DccCurrency> dccCurrencies = null;
		if (paymentCode == 0) {
			if (transDetailInfo.rawData != null) {
				// The list is stored in transInfo and read back only when the host approved.
				boolean approved = TerminalApp.isHostApproved(transDetailInfo);
				if (approved) {
					Transaction transaction = this.transaction;
					transaction.transInfo.setDccCurrencies(transDetailInfo.dccCurrencies);
					dccCurrencies = transaction.transInfo.getDccCurrencies();
				}
			}
		}
		// Resumed exactly once per call, with null meaning no currency list is available.
		continuation.resumeWith(dccCurrencies);
	}

	public DccCurrencyCallback(Transaction transaction, Continuation<List<? extends TransDetailInfo.DccCurrency>> continuation) {
		this.continuation = continuation;
		this.transaction = transaction;
	}
}
