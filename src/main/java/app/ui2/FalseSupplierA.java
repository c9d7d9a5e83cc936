/*
 * Stateless zero-argument Kotlin function that returns Boolean.FALSE on every call; INSTANCE is
 * its shared object.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FalseSupplierA extends Lambda implements Function0 {
    public static final FalseSupplierA INSTANCE = new FalseSupplierA();
    public FalseSupplierA() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
