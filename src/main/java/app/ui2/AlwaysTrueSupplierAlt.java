/*
 * Kotlin zero-argument function object whose invoke returns true on every call. INSTANCE holds one
 * shared instance that callers can pass around.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlwaysTrueSupplierAlt extends Lambda implements Function0 {
    public static final AlwaysTrueSupplierAlt INSTANCE = new AlwaysTrueSupplierAlt();

    public AlwaysTrueSupplierAlt() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return true;
    }
}
