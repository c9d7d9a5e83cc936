/*
 * Default app-icon updater for GlobalAidlParamApplier. It shows or hides the MainActivity
 * component by changing its enabled state through the PackageManager. A typed invoke does the
 * work. The generic invoke unboxes the Kotlin Function2 arguments, forwards them, and returns
 * Unit.
 */
package com.brarovik.tptp.service;

import android.content.ComponentName;
import android.content.Context;

import com.brarovik.tptp.ui.MainActivity;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class GlobalAidlParamApplier$3 extends Lambda implements Function2 {
    public static final GlobalAidlParamApplier$3 INSTANCE = new GlobalAidlParamApplier$3();

    public GlobalAidlParamApplier$3() {
        // Arity 2: a context and a hide flag.
        super(2);
    }

    public final void invoke(Context context, boolean hide) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (hide) {
            // State 2 is COMPONENT_ENABLED_STATE_DISABLED, and flag 1 is DONT_KILL_APP, so the
            // running process is left alive.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, MainActivity.class), 2, 1);
        } else {
            // State 1 is COMPONENT_ENABLED_STATE_ENABLED. It is set explicitly rather than reset
            // to the manifest default.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, MainActivity.class), 1, 1);
        }
    }

    @Override
    public Object invoke(Object context, Object hide) {
        // A non-Boolean second argument would fail here with ClassCastException.
        invoke((Context) context, ((Boolean) hide).booleanValue());
        return Unit.INSTANCE;
    }
}
