package util;

import java.util.Locale;

/**
 * Hex, BCD and padding helpers shared by the card, PIN pad, message and settings code.
 */
public final class HexCodec {

    /** Parses pairs of hex digits; a trailing odd digit is ignored. */
    public static byte[] hexToBytes(String hex) {
        // A null string gives an empty array rather than an exception.
        if (hex == null) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A non-hex pair throws NumberFormatException. For example, "0A1F" gives {0x0A, 0x1F}.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] fromHex(String hex) {
        return hexToBytes(hex);
    }

    /** Upper-case hex of the first len bytes. */
    public static String toHex(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        // Stops at the shorter of len and the array. & 0xFF keeps a negative byte to two digits:
        // -1 gives "FF".
        for (int i = 0; i < len && i < data.length; i++) {
            sb.append(String.format(Locale.ENGLISH, "%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /** The digits of packed BCD (track data keeps its 'D' separator and 'F' padding). */
    public static String bcdToDigits(byte[] data) {
        return toHex(data, data.length);
    }

    public static boolean isHex(String value) {
        // The empty string counts as hex here, unlike isNumeric, which needs at least one digit.
        return value != null && value.matches("[0-9a-fA-F]*");
    }

    public static boolean isNumeric(String value) {
        return value != null && value.matches("[0-9]+");
    }

    /** Pads value with c to len characters, on the left or the right; a longer value is kept. */
    public static String pad(String value, int len, char c, boolean left) {
        StringBuilder sb = new StringBuilder(value == null ? "" : value);
        while (sb.length() < len) {
            if (left) {
                sb.insert(0, c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String padString(String value, int len, char c, boolean left) {
        return pad(value, len, c, left);
    }

    /** Zero-pads value on the left to len digits. */
    public static String leftPad(int len, String value) {
        return pad(value, len, '0', true);
    }

    /** Zero-pads value on the left, or keeps its last len characters when it is longer. */
    public static String fitToLength(int len, String value) {
        String padded = leftPad(len, value);
        // fitToLength(4, "123456") gives "3456", and fitToLength(4, "12") gives "0012".
        return padded.substring(padded.length() - len);
    }

    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name + " should not be null!");
        }
    }

    /**
     * Index of value in array, searching from start in steps of step (negative steps search
     * backwards); -1 when it is not found. With step 2 it searches the keys of key/value pairs.
     */
    public static int indexOf(int value, int step, int start, int[] array) {
        if (array != null && step != 0) {
            // The bounds check ends the search at either end of the array; a start outside it
            // returns -1 at once.
            for (int i = start; i >= 0 && i < array.length; i += step) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }
}
