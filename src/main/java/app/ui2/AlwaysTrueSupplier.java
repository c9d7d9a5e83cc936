/*
 * A Kotlin no-argument function object whose invoke always returns true, shared through the single
 * static INSTANCE.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlwaysTrueSupplier extends Lambda<Boolean> implements Function0<Boolean> {

    public static final AlwaysTrueSupplier INSTANCE;

    static {
        INSTANCE = new AlwaysTrueSupplier();
    }

    public AlwaysTrueSupplier() {
        super(0);
    }

    @Override
    public final Boolean invoke() {
        return true;
    }
}
