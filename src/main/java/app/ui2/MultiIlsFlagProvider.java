/*
 * Kotlin no-argument function object that returns SetSingleParam.isEnableMultiILS() each time it
 * is invoked, so the setting is read when called.
 */
package app.ui2;

import com.brarovik.cup_lib.api.SetSingleParam;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MultiIlsFlagProvider extends Lambda implements Function0 {
    public static final MultiIlsFlagProvider INSTANCE = new MultiIlsFlagProvider();

    public MultiIlsFlagProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return SetSingleParam.isEnableMultiILS();
    }
}
