package app.ui2;

import app.binding.PinInputBinding;

/**
 * Coroutine body that redraws the online PIN mask with one dot per entered digit.
 */
@d8.e_2(c = "com.brarovik.tptp.ui.fragment.ActInputPinFragment$initView$1$processCallback$1", f = "ActInputPinFragment.kt", l = {}, m = "invokeSuspend")
public final class OnlinePinMaskSuspend extends d8.h_2 implements i8.p_2 {

    public final ActInputPinFragment fragment;
    public final byte[] pinBytes;

    public OnlinePinMaskSuspend(ActInputPinFragment actInputPinFragment, byte[] pinData, b8.d<? super OnlinePinMaskSuspend> continuation) {
        super(2, (b8.d) continuation);
        this.fragment = actInputPinFragment;
        this.pinBytes = pinData;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        androidx.activity.m_2.L(obj);
        p1.a_2 viewBinding = this.fragment.binding;
        j8.i_2.c(viewBinding);
        ((PinInputBinding) viewBinding).maskText.setText("\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf".substring(0, pinBytes[0]));
        return y7.h_2.a;
    }

    @Override
    public final b8.d<y7.h_2> create(Object obj, b8.d<?> continuation) {
        // Each coroutine start gets a fresh instance carrying the same fragment and PIN bytes.
        return (b8.d<y7.h_2>) (b8.d) new OnlinePinMaskSuspend(fragment, pinBytes, (b8.d) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        b8.d continuation = (b8.d) obj2;
        r8.x_2 scope = (r8.x_2) obj;
        return ((OnlinePinMaskSuspend) (Object) create(scope, continuation)).invokeSuspend(y7.h_2.a);
    }
}
