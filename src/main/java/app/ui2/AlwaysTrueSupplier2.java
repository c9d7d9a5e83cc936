/*
 * Kotlin zero-argument function object whose invoke returns true on every call. INSTANCE holds one
 * shared instance that callers can pass around.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlwaysTrueSupplier2 extends Lambda implements Function0 {
    public static final AlwaysTrueSupplier2 INSTANCE = new AlwaysTrueSupplier2();

    public AlwaysTrueSupplier2() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return true;
    }
}
