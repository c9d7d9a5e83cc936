/*
 * Zero-argument Kotlin function with no state; each invoke returns Boolean.FALSE, and INSTANCE is
 * the single reusable copy.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FalseSupplierB extends Lambda implements Function0 {
    public static final FalseSupplierB INSTANCE = new FalseSupplierB();
    public FalseSupplierB() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
