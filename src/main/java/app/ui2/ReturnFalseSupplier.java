/*
 * Stateless zero-argument function that returns Boolean.FALSE on every call; callers can reuse the
 * shared static instance instead of creating new ones.
 */
package app.ui2;

public final class ReturnFalseSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final ReturnFalseSupplier instance = new ReturnFalseSupplier();

    public ReturnFalseSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
