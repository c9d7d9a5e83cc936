/*
 * Offers a static hook taking a listener and a transaction info object; its body reads neither
 * argument.
 */
package com.brarovik.cup_lib.api;

public final class TradeNotifier {

    public static void notifyTransInfo(TradeListener listener, TransInfo info) {
        // no-op
    }
}
