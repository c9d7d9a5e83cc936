package app.transaction;

import java.util.List;

import app.nfc.TerminalApp;
import client.PaymentClient;
import app.db.TransDetailInfo;

/**
 * Resumes with the currency list, or null on any failure.
 */
public final class DccCurrencyCallback implements PaymentClient.ResultCallback {

	public final b8.d<List<? extends TransDetailInfo.DccCurrency>> continuation;

	public final Transaction transaction;

	@Override
	public final void onResult(int paymentCode, String resultMsg, TransDetailInfo transDetailInfo) {
		b8.d continuation = this.continuation;
		List<TransDetailInfo.DccCurrency> dccCurrencies = null;
		if (paymentCode == 0) {
			if (transDetailInfo.responseData != null) {
				// The list is stored in transInfo and read back only when offline handling is
				// allowed.
				boolean canOffline = TerminalApp.isOfflineAllowed(transDetailInfo);
				if (canOffline) {
					Transaction transaction = this.transaction;
					transaction.transInfo.setDccCurrencies(transDetailInfo.dccCurrencies);
					dccCurrencies = transaction.transInfo.getDccCurrencies();
				}
			}
		}
		continuation.resumeWith(dccCurrencies);
	}

	public DccCurrencyCallback(Transaction transaction, b8.i_2 continuation) {
		this.continuation = continuation;
		this.transaction = transaction;
	}
}
