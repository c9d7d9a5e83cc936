/*
 * Suspend lambda with no suspension points. When run, it checks the incoming result for failure,
 * posts event code 1001002 through EventReporter and completes with Unit. create and invoke each
 * build a fresh instance bound to the given completion, and both ignore the scope argument. invoke
 * also runs the body at once.
 */
package app.ui2;

import pay.controller.EventReporter;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.brarovik.tptp.ui.fragment.ActReqCardQrFragment$initCardView$1$1", f = "ActReqCardQrFragment.kt", l = {}, m = "invokeSuspend")
public final class CardQrCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public CardQrCoroutine(Continuation<? super CardQrCoroutine> d1) {
        super(2, (Continuation) d1);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        // Rethrows if the resumed value is a failure, so the message is sent only on a normal
        // start.
        kotlin.ResultKt.throwOnFailure(o);
        EventReporter.sendMessage(1001002);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object any, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new CardQrCoroutine((Continuation) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return new CardQrCoroutine((Continuation) completion).invokeSuspend(Unit.INSTANCE);
    }
}
