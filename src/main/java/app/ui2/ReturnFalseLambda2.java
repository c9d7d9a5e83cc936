/*
 * Zero-argument function that always returns Boolean.FALSE; the static instance holds no state, so
 * it can be shared.
 */
package app.ui2;

public final class ReturnFalseLambda2 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final ReturnFalseLambda2 instance = new ReturnFalseLambda2();

    public ReturnFalseLambda2() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
