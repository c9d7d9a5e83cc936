package app.transaction;

import android.util.Log;

import app.nfc.TerminalApp;
import client.PaymentClient;
import app.flags.CurrencyCodes;
import app.db.TransDetailInfo;

/**
 * Resumes with a fee summary, the response message, or fixed failure text.
 */
public final class FeeCalculationCallback implements PaymentClient.ResultCallback {
	public final b8.d<String> continuation;
	public final Transaction transaction;

	@Override
	public final void onResult(int paymentCode, String resultMsg, TransDetailInfo transDetailInfo) {
		Log.i("Transaction", "performFeeCalculation:" + paymentCode);
		b8.d<String> continuation = this.continuation;
		String value;
		if (paymentCode == 0 && transDetailInfo.responseData != null) {
			boolean canOffline = TerminalApp.isOfflineAllowed(transDetailInfo);
			if (canOffline) {
				Transaction transaction = this.transaction;
				transaction.transInfo.setFeeTransNumber(transDetailInfo.feeTransNumber);
				transaction.transInfo.setAcquireFee(transDetailInfo.acquireFee);
				transaction.transInfo.setIssuerFee(transDetailInfo.issuerFee);
				String string;
				// A zero fee gives no line; with both zero the result is an empty string.
				if (transDetailInfo.acquireFee != 0L) {
					// The fee currency must be a numeric string; otherwise parseInt throws.
					CurrencyCodes.CurrencyInfo acquireCurrency = CurrencyCodes.findByNumericCode(Integer.parseInt(transDetailInfo.acquireFeeCurrency));
					string = "Acquire Fee: " + acquireCurrency.alphaCode + " " + androidx.activity.m_2.v(acquireCurrency.exponent, transaction.transInfo.getAcquireFee());
				} else {
					string = "";
				}
				if (transDetailInfo.issuerFee != 0L) {
					CurrencyCodes.CurrencyInfo issuerCurrency = CurrencyCodes.findByNumericCode(Integer.parseInt(transDetailInfo.issuerFeeCurrency));
					StringBuilder builder = a7.c_2.b(string, "\nIssuer Fee: ").append(issuerCurrency.alphaCode).append(' ');
					long issuerFee = transaction.transInfo.getIssuerFee();
					string = builder.append(androidx.activity.m_2.v(issuerCurrency.exponent, issuerFee)).toString();
				}
				continuation.resumeWith(string);
				return;
			}
			// When offline handling is refused, the parsed response message is returned instead.
			value = androidx.activity.m_2.s(transDetailInfo.responseData).getMessage();
		} else {
			value = "failed to check";
		}
		continuation.resumeWith(value);
	}

	public FeeCalculationCallback(Transaction transaction2, b8.i_2 continuation) {
		this.continuation = continuation;
		transaction = transaction2;
	}
}
