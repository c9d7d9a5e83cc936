/*
 * Default supplier of the white-list repository for GlobalAidlParamApplier. It is used when that
 * class is built without an explicit factory. It reads the repository from the TerminalApp
 * singleton on each call rather than caching it.
 */
package com.brarovik.tptp.service;

import app.nfc.TerminalApp;

import com.brarovik.cup_lib.db.WhiteListQuery;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GlobalAidlParamApplier$1 extends Lambda<WhiteListQuery> implements Function0<WhiteListQuery> {
    /**
     * Stateless, so one shared instance serves every applier that takes the default.
     */
    public static final GlobalAidlParamApplier$1 INSTANCE = new GlobalAidlParamApplier$1();

    public GlobalAidlParamApplier$1() {
        super(0);
    }

    @Override
    public final WhiteListQuery invoke() {
        WhiteListQuery whiteListRepo = TerminalApp.instance.whiteListDao;
        // Fails fast with a NullPointerException if the singleton has no repository yet.
        Intrinsics.checkNotNullExpressionValue(whiteListRepo, "getInstance().whiteListRepo");
        return whiteListRepo;
    }
}
