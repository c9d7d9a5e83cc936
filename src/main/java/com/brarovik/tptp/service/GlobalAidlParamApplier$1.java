package com.brarovik.tptp.service;

import app.nfc.TerminalApp;

import com.brarovik.cup_lib.db.WhiteListQuery;

import i8.a_2;

import j8.i_2;
import j8.j_2;

/**
 * Default white-list repository provider: the one held by the TerminalApp instance.
 */
final class GlobalAidlParamApplier$1 extends j_2<WhiteListQuery> implements a_2<WhiteListQuery> {
    public static final GlobalAidlParamApplier$1 INSTANCE = new GlobalAidlParamApplier$1();

    public GlobalAidlParamApplier$1() {
        super(0);
    }

    @Override
    public final WhiteListQuery invoke() {
        // Read on every invoke, so it is never cached by the applier.
        WhiteListQuery whiteListRepo = TerminalApp.instance.whiteListRepo;
        i_2.e("getInstance().whiteListRepo", whiteListRepo);
        return whiteListRepo;
    }
}
