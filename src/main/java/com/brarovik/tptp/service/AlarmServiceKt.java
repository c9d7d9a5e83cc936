/*
 * Returns true only when a background settle finished with SUCCESS and the auto-settle broadcast
 * is enabled.
 */
package com.brarovik.tptp.service;

import kotlin.jvm.internal.Intrinsics;

public final class AlarmServiceKt {
    public static final boolean shouldSendAutoSettleBroadcast(BackgroundSettleStatus backgroundSettleStatus, boolean enabled) {
        // Throws NullPointerException if the status is null, before the comparison runs.
        Intrinsics.checkNotNullParameter(backgroundSettleStatus, "status");
        return backgroundSettleStatus == BackgroundSettleStatus.SUCCESS && enabled;
    }
}
