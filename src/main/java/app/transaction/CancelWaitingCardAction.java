package app.transaction;

import android.util.Log;

import com.brarovik.cup_lib.api.TransInfo;

/**
 * Asks the payment API to end the transaction if it is still waiting for a card, then logs whether
 * that was accepted.
 */
public final class CancelWaitingCardAction extends j8.j_2 implements i8.a_2 {

	public final Transaction transaction;
	public final TransInfo transInfo;
	public final Object extra;


	@Override
	public final Object invoke() {
		String acceptance = transaction.cupApi.endTransIfWaitingCard(transInfo, extra) ? "accepted" : "rejected";
		Log.i("Transaction", "AIDL unbind card wait cancellation ".concat(acceptance));
		return y7.h_2.a;
	}

	public CancelWaitingCardAction(Transaction transaction, TransInfo transInfo, Object extra) {
		super(0);
		this.transaction = transaction;
		this.transInfo = transInfo;
		this.extra = extra;
	}
}
