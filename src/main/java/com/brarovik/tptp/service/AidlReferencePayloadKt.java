/*
 * Derives a card identifier from a PAN as the hex form of the SHA-256 digest of its UTF-8 bytes,
 * so equal PANs always map to the same identifier.
 */
package com.brarovik.tptp.service;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.text.Charsets;

import util.HexCodec;

public final class AidlReferencePayloadKt {
    public static final String aidlCardUniqueId(String pan) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // A null pan fails here with a NullPointerException.
            byte[] dataBytes = pan.getBytes(Charsets.UTF_8);
            byte[] hash = digest.digest(dataBytes);
            String hashHexStr = HexCodec.toHex(hash, hash.length);
            return hashHexStr;
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required algorithm on every Java platform, so this path is not expected
            // to run; sneakyThrow rethrows the exception unchecked instead of wrapping it.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T lets the compiler accept throwing a checked exception undeclared; the
        // RuntimeException return type is never produced and only lets callers write throw.
        throw (T) thrown;
    }
}
