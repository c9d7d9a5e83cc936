/*
 * Kotlin zero-argument function object whose invoke returns false on every call. INSTANCE holds
 * one shared instance that callers can pass around.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlwaysFalseSupplier extends Lambda implements Function0 {
    public static final AlwaysFalseSupplier INSTANCE = new AlwaysFalseSupplier();

    public AlwaysFalseSupplier() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return false;
    }
}
