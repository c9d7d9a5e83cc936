/*
 * Builds the standard 64-character Base64 alphabet as a byte array from a ByteSequence at class
 * load.
 */
package okio;

public final class Base64 {
    public static final byte[] alphabet;

    static {
        ByteSequence empty = ByteSequence.EMPTY;
        alphabet = ByteSequence.Companion.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        ByteSequence.Companion.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
