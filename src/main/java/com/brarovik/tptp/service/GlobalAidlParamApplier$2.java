package com.brarovik.tptp.service;

import app.batch.TerminalConfig;
import app.nfc.TerminalApp;

import i8.a_2;

import j8.i_2;
import j8.j_2;

/**
 * Default terminal config provider, read from the TerminalApp instance each time apply runs.
 */
final class GlobalAidlParamApplier$2 extends j_2<TerminalConfig> implements a_2<TerminalConfig> {
    public static final GlobalAidlParamApplier$2 INSTANCE = new GlobalAidlParamApplier$2();

    public GlobalAidlParamApplier$2() {
        super(0);
    }

    @Override
    public final TerminalConfig invoke() {
        TerminalConfig terminalConfig = TerminalApp.instance.terminalConfig;
        i_2.e("getInstance().terminalConfig", terminalConfig);
        return terminalConfig;
    }
}
