/*
 * Builds, searches and edits byte strings made of tag, length and value elements. encodeTlv checks
 * the tag with isValidTlv, encodes the length, and when given an existing buffer uses findTlv to
 * cut out any element with the same tag before appending the new one. findTlv walks the elements
 * in order, reading a tag from KNOWN_TAGS or by the multi-byte tag rule, then a short or long
 * length. extractTlvValue uses the offsets from findTlv to copy one value out.
 */
package app.flags;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * TLV 编解码器
 * <p>
 * TLV 即 Tag–Length–Value（标记－长度－值）。
 * <p>
 * 它是一个通过使用标记、长度、值三个部分来定义的一个小的已编码的信息块。
 */
public final class TlvCodec {

    /**
     * 已知的 Tag
     */
    public static final ArrayList<byte[]> KNOWN_TAGS = new ArrayList<>() {
        {

            add(new byte[]{(byte) 0xef, 0x01});
            add(new byte[]{(byte) 0xef, 0x02});
            add(new byte[]{(byte) 0xef, 0x03});
            add(new byte[]{(byte) 0xef, 0x04});
            add(new byte[]{(byte) 0xef, 0x05});
            add(new byte[]{(byte) 0xef, 0x06});
            add(new byte[]{(byte) 0xef, 0x07});
            add(new byte[]{(byte) 0xef, 0x08});
            add(new byte[]{(byte) 0xef, 0x09});
            add(new byte[]{(byte) 0xef, 0x10});

            add(new byte[]{(byte) 0xef, 0x20});
            add(new byte[]{(byte) 0xef, 0x21});
            add(new byte[]{(byte) 0xef, 0x22});
            add(new byte[]{(byte) 0xef, 0x23});
            add(new byte[]{(byte) 0xef, 0x24});
            add(new byte[]{(byte) 0xef, 0x25});
            add(new byte[]{(byte) 0xef, 0x26});
            add(new byte[]{(byte) 0xef, 0x27});
            add(new byte[]{(byte) 0xef, 0x28});
            add(new byte[]{(byte) 0xef, 0x29});

            add(new byte[]{(byte) 0xef, 0x30});

        }
    };

    /**
     * 编码 TLV
     *
     * @param valueMasterString TLV 主字节值
     * @param tagBytesString    Tag 标记
     * @param valueBytesString  实际的值
     * @return 返回编码后的 TLV
     */
    public static byte[] encodeTlv(byte[] valueMasterString, byte[] tagBytesString, byte[] valueBytesString) {
        byte[] byteSize = null;
        // Returns null for a null tag or value, or for a tag isValidTlv rejects; a null master
        // buffer is allowed.
        if (tagBytesString == null || valueBytesString == null || !isValidTlv(tagBytesString)) {
            return null;
        }
        // Lengths up to 127 fit in one byte; larger ones take the long form.
        if (valueBytesString.length > 127) {
            // 长格式：首字节为 0x80 | 长度字段字节数，其后为大端序的长度
            byte[] byteValue = null;
            int totalLength = valueBytesString.length;
            int chunk = 0;
            // Each pass puts the low byte of the remaining length in front of the bytes already
            // built, so they end up big-endian. For 300: the first pass gives [0x2C], the second
            // gives [0x01, 0x2C], and the prefix makes [0x82, 0x01, 0x2C].
            while (totalLength > 0) {
                byteValue = new byte[++chunk];
                if (byteSize != null) {
                    System.arraycopy(byteSize, 0, byteValue, 1, byteSize.length);
                }
                byteValue[0] = (byte) (totalLength % 256);
                byteSize = byteValue;
                totalLength /= 256;
            }
            byteSize = new byte[byteValue.length + 1];
            System.arraycopy(byteValue, 0, byteSize, 1, byteValue.length);
            byteSize[0] = (byte) (byteValue.length | 0x80);
        } else {
            byteSize = new byte[]{(byte) (valueBytesString.length)};
        }
        int trueLength = 0;
        // With no master buffer the result is just this one element.
        if (valueMasterString == null) {
            byte[] retStr = new byte[tagBytesString.length + byteSize.length + valueBytesString.length];
            trueLength = valueMasterString == null ? 0 : valueMasterString.length;
            System.arraycopy(tagBytesString, 0, retStr, trueLength, tagBytesString.length);
            trueLength += tagBytesString.length;

            System.arraycopy(byteSize, 0, retStr, trueLength, byteSize.length);
            trueLength += byteSize.length;
            System.arraycopy(valueBytesString, 0, retStr, trueLength, valueBytesString.length);
            return retStr;
        } else {
            // 已存在相同 Tag 时先将其移除
            int[] postTags = findTlv(valueMasterString, tagBytesString);
            if (postTags != null) {
                // The old element runs from its tag start up to end, the value start plus the
                // value length. Shifting the trailing bytes left over it writes into the caller's
                // array itself, and copyOf then trims the freed tail.
                int end = postTags[1] + postTags[2];
                int trailer = valueMasterString.length - end;
                System.arraycopy(valueMasterString, end, valueMasterString, postTags[0], trailer);
                valueMasterString = Arrays.copyOf(valueMasterString, valueMasterString.length - (end - postTags[0]));
            }

            // The new element always goes at the end, after whatever the master buffer still
            // holds.
            byte[] retStr = Arrays.copyOf(valueMasterString, valueMasterString.length + tagBytesString.length + byteSize.length + valueBytesString.length);
            trueLength = valueMasterString == null ? 0 : valueMasterString.length;
            System.arraycopy(tagBytesString, 0, retStr, trueLength, tagBytesString.length);
            trueLength += tagBytesString.length;

            System.arraycopy(byteSize, 0, retStr, trueLength, byteSize.length);
            trueLength += byteSize.length;
            System.arraycopy(valueBytesString, 0, retStr, trueLength, valueBytesString.length);
            return retStr;
        }
    }

