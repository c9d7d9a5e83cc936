/*
 * Kotlin no-argument function object that returns SetSingleParam.isEnableMultiJOD() each time it
 * is invoked, so the setting is read when called.
 */
package app.ui2;

import com.brarovik.cup_lib.api.SetSingleParam;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MultiJodFlagProvider extends Lambda implements Function0 {
    public static final MultiJodFlagProvider INSTANCE = new MultiJodFlagProvider();

    public MultiJodFlagProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return SetSingleParam.isEnableMultiJOD();
    }
}
