/*
 * Applies a GlobalAidlParam to the terminal, and each field is applied only when present. First
 * the white-list action is validated, before anything is written. A white-BIN list then replaces
 * the stored BIN table in one database transaction and saves its version. The enable flag and
 * payment timeout are written to TerminalConfig, and the hide flag goes to the icon updater. The
 * three collaborators are injected as suppliers, so tests can replace the singleton-backed
 * defaults.
 */
package com.brarovik.tptp.service;

import android.content.Context;

import app.batch.TerminalConfig;
import app.db.LabeledValue;
import com.brarovik.cup_lib.db.WhiteListQuery;
import com.brarovik.cup_lib.db.WhiteListTableDao;
import com.brarovik.payment.aidl.GlobalAidlParam;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.greendao.database.Database;

public final class GlobalAidlParamApplier {
    /**
     * Invoked only when the param carries a white-BIN list, so the repository is not touched
     * otherwise.
     */
    private final Function0<WhiteListQuery> whiteListRepoFactory;
    private final Function0<TerminalConfig> terminalConfigProvider;
    /**
     * Receives the context and the hide flag. The default toggles MainActivity.
     */
    private final Function2<Context, Boolean, Unit> appIconUpdater;

    public GlobalAidlParamApplier() {
        // Mask 7 is 1|2|4, so the synthetic constructor substitutes all three defaults for the
        // nulls.
        this(null, null, null, 7, null);
    }

    public GlobalAidlParamApplier(Function0<? extends WhiteListQuery> whiteListRepoFactory, Function0<? extends TerminalConfig> terminalConfigProvider, Function2<? super Context, ? super Boolean, Unit> appIconUpdater) {
        Intrinsics.checkNotNullParameter(whiteListRepoFactory, "whiteListRepoFactory");
        Intrinsics.checkNotNullParameter(terminalConfigProvider, "terminalConfigProvider");
        Intrinsics.checkNotNullParameter(appIconUpdater, "appIconUpdater");
        this.whiteListRepoFactory = (Function0<WhiteListQuery>) whiteListRepoFactory;
        this.terminalConfigProvider = (Function0<TerminalConfig>) terminalConfigProvider;
        this.appIconUpdater = (Function2<Context, Boolean, Unit>) appIconUpdater;
    }

    public GlobalAidlParamApplier(Function0 whiteListRepoFactory, Function0 terminalConfigProvider, Function2 appIconUpdater, int mask, DefaultConstructorMarker marker) {
        // Each mask bit selects one default: bit 1 the repository, bit 2 the config, bit 4 the
        // icon updater. For example, mask 2 keeps the given repository and updater but uses the
        // default config supplier.
        this((mask & 1) != 0 ? GlobalAidlParamApplier$1.INSTANCE : whiteListRepoFactory, (mask & 2) != 0 ? GlobalAidlParamApplier$2.INSTANCE : terminalConfigProvider, (mask & 4) != 0 ? GlobalAidlParamApplier$3.INSTANCE : appIconUpdater);
    }

    public final void apply(Context context, GlobalAidlParam param) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(param, "param");
        // Runs before any write, so an unsupported action throws with the database and config
        // unchanged.
        validate(param.getWhiteBinList());
        // Obtained once and shared by every config write below.
        TerminalConfig terminalConfig = this.terminalConfigProvider.invoke();
        GlobalAidlParam.WhiteListParam whiteBinList = param.getWhiteBinList();
        if (whiteBinList != null) {
            WhiteListQuery whiteListRepo = this.whiteListRepoFactory.invoke();
            List<String> bins = whiteBinList.getWhiteBinList();
            // Trim the bins and drop blank and duplicate ones, keeping their order
            List<String> normalized;
            if (bins != null && !bins.isEmpty()) {
                LinkedHashSet<String> unique = new LinkedHashSet<>();
                for (String bin : bins) {
                    String trimmed;
                    // Null or whitespace-only entries become null and are skipped. For example, ["
                    // 62 ", "", null, "62", "4"] yields ["62", "4"], with the first occurrence
                    // keeping its position.
                    if (bin == null || (trimmed = bin.trim()).isEmpty()) {
                        trimmed = null;
                    }
                    if (trimmed != null) {
                        unique.add(trimmed);
                    }
                }
                if (!unique.isEmpty()) {
                    normalized = new ArrayList<>(unique);
                } else {
                    normalized = Collections.emptyList();
                }
            } else {
                normalized = Collections.emptyList();
            }
            // Replace all stored bins in one transaction
            WhiteListTableDao dao = whiteListRepo.whiteListDao;
            Database db = dao.getDatabase();
            // deleteAll and the insert commit together. If either throws, endTransaction runs
            // without the success mark, so the old rows are kept.
            db.beginTransaction();
            try {
                dao.deleteAll();
                // An empty or all-blank list leaves the table cleared, not untouched.
                if (!normalized.isEmpty()) {
                    ArrayList<LabeledValue> entities = new ArrayList<>(normalized.size());
                    for (String bin : normalized) {
                        LabeledValue entity = new LabeledValue();
                        entity.id = null;
                        entity.bin = bin;
                        // The length is stored next to each BIN. For example, "622588" is saved
                        // with length 6.
                        entity.binLength = bin.length();
                        entities.add(entity);
                    }
                    dao.insertInTx(entities);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            normalized.size();
            String version = whiteBinList.getVersion();
            // The version is written only after the table commit succeeds, and a null version is
            // stored as an empty string under key 110.
            terminalConfig.saveStr(110, version != null ? version : "");
        }
        Boolean isEnableWhiteBin = param.isEnableWhiteBin();
        if (isEnableWhiteBin != null) {
            // Stored under key 90 as an int: true becomes 1 and false becomes 0.
            terminalConfig.saveInt(90, isEnableWhiteBin.booleanValue() ? 1 : 0);
        }
        Boolean isAppHide = param.isAppHide();
        if (isAppHide != null) {
            this.appIconUpdater.invoke(context, Boolean.valueOf(isAppHide.booleanValue()));
        }
        if (param.getPaymentTimeout() != null) {
            Number paymentTimeout = param.getPaymentTimeout();
            Intrinsics.checkNotNullExpressionValue(paymentTimeout, "param.paymentTimeout");
            // A negative timeout is ignored and the previous value is kept. Zero and positive
            // values are saved under key 79.
            if (paymentTimeout.intValue() >= 0) {
                Number paymentTimeout1 = param.getPaymentTimeout();
                Intrinsics.checkNotNullExpressionValue(paymentTimeout1, "param.paymentTimeout");
                terminalConfig.saveInt(79, paymentTimeout1.intValue());
            }
        }
    }

    /**
     * A null list passes. Otherwise only the exact action "UPDATE" is accepted, and null or any
     * other string throws IllegalArgumentException.
     */
    private final void validate(GlobalAidlParam.WhiteListParam whiteListParam) {
        if (whiteListParam == null) {
            return;
        }
        if (!Intrinsics.areEqual(whiteListParam.getAction(), "UPDATE")) {
            throw new IllegalArgumentException("unsupported WhiteBinList.Action: " + whiteListParam.getAction());
        }
    }
}
