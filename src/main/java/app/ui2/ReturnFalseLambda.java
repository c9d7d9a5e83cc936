/*
 * Stateless Kotlin function taking no arguments whose invoke always returns Boolean.FALSE; the
 * single shared INSTANCE serves every caller.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReturnFalseLambda extends Lambda implements Function0 {
    public static final ReturnFalseLambda INSTANCE = new ReturnFalseLambda();

    public ReturnFalseLambda() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
