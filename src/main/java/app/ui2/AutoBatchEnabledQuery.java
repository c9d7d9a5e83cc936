/*
 * Wraps the auto-batch setting as a no-argument Kotlin function; each invoke reads SetSingleParam
 * afresh, so the shared INSTANCE reports the current value.
 */
package app.ui2;

import com.brarovik.cup_lib.api.SetSingleParam;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AutoBatchEnabledQuery extends Lambda<Boolean> implements Function0<Boolean> {
    public static final AutoBatchEnabledQuery INSTANCE = new AutoBatchEnabledQuery();

    public AutoBatchEnabledQuery() {
        super(0);
    }

    @Override
    public final Boolean invoke() {
        return Boolean.valueOf(SetSingleParam.isEnableAutoBatch());
    }
}
