/*
 * Coroutine body launched when the tip screen's timer expires; it only calls the fragment's
 * onBackPressed, and it is launched on the main dispatcher, so that call runs on the main thread.
 */
package app.ui2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.brarovik.tptp.ui.fragment.ActSelectTipFragment$initView$1$run$1", f = "ActSelectTipFragment.kt", l = {}, m = "invokeSuspend")
public final class TipTimeoutContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final TipSelectFragment fragment;

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Each invoke builds a fresh instance through create and runs it at once, with Unit as the
        // resume value.
        return ((TipTimeoutContinuation) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public TipTimeoutContinuation(TipSelectFragment tipSelectFragment, Continuation<? super TipTimeoutContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = tipSelectFragment;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new TipTimeoutContinuation(this.fragment, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if resumed with a failure; the body has no suspension point, so it completes
        // within this single call.
        ResultKt.throwOnFailure(obj);
        this.fragment.onBackPressed();
        return Unit.INSTANCE;
    }
}
