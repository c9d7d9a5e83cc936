/*
 * Stand-in for the terminal's thermal printer JNI library. It interprets the bytes it is sent
 * (GB2312 text and the commands built by PrinterCommand, plus GS v 0 raster images) and keeps the
 * printout in order, so a test can read the receipt back: printed() / printedText(), clear().
 * query() reports paper present (1) unless a test calls setPaperPresent(false); without paper,
 * write() prints nothing. getProperty() describes a 58 mm printer: 32 columns, no cutter, no
 * extended font.
 */
package com.brarovik.jni;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PrinterInterface {

    /** One printed line of text, or one raster image (text null). */
    public static final class Item {
        public final String text;
        /** 0 left, 1 centre, 2 right. */
        public final int align;
        public final boolean bold;
        public final boolean large;
        /** Raster image: width in dots, height in dots, bits (1 = black), rows of width/8 bytes. */
        public final int width;
        public final int height;
        public final byte[] raster;

        Item(String text, int align, boolean bold, boolean large, int width, int height, byte[] raster) {
            this.text = text;
            this.align = align;
            this.bold = bold;
            this.large = large;
            this.width = width;
            this.height = height;
            this.raster = raster;
        }

        @Override
        public String toString() {
            return text != null ? text : "[bitmap " + width + "x" + height + "]";
        }
    }

    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final List<Item> printed = new ArrayList<>();
    private static final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private static byte[] unparsed = new byte[0];
    private static boolean open;
    private static boolean paper = true;
    private static int align;
    private static boolean bold;
    private static boolean large;

    private PrinterInterface() {
    }

    public static synchronized int open() {
        open = true;
        return 0;
    }

    public static synchronized int close() {
        flushLine(false);
        open = false;
        return 0;
    }

    public static synchronized int begin() {
        return open ? 0 : -1;
    }

    public static synchronized int end() {
        flushLine(false);
        return open ? 0 : -1;
    }

    /** 1 = paper present, 0 = out of paper. */
    public static synchronized int query() {
        return paper ? 1 : 0;
    }

    /** buf[0] 1 = 48 columns, buf[1] 1 = cutter, buf[2] 1 = extended font; all 0 here. */
    public static synchronized int getProperty(byte[] buf, int len) {
        Arrays.fill(buf, 0, Math.min(len, buf.length), (byte) 0);
        return 0;
    }

    public static synchronized int write(byte[] data, int len) {
        if (!open || !paper) {
            return -1;
        }
        int n = Math.min(len, data.length);
        byte[] b = Arrays.copyOf(unparsed, unparsed.length + n);
        System.arraycopy(data, 0, b, unparsed.length, n);
        int i = 0;
        while (i < b.length) {
            int used = command(b, i);
            if (used == 0) {
                break; // incomplete command: wait for the next write
            }
            i += used;
        }
        unparsed = Arrays.copyOfRange(b, i, b.length);
        return n;
    }

    // ---- test accessors ----

    /** Everything printed so far, in order. */
    public static synchronized List<Item> printed() {
        return Collections.unmodifiableList(new ArrayList<>(printed));
    }

    /** The printed lines joined with '\n' (an image shows as "[bitmap WxH]"). */
    public static synchronized String printedText() {
        StringBuilder sb = new StringBuilder();
        for (Item it : printed) {
            sb.append(it).append('\n');
        }
        return sb.toString();
    }

    public static synchronized void clear() {
        printed.clear();
        line.reset();
        unparsed = new byte[0];
    }

    public static synchronized void setPaperPresent(boolean present) {
        paper = present;
    }

    // ---- interpreter ----

    /** Handles the byte or command at b[i]; returns the bytes used, or 0 if it is incomplete. */
    private static int command(byte[] b, int i) {
        int c = b[i] & 0xFF;
        int left = b.length - i;
        if (c == 0x0A) {
            flushLine(true);
            return 1;
        }
        if (c == 0x0D) {
            return 1;
        }
        if (c != 0x1B && c != 0x1C && c != 0x1D) {
            line.write(c);
            return 1;
        }
        if (left < 2) return 0;
        int op = b[i + 1] & 0xFF;
        if (c == 0x1B && op == 0x40) { // ESC @
            flushLine(false);
            align = 0;
            bold = false;
            large = false;
            return 2;
        }
        if (c == 0x1D && op == 0x76) { // GS v 0 m xL xH yL yH data
            if (left < 8) return 0;
            int wBytes = (b[i + 4] & 0xFF) | (b[i + 5] & 0xFF) << 8;
            int h = (b[i + 6] & 0xFF) | (b[i + 7] & 0xFF) << 8;
            int size = wBytes * h;
            if (left < 8 + size) return 0;
            flushLine(false);
            printed.add(new Item(null, align, bold, large, wBytes * 8, h,
                    Arrays.copyOfRange(b, i + 8, i + 8 + size)));
            return 8 + size;
        }
        if (left < 3) return 0;
        int arg = b[i + 2] & 0xFF;
        if (c == 0x1B && op == 0x64) { // ESC d n
            boolean text = line.size() > 0;
            flushLine(false);
            for (int k = text ? 1 : 0; k < arg; k++) {
                printed.add(new Item("", align, bold, large, 0, 0, null));
            }
        } else if (c == 0x1B && op == 0x61) { // ESC a n
            align = arg;
        } else if (c == 0x1B && op == 0x45) { // ESC E n
            bold = arg != 0;
        } else if (c == 0x1D && op == 0x21) { // GS ! n
            large = arg != 0;
        } else if (c == 0x1D && op == 0x56) { // GS V m [n]
            flushLine(false);
            if (arg == 65 || arg == 66) {
                return left < 4 ? 0 : 4;
            }
        }
        // ESC M, FS M, ESC 3 and unknown three-byte commands only change the look of the print
        return 3;
    }

    private static void flushLine(boolean evenIfEmpty) {
        if (line.size() > 0 || evenIfEmpty) {
            printed.add(new Item(new String(line.toByteArray(), GB2312), align, bold, large, 0, 0, null));
            line.reset();
        }
    }
}
