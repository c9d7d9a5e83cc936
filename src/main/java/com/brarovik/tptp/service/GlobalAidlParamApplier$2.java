/*
 * Default supplier of TerminalConfig for GlobalAidlParamApplier. It reads the current config from
 * the TerminalApp singleton each time it is invoked, so a replaced config object is seen by later
 * calls.
 */
package com.brarovik.tptp.service;

import app.batch.TerminalConfig;
import app.nfc.TerminalApp;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GlobalAidlParamApplier$2 extends Lambda<TerminalConfig> implements Function0<TerminalConfig> {
    public static final GlobalAidlParamApplier$2 INSTANCE = new GlobalAidlParamApplier$2();

    public GlobalAidlParamApplier$2() {
        // Arity 0: the lambda takes no arguments.
        super(0);
    }

    @Override
    public final TerminalConfig invoke() {
        TerminalConfig terminalConfig = TerminalApp.instance.terminalConfig;
        // Throws NullPointerException if the config is not set, rather than returning null.
        Intrinsics.checkNotNullExpressionValue(terminalConfig, "getInstance().terminalConfig");
        return terminalConfig;
    }
}
