/*
 * Coroutine body launched from the offline PIN callback of ActInputPinFragment; it fills the
 * fragment's maskText with one mask character per PIN digit entered. create copies the fragment
 * and the digit count into a new instance for each run. invoke creates one and runs its body
 * straight away.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import androidx.viewbinding.ViewBinding;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import app.binding.PinInputBinding;

@DebugMetadata(c = "com.brarovik.tptp.ui.fragment.ActInputPinFragment$initView$1$processCallback$2", f = "ActInputPinFragment.kt", l = {}, m = "invokeSuspend")
public final class OfflinePinMaskSuspend extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final ActInputPinFragment fragment;
    public final int pinLength;

    public OfflinePinMaskSuspend(ActInputPinFragment actInputPinFragment, int length, Continuation<? super OfflinePinMaskSuspend> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = actInputPinFragment;
        this.pinLength = length;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result is rethrown before any view is touched.
        ResultKt.throwOnFailure(obj);
        // The mask source holds twenty characters, so pinLength must be 0 to 20. A value of 4
        // shows four mask characters and 0 clears the field, while 21 or a negative count throws
        // StringIndexOutOfBoundsException.
        ViewBinding viewBinding = this.fragment.binding;
        Intrinsics.checkNotNull(viewBinding);
        ((PinInputBinding) viewBinding).maskText.setText("\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf".substring(0, pinLength));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new OfflinePinMaskSuspend(fragment, pinLength, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((OfflinePinMaskSuspend) (Object) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
