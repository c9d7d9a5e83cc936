package app.transaction;

import java.lang.ref.Reference;

import app.ui2.PaymentService;

/**
 * Coroutine step that dismisses the payment progress UI once the transaction ends.
 */
@d8.e_2(c = "com.brarovik.tptp.transaction.Transaction$endTransaction$3", f = "Transaction.kt", l = {}, m = "invokeSuspend")
public final class EndTransactionCoroutine extends d8.h_2 implements i8.p_2 {

	public final Transaction transaction;

	@Override
	public final Object invoke(Object obj, Object obj2) {
		return ((EndTransactionCoroutine) (Object) create((r8.x_2) obj, (b8.d) obj2)).invokeSuspend(y7.h_2.a);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		androidx.activity.m_2.L(result);
		Reference weakReference = transaction.viewRef;
		// The view is held weakly; nothing happens if it is gone or was never set.
		if (weakReference != null) {
			PaymentService paymentService = (PaymentService) weakReference.get();
			if (paymentService != null) {
				paymentService.dismissProgress();
			}
		}
		return y7.h_2.a;
	}

	public EndTransactionCoroutine(Transaction transaction, b8.d<? super EndTransactionCoroutine> continuation) {
		super(2, (b8.d) continuation);
		this.transaction = transaction;
	}

	@Override
	public final b8.d<y7.h_2> create(Object obj, b8.d<?> continuation) {
		return (b8.d<y7.h_2>) (b8.d) new EndTransactionCoroutine(transaction, (b8.d) continuation);
	}
}
