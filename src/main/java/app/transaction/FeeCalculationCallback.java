/*
 * Turns a fee-calculation result from RequestDispatcher into the text that a waiting coroutine
 * receives. On code 0 with raw data and host approval, it stores the fee transaction number and
 * both fees on transInfo. It then builds an acquirer line and an issuer line, each present only
 * when its amount is non-zero. An unapproved reply yields the decline lookup text, and any other
 * result yields "failed to check".
 */
package app.transaction;

import android.util.Log;

import app.nfc.TerminalApp;
import app.flags.AmountFormatter;
import app.flags.CurrencyCodes;
import app.db.TransDetailInfo;
import app.payment.codes.DeclineCodes;
import device.RequestDispatcher;
import kotlin.coroutines.Continuation;

public final class FeeCalculationCallback implements RequestDispatcher.ResultCallback {
	public final Continuation<String> continuation;
	public final Transaction transaction;

	@Override
	public final void onError(int paymentCode, String resultMsg, TransDetailInfo transDetailInfo) {
		Log.i("Transaction", "performFeeCalculation:" + paymentCode);
		Continuation<String> continuation = this.continuation;
		String value;
		if (paymentCode == 0 && transDetailInfo.rawData != null) {
			boolean approved = TerminalApp.isHostApproved(transDetailInfo);
			if (approved) {
				Transaction transaction = this.transaction;
				// The values come from response fields with other names: batchSign holds the fee
				// transaction number, discountAmount the acquirer fee and cashbackAmount the
				// issuer fee.
				transaction.transInfo.setFeeTransNumber(transDetailInfo.batchSign);
				transaction.transInfo.setAcquireFee(transDetailInfo.discountAmount);
				transaction.transInfo.setIssuerFee(transDetailInfo.cashbackAmount);
				String string;
				if (transDetailInfo.discountAmount != 0L) {
					// The fee currency must be a numeric string; otherwise parseInt throws. The acquirer
					// fee is in the transaction currency, which has no fee currency column of its own.
					CurrencyCodes.CurrencyInfo acquireCurrency = CurrencyCodes.findByNumericCode(Integer.parseInt(transDetailInfo.txCurrency));
					string = "Acquire Fee: " + acquireCurrency.alphaCode + " " + AmountFormatter.formatAmount(acquireCurrency.exponent, transaction.transInfo.getAcquireFee());
				} else {
					// If both fees are zero, the coroutine receives an empty string.
					string = "";
				}
				if (transDetailInfo.cashbackAmount != 0L) {
					// The issuer fee currency is parsed from voucherNo, which must hold a numeric
					// currency code, or parseInt throws.
					CurrencyCodes.CurrencyInfo issuerCurrency = CurrencyCodes.findByNumericCode(Integer.parseInt(transDetailInfo.voucherNo));
					// The issuer line always starts with a newline, so with a zero acquirer fee
					// the result begins with "\nIssuer Fee:".
					StringBuilder builder = new StringBuilder().append(string).append("\nIssuer Fee: ").append(issuerCurrency.alphaCode).append(' ');
					long issuerFee = transaction.transInfo.getIssuerFee();
					string = builder.append(AmountFormatter.formatAmount(issuerCurrency.exponent, issuerFee)).toString();
				}
				continuation.resumeWith(string);
				// Returns here so the shared resume below is skipped and the continuation is
				// resumed only once.
				return;
			}
			// When the host did not approve, the parsed response message is returned instead.
			value = DeclineCodes.lookup(transDetailInfo.rawData).getText();
		} else {
			value = "failed to check";
		}
		continuation.resumeWith(value);
	}

	public FeeCalculationCallback(Transaction transaction2, Continuation<String> continuation) {
		this.continuation = continuation;
		transaction = transaction2;
	}
}
