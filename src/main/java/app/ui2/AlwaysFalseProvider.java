/*
 * Typed zero-argument Kotlin function that always yields Boolean.FALSE, with a shared INSTANCE so
 * callers need not allocate a new one.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlwaysFalseProvider extends Lambda<Boolean> implements Function0<Boolean> {
    public static final AlwaysFalseProvider INSTANCE = new AlwaysFalseProvider();

    public AlwaysFalseProvider() {
        // Arity 0 is what the Lambda base class reports for this function.
        super(0);
    }

    @Override
    public final Boolean invoke() {
        return Boolean.FALSE;
    }
}
