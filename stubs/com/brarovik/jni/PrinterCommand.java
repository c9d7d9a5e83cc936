/*
 * Stand-in for the printer library's command builder: each method returns the ESC/POS-style byte
 * sequence that PrinterInterface.write() (the stand-in printer) understands.
 */
package com.brarovik.jni;

public final class PrinterCommand {

    private PrinterCommand() {
    }

    /** ESC @ : reset the printer's settings. */
    public static byte[] init() {
        return new byte[]{0x1B, 0x40};
    }

    /** LF : print the buffered line. */
    public static byte[] linefeed() {
        return new byte[]{0x0A};
    }

    /** ESC d n : print the buffered line and feed n lines. */
    public static byte[] feedLine(int n) {
        return new byte[]{0x1B, 0x64, (byte) n};
    }

    /** ESC a n : 0 left, 1 centre, 2 right. */
    public static byte[] setAlignMode(int mode) {
        return new byte[]{0x1B, 0x61, (byte) mode};
    }

    /** ESC E n : bold on (1) or off (0). */
    public static byte[] setFontBold(int mode) {
        return new byte[]{0x1B, 0x45, (byte) mode};
    }

    /** GS ! n : double width and height (1) or normal size (0). */
    public static byte[] setFontEnlarge(int mode) {
        return new byte[]{0x1D, 0x21, (byte) (mode == 1 ? 0x11 : 0x00)};
    }

    /** ESC M n : Latin font 0 (normal) or 1 (small/extended). */
    public static byte[] setFont(int mode) {
        return new byte[]{0x1B, 0x4D, (byte) mode};
    }

    /** FS M n : Chinese font 0 (normal) or 1 (small/extended). */
    public static byte[] setFontCN(int mode) {
        return new byte[]{0x1C, 0x4D, (byte) mode};
    }

    /** ESC 3 n : line height n dots. */
    public static byte[] setLineHeight(int dots) {
        return new byte[]{0x1B, 0x33, (byte) dots};
    }

    /** GS V 0 : cut the paper. */
    public static byte[] cutPaper() {
        return new byte[]{0x1D, 0x56, 0x00};
    }
}
