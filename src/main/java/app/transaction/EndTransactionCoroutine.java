/*
 * Coroutine body run at the end of a transaction. It dismisses the progress display of the
 * PaymentService that the transaction holds through viewRef, and does nothing if that reference is
 * null or cleared. invoke builds a fresh instance through create and runs it immediately.
 */
package app.transaction;

import java.lang.ref.Reference;

import app.ui2.PaymentService;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.brarovik.tptp.transaction.Transaction$endTransaction$3", f = "Transaction.kt", l = {}, m = "invokeSuspend")
public final class EndTransactionCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

	public final Transaction transaction;

	@Override
	public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
		return ((EndTransactionCoroutine) (Object) create(obj, obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		// Rethrows if the coroutine was resumed with a failure, before any view is touched.
		ResultKt.throwOnFailure(result);
		Reference weakReference = transaction.viewRef;
		if (weakReference != null) {
			PaymentService paymentService = (PaymentService) weakReference.get();
			if (paymentService != null) {
				paymentService.dismissProgress();
			}
		}
		return Unit.INSTANCE;
	}

	public EndTransactionCoroutine(Transaction transaction, Continuation<? super EndTransactionCoroutine> continuation) {
		// Arity 2 matches Function2's scope and continuation parameters.
		super(2, (Continuation) continuation);
		this.transaction = transaction;
	}

	@Override
	public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
		// Each run gets its own instance, carrying the same transaction.
		return (Continuation<Unit>) (Continuation) new EndTransactionCoroutine(transaction, (Continuation) continuation);
	}
}
