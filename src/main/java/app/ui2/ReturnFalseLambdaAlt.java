/*
 * Stateless zero-argument Kotlin function that returns Boolean.FALSE on every invoke; its static
 * INSTANCE is one object that can be shared freely.
 */
package app.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReturnFalseLambdaAlt extends Lambda implements Function0 {
    public static final ReturnFalseLambdaAlt INSTANCE = new ReturnFalseLambdaAlt();

    public ReturnFalseLambdaAlt() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Boolean.FALSE;
    }
}
