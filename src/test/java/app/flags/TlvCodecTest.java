/*
 * Tests TlvCodec, which builds and reads tag-length-value byte strings. encodeTlv adds a tag and
 * its value to a buffer, and a null buffer starts a new one. extractTlvValue returns a tag's
 * value, and isValidTlv checks a tag's form. Each encodeTlv result is passed into the next call,
 * so the test also covers updating a buffer that already exists.
 */
package app.flags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TlvCodecTest {

    /**
     * Keeps only the low 8 bits of each int, so 0x9F becomes byte -97 without a cast at each call.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void encodesReplacesAndExtractsTags() {
        byte[] amount = bytes(0x9F, 0x02);
        byte[] currency = bytes(0x5F, 0x2A);
        byte[] tlv = TlvCodec.encodeTlv(null, amount, bytes(0x00, 0x00, 0x00, 0x00, 0x10, 0x00));
        // Six value bytes give the one-byte length 0x06, placed between the tag and the value.
        assertArrayEquals(bytes(0x9F, 0x02, 0x06, 0, 0, 0, 0, 0x10, 0), tlv);
        tlv = TlvCodec.encodeTlv(tlv, currency, bytes(0x08, 0x40));
        // the same tag again replaces its value and moves it to the end
        tlv = TlvCodec.encodeTlv(tlv, amount, bytes(0x00, 0x00, 0x00, 0x00, 0x20, 0x00));
        assertArrayEquals(bytes(0x5F, 0x2A, 0x02, 0x08, 0x40, 0x9F, 0x02, 0x06, 0, 0, 0, 0, 0x20, 0), tlv);
        assertArrayEquals(bytes(0x08, 0x40), TlvCodec.extractTlvValue(tlv, currency));
        assertNull(TlvCodec.extractTlvValue(tlv, bytes(0x9F, 0x26)));
    }

    @Test
    public void usesLongLengthsAndRejectsBadTagsAndTruncatedData() {
        byte[] value = new byte[300];
        value[299] = 0x55;
        byte[] tlv = TlvCodec.encodeTlv(null, bytes(0x71), value);
        // 300 is over 127, so the length is in long form: 0x82 means two length bytes follow, and
        // 0x01 0x2C is 300.
        assertArrayEquals(bytes(0x71, 0x82, 0x01, 0x2C), java.util.Arrays.copyOf(tlv, 4));
        assertArrayEquals(value, TlvCodec.extractTlvValue(tlv, bytes(0x71)));

        assertTrue(TlvCodec.isValidTlv(bytes(0x9F, 0x26)));
        assertFalse(TlvCodec.isValidTlv(bytes(0x9F, 0x82)));  // last byte still continues
        assertFalse(TlvCodec.isValidTlv(bytes(0x82, 0x01)));  // one-byte tag with a byte left over
        // A tag that fails the same check as above makes encodeTlv return null instead of a
        // buffer.
        assertNull(TlvCodec.encodeTlv(null, bytes(0x9F, 0x82), value));
        // a length running past the end finds nothing
        assertNull(TlvCodec.extractTlvValue(bytes(0x5A, 0x08, 0x41, 0x11), bytes(0x5A)));
    }
}
