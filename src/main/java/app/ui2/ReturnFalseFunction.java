/*
 * A zero-argument Kotlin function that always returns Boolean.FALSE. INSTANCE is one shared,
 * stateless copy.
 */
package app.ui2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

public final class ReturnFalseFunction extends Lambda implements Function0 {
    public static final ReturnFalseFunction INSTANCE = new ReturnFalseFunction();

    public ReturnFalseFunction() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
