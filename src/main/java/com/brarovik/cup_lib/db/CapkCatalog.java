package com.brarovik.cup_lib.db;

import java.util.ArrayList;
import java.util.List;

import app.db.CAPKTable;

/**
 * The certification-authority public keys TerminalApp hands to the EMV kernel at start: one list
 * for test builds, one for production builds. The key data itself is not in this tree; entries
 * are CAPKTable rows (rid, keyIndex, modulus, exponent, checksum, expiry).
 */
public final class CapkCatalog {
    /**
     * Both lists start empty and stay mutable; rows must be added before TerminalApp hands them to
     * the kernel.
     */
    public static final List<CAPKTable> testCapks = new ArrayList<>();
    public static final List<CAPKTable> productionCapks = new ArrayList<>();
}
