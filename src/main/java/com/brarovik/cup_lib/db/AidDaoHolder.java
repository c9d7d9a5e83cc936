package com.brarovik.cup_lib.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The in-memory list of application identifiers that EmvFunction.addEmvAidParams loads into the
 * EMV kernel at start (TerminalApp keeps one holder as emvConfigDao). The entries are the public
 * EMV AIDs of the schemes the card-organisation tables of this app name (CupApi, HexTextUtil).
 */
public final class AidDaoHolder {
    /**
     * A mutable static list shared by every holder, so any change alters what later EMV loads
     * read. Entries are hex AIDs of 12 to 16 digits (6 to 8 bytes).
     */
    public static final List<String> aids = new ArrayList<>(Arrays.asList(
            "A0000000031010", // Visa credit/debit
            "A0000000032010", // Visa Electron
            "A0000000041010", // Mastercard
            "A0000000043060", // Maestro
            "A00000002501",   // American Express
            "A0000000651010", // JCB
            "A0000000421010", // CB
            "A000000333010101", // UnionPay debit
            "A000000333010102", // UnionPay credit
            "A0000001523010", // Discover
            "A0000000291010"  // LINK
    ));

    /**
     * Holds no state of its own; aids is static, so every instance sees the same list.
     */
    public AidDaoHolder() {
    }
}
