package app.transaction;

import java.util.List;

import app.db.TransDetailInfo;
import device.RequestDispatcher;
import kotlin.coroutines.Continuation;

/**
 * Resumes the DCC screen's request with the currencies the host offered (also stored on the
 * transaction), or null when the request failed.
 */
public final class DccResultCallback implements RequestDispatcher.ResultCallback {
    public final Transaction transaction;
    public final Continuation<List<TransDetailInfo.DccCurrency>> continuation;

    public DccResultCallback(Transaction transaction, Continuation<List<TransDetailInfo.DccCurrency>> continuation) {
        this.transaction = transaction;
        this.continuation = continuation;
    }

    @Override
    public void onError(int errorCode, String errMessage, TransDetailInfo trans) {
        // A non-zero code or a missing record gives null, which also clears currencies a previous
        // request stored.
        List<TransDetailInfo.DccCurrency> currencies = errorCode == 0 && trans != null ? trans.dccCurrencies : null;
        // Kept on the transaction, where the Confirm button picks the selected one.
        transaction.transInfo.setDccCurrencies(currencies);
        // The list, or null, is the success value; this callback never resumes with an exception.
        continuation.resumeWith(currencies);
    }
}
