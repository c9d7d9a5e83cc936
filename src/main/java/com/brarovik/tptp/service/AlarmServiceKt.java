package com.brarovik.tptp.service;

import j8.i_2;

public final class AlarmServiceKt {
    /**
     * Only a successful background settlement with the broadcast enabled yields true; BUSY and
     * FAILED never do, whatever the flag.
     */
    public static final boolean shouldSendAutoSettleBroadcast(BackgroundSettleStatus backgroundSettleStatus, boolean enabled) {
        i_2.f("status", backgroundSettleStatus);
        return backgroundSettleStatus == BackgroundSettleStatus.SUCCESS && enabled;
    }
}
