/*
 * Kotlin no-argument function that asks the transaction's cupApi to end the transaction if it is
 * still waiting for a card. It passes along the captured transInfo and extra, then logs whether
 * the request was accepted.
 */
package app.transaction;

import android.util.Log;

import com.brarovik.cup_lib.api.TransInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CancelWaitingCardAction extends Lambda<Unit> implements Function0<Unit> {

	public final Transaction transaction;
	public final TransInfo transInfo;
	public final Object extra;


	@Override
	public final Unit invoke() {
		String acceptance = transaction.cupApi.endTransIfWaitingCard(transInfo, extra) ? "accepted" : "rejected";
		Log.i("Transaction", "AIDL unbind card wait cancellation ".concat(acceptance));
		return Unit.INSTANCE;
	}

	public CancelWaitingCardAction(Transaction transaction, TransInfo transInfo, Object extra) {
		// Arity 0 matches Function0.
		super(0);
		this.transaction = transaction;
		this.transInfo = transInfo;
		this.extra = extra;
	}
}