    /**
     * 寻找 TLV 结构
     *
     * @param str 待寻找的 TLV 字节
     * @param tag 寻找的标记
     * @return {Tag 起始位置, 值起始位置, 值长度}，未找到时为 null
     */
    public static int[] findTlv(byte[] str, byte[] tag) {
        int[] ret = null;
        try {
            if (str == null || tag == null) {
                return ret;
            }

            int offset = 0;
            int tl;
            int len;
            int lengthSize;
            int valueStart;
            byte[] tagBytes;
            byte b;
            // Stops at the first element whose tag equals the requested one; a bad length ends the
            // walk with null.
            while (offset < str.length) {
                tl = 0;
                boolean tagFound = false;
                for (byte[] myTag : KNOWN_TAGS) {
                    // The strict < requires at least one byte after a known tag, room for its
                    // length byte.
                    if (myTag.length + offset < str.length &&
                            Arrays.equals(Arrays.copyOfRange(str, offset, myTag.length + offset),
                                    myTag)) {
                        offset += myTag.length;
                        tl = myTag.length;
                        tagFound = true;
                    }
                }
                if (!tagFound) {
                    // Generic tag rule: if the low five bits are all set, the following bytes
                    // belong to the tag while their top bit is set, plus one last byte. For 9F 02
                    // this gives a two-byte tag; for 50 the tag is one byte.
                    if ((str[offset] & 0x1f) == (byte) 0x1f) {
                        offset++;
                        tl = 1;
                        while ((str[offset] & 0x80) == 0x80) {
                            offset++;
                            tl++;
                        }

                    }
                    offset++;
                    tl++;
                }

                tagBytes = new byte[tl];
                System.arraycopy(str, offset - tl, tagBytes, 0, tl);
                int tagStart = offset - tl;

                b = str[offset];

                // In the long form the low seven bits give how many big-endian length bytes
                // follow, and offset moves past this prefix byte.
                if ((b & 0x80) != 0) {
                    // 长格式：低 7 位为长度字段的字节数
                    lengthSize = b & 0x7f;
                    offset++;

                    // More than four length bytes could not fit in an int, so parsing stops.
                    if (lengthSize > 4 || lengthSize > str.length - offset) {
                        break;
                    }

                    byte[] correctLength = Arrays.copyOfRange(str, offset, offset + lengthSize);
                    len = 0;
                    for (byte aCorrectLength : correctLength) {
                        len = (len << 8) | (aCorrectLength & 0xff);
                    }

                } else {
                    // In the short form offset still points at the length byte, so lengthSize 1
                    // puts valueStart just after it.
                    len = b;
                    lengthSize = 1;
                }
                valueStart = offset + lengthSize;
                // A four-byte length with its top bit set reads as negative; this check and the
                // bound checks reject lengths that run past the data.
                if (len < 0 || valueStart > str.length || len > str.length - valueStart) {
                    break;
                }
                if (Arrays.equals(tagBytes, tag)) {
                    ret = new int[3];
                    ret[0] = tagStart;
                    ret[1] = valueStart;
                    ret[2] = len;
                    break;
                }

                offset = valueStart + len;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 检查字节是不是有效的 Tag
     *
     * @param str 待检查字节
     * @return true 或者 false
     */
    public static boolean isValidTlv(byte[] str) {
        try {
            int offset = 0;
            int tl = 0;
            boolean valid = false;
            for (byte[] ct : KNOWN_TAGS) {
                // An exact match with a known tag is valid even if it breaks the generic rule.
                if (Arrays.equals(str, ct)) {
                    return true;
                }
            }
            if ((str[offset] & 0x1f) == (byte) 0x1f) {
                offset++;
                tl = 1;
                while ((str[offset] & 0x80) == 0x80) {
                    offset++;
                    tl++;
                }

            }

            offset++;
            tl++;

            // The bytes count as a valid tag only if the generic rule uses every byte, so {0x50,
            // 0x01} fails because the tag parses as one byte. A multi-byte tag must also end on a
            // byte whose top bit is clear.
            if (tl == str.length) {
                if (tl > 1) {
                    if ((str[offset - 1] & 0x80) == 0x80) {
                        return valid;
                    }
                }

                valid = true;
            }

            return valid;
        } catch (Exception e) {
            // A null or empty array throws when read, and the tag is then reported invalid.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 提取 TLV 结构中指定 Tag 的值
     *
     * @param s1 待提取 TLV
     * @param s  寻找的 Tag
     * @return 提取后的值
     */
    public static byte[] extractTlvValue(byte[] s1, byte[] s) {
        // The data must be longer than the tag, or there is no room for a length and a value.
        if (s1 == null || s == null || !isValidTlv(s) || (s1.length <= s.length)) {
            return null;
        }
        int[] diff = findTlv(s1, s);
        if (diff == null) {
            return null;
        }
        // Copies only the value bytes, found from the value start and length that findTlv reports.
        return Arrays.copyOfRange(s1, diff[1], diff[1] + diff[2]);
    }
}
