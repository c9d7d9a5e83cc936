/*
 * Lays out receipt text for a line printer whose width in columns (32, 42, 48 or 62) is detected
 * in openPrinter. Each output method either sends PrinterCommand bytes through writeRaw, or, after
 * beginBuffer, appends ReceiptElement objects styled from boldOn, sizeMode and alignment. reset
 * leaves buffering mode and drops the list. openPrinter must run first, because it sets
 * currentWidth, normalWidth, doubleWidth and extendedMode, which the layout and width-switching
 * methods read.
 */
package app.device;

import android.graphics.Paint;

import com.brarovik.jni.PrinterCommand;
import com.brarovik.jni.PrinterInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import app.nfc.TerminalApp;
import app.payment.DeviceInfo;
import app.textdraw.BlankLineElement;
import app.textdraw.ReceiptElement;
import app.textdraw.TextItem;

/**
 * Drives the receipt printer either directly through PrinterInterface or, while buffering, by
 * collecting ReceiptElement entries in pendingLines instead of writing bytes.
 */
public class ReceiptPrinter extends HandlerBase {
    /**
     * Width captured by syncWidth. toggleDoubleWidth compares it with doubleWidth to decide which
     * way to switch.
     */
    public int savedWidth = 0;
    public boolean buffering = false;
    public ArrayList<ReceiptElement> pendingLines;
    public boolean boldOn = false;
    /**
     * Buffered style values: alignment 1 to 3 and sizeMode 1 to 3, as textItem interprets them.
     * They are set only while buffering.
     */
    public int alignment = 2;
    public int sizeMode = 2;
    public final String charset = "GB2312";
    public boolean padEnabled = false;
    /**
     * currentWidth is the column count used for layout. normalWidth and doubleWidth are the two
     * values that setDoubleWidth switches between.
     */
    public int currentWidth = 0;
    public int doubleWidth = 0;
    public int normalWidth = 0;
    /**
     * Set only when the printer reports the narrow font. Without it, setDoubleWidth does nothing.
     */
    public boolean extendedMode = false;

    public ReceiptPrinter() {
        new BlankLineElement();
    }

    /**
     * Counts characters above code 256, which measureWidth treats as wider than one column.
     */
    public static int countWideChars(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) > 256) {
                count++;
            }
        }
        return count;
    }

    /**
     * A buffered line styled as it would print: the amount follows the text on the same line, size
     * 3 is enlarged, 1 the narrow double-width font, and alignment 1 to 3 is left, centre, right.
     */
    public static TextItem textItem(String text, String amount, boolean bold, int sizeMode, int alignment) {
        TextItem item = new TextItem(amount == null ? text : text + amount);
        item.hasTitle = true;
        item.paint.setFakeBoldText(bold);
        item.paint.setTextSize(sizeMode == 3 ? 48f : sizeMode == 1 ? 18f : 24f);
        item.paint.setTextAlign(alignment == 1 ? Paint.Align.LEFT : alignment == 3 ? Paint.Align.RIGHT : Paint.Align.CENTER);
        return item;
    }

    /**
     * Null or empty data is skipped. Any other data goes straight to the native printer.
     */
    public static void writeRaw(byte[] data) {
        if (data != null && data.length > 0) {
            System.currentTimeMillis();
            PrinterInterface.write(data, data.length);
        }
    }

    /**
     * Only modes 0 and 1 are sent, and each goes to both the Latin and the CN font command.
     */
    public static void setFontMode(int mode) {
        if (mode == 1 || mode == 0) {
            ReceiptPrinter.writeRaw(PrinterCommand.setFont(mode));
            ReceiptPrinter.writeRaw(PrinterCommand.setFontCN(mode));
        }
    }

    public static void setLineSpacing(int spacing) {
        ReceiptPrinter.writeRaw(PrinterCommand.setLineHeight(spacing));
    }

    public final synchronized void reset() {
        this.buffering = false;
        this.pendingLines = null;
    }

    /**
     * In buffering mode pendingLines must be non-null, which beginBuffer guarantees.
     */
    public final void newLine() {
        if (this.buffering) {
            this.pendingLines.add(new BlankLineElement());
            return;
        }
        ReceiptPrinter.writeRaw(PrinterCommand.linefeed());
    }

    public final void feedLines(int n) {
        if (this.buffering) {
            int i = 0;
            while (i < n) {
                this.pendingLines.add(new BlankLineElement());
                ++i;
            }
            return;
        }
        ReceiptPrinter.writeRaw(PrinterCommand.feedLine(n));
    }

    public final float measureWidth(String text) {
        // At 42 columns a wide character takes 1.75 columns
        if (this.currentWidth == 42) {
            double plain = text.length() - ReceiptPrinter.countWideChars(text);
            double wide = ReceiptPrinter.countWideChars(text) * 1.75;
            return (float) (plain + wide);
        }
        // At other widths a wide character counts as 2 columns. Example: "AB" plus two wide
        // characters is 2 + 2*2 = 6 columns here, and 2 + 3.5 = 5.5 at width 42.
        return text.length() + ReceiptPrinter.countWideChars(text);
    }

    /**
     * Splits the text on '\n' and writes each piece encoded as GB2312, calling newLine for each
     * newline found. A trailing newline gives one newLine and no empty write. On an encoding error
     * the stack trace is printed and that piece is skipped.
     */
    public final void writeText(String text) {
        if (text == null || text.length() <= 0) return;
        int cursor = 0;
        int len = text.length();
        while (cursor < len) {
            int eol = text.indexOf(10, cursor);
            int lineEnd = eol < 0 ? len : eol;
            if (cursor < lineEnd) {
                try {
                    byte[] rawBytes = text.substring(cursor, lineEnd).getBytes(this.charset);
                    writeRaw(rawBytes);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (cursor <= eol) {
                newLine();
            }
            cursor = lineEnd + 1;
        }
    }

    /**
     * While buffering, the text is cut into chunks of doubleWidth characters (sizeMode 1) or
     * normalWidth characters, with one TextItem per chunk. Example: normalWidth 32 and a
     * 70-character line give items of 32, 32 and 6 characters.
     */
    public final void printLine(String text) {
        if (this.buffering) {
            int chunkSize = (this.sizeMode == 1) ? this.doubleWidth : this.normalWidth;
            for (int offset = 0; offset < text.length(); offset += chunkSize) {
                int end = Math.min(offset + chunkSize, text.length());
                String chunk = text.substring(offset, end);
                this.pendingLines.add(textItem(chunk, null, this.boldOn, this.sizeMode, this.alignment));
            }
        } else {
            this.writeText(text);
            this.newLine();
        }
    }

    /**
     * Pads the gap with spaces so that right ends at the last column. If the pair needs
     * currentWidth - 1 columns or more, the two parts are printed on separate lines instead.
     * Example: at width 42, a combined width of 19.25 leaves 22.75, whose first decimal 7 is above
     * 5, so 23 spaces are used.
     */
    public final void printLeftRight(String left, String right) {
        if (left == null) left = "";
        if (right == null) right = "";
        float combinedWidth = this.measureWidth(left.concat(right));
        if (combinedWidth >= (float) (this.currentWidth - 1)) {
            this.printLine(left);
            this.printLine(right);
            return;
        }
        double spaceNeeded = this.currentWidth - this.measureWidth(left.concat(right));
        // Round the gap up when its first decimal is above 5
        int spaceCount = (double) ((int) (spaceNeeded * 10.0) % 10) > 5.0 ? (int) (spaceNeeded + 1.0) : (int) spaceNeeded;
        char[] padding = new char[spaceCount];
        Arrays.fill(padding, ' ');
        this.printLine(left + String.valueOf(padding) + right);
    }

    public final void printLabelled(int rid, String value) {
        this.printPair(TerminalApp.getStringRes(rid), value);
    }

    /**
     * When buffering, value and amount form one TextItem. Otherwise value is written without a
     * line break, and amount follows on the same line through printLine.
     */
    public final void printPair(String value, String amount) {
        if (this.buffering) {
            this.pendingLines.add(textItem(value, amount, this.boldOn, this.sizeMode, this.alignment));
            return;
        }
        this.writeText(value);
        this.printLine(amount);
    }

    public final void printSeparator() {
        this.fillLine('-');
    }

    /**
     * Prints a full-width row of c. With currentWidth 0 this prints an empty line.
     */
    public final void fillLine(char c) {
        char[] buf = new char[this.currentWidth];
        Arrays.fill(buf, c);
        this.printLine(String.valueOf(buf));
    }

    /**
     * When savedWidth is the double width, flag true selects the normal width and false restores
     * the double width. Otherwise flag turns enlarged print on or off through setEnlarge.
     */
    public final void toggleDoubleWidth(boolean flag) {
        boolean isDouble = this.savedWidth == this.doubleWidth;
        if (flag) {
            if (isDouble) {
                this.setDoubleWidth(false);
            } else {
                this.setEnlarge(1);
            }
        } else if (isDouble) {
            this.setDoubleWidth(true);
        } else {
            this.setEnlarge(0);
        }
    }

    /**
     * A value of -1 or 1 at intValues[27] selects the double width. The resulting width is kept in
     * savedWidth, and without extendedMode that is simply the unchanged current width.
     */
    public final void syncWidth() {
        int widthSetting = MessageRouter.statusInfo.intValues[27];
        this.setDoubleWidth(widthSetting == -1 || widthSetting == 1);
        this.savedWidth = this.currentWidth;
    }

    /**
     * Printer codes 0, 1 and 2 map to buffered alignment 1, 2 and 3 (left, centre, right in
     * textItem). Other codes change nothing while buffering.
     */
    public final void setAlignment(int alignResult) {
        if (this.buffering) {
            switch (alignResult) {
                case 0: {
                    this.alignment = 1;
                    return;
                }
                case 1: {
                    this.alignment = 2;
                    return;
                }
                case 2: {
                    this.alignment = 3;
                    return;
                }
            }
            return;
        }
        ReceiptPrinter.writeRaw(PrinterCommand.setAlignMode(alignResult));
    }

    /**
     * When buffering, mode 1 selects sizeMode 3 and any other mode selects sizeMode 2.
     */
    public final void setEnlarge(int mode) {
        if (this.buffering) {
            this.sizeMode = mode == 1 ? 3 : 2;
            return;
        }
        ReceiptPrinter.writeRaw(PrinterCommand.setFontEnlarge(mode));
    }

    public final void setBold(int mode) {
        if (this.buffering) {
            this.boldOn = (mode != 0);
            return;
        }
        ReceiptPrinter.writeRaw(PrinterCommand.setFontBold(mode));
    }

    /**
     * Switches the layout width and, depending on buffering, either the buffered size or the
     * printer font and line height: 24 for the double-width font and 32 otherwise.
     */
    public final void setDoubleWidth(boolean flag) {
        if (!this.extendedMode) return;
        this.currentWidth = flag ? this.doubleWidth : this.normalWidth;
        if (this.buffering) {
            this.sizeMode = flag ? 1 : 2;
        } else if (flag) {
            ReceiptPrinter.setFontMode(1);
            ReceiptPrinter.setLineSpacing(24);
        } else {
            ReceiptPrinter.setFontMode(0);
            ReceiptPrinter.setLineSpacing(32);
        }
    }

    public final synchronized void beginBuffer() {
        this.pendingLines = new ArrayList<>();
        this.buffering = true;
    }

    /**
     * Re-initialises the printer before ending and closing it.
     */
    public final void closePrinter() {
        ReceiptPrinter.writeRaw(PrinterCommand.init());
        PrinterInterface.end();
        PrinterInterface.close();
        this.state = 0;
    }

    /**
     * On success the width defaults to 32 columns. Property byte 0 raises it to 48, byte 1 sets
     * padEnabled, and byte 2 enables the narrow font (32 becomes 42, 48 becomes 62). If config
     * switch (1, 66) is on, the narrow font is not used: width returns to 32 and extendedMode
     * stays off. Example: properties {0,0,1,0} with the switch off give currentWidth and
     * doubleWidth 42, and normalWidth 32.
     */
    public final boolean openPrinter() {
        boolean status = PrinterInterface.open() >= 0;
        if (status) {
            byte[] properties;
            this.state = 1;
            PrinterInterface.begin();
            ReceiptPrinter.writeRaw(PrinterCommand.init());
            this.setAlignment(1);
            this.padEnabled = DeviceInfo.model == DeviceInfo.DeviceModel.PAD1;
            this.normalWidth = this.currentWidth = 32;
            if (PrinterInterface.getProperty(properties = new byte[4], properties.length) >= 0) {
                if (properties[0] == 1) {
                    this.currentWidth = 48;
                    this.normalWidth = 48;
                }
                if (properties[1] == 1) {
                    this.padEnabled = true;
                }
                if (properties[2] == 1) {
                    this.currentWidth = this.currentWidth == 32 ? 42 : 62;
                    this.doubleWidth = this.currentWidth;
                    this.extendedMode = true;
                    if (MessageRouter.statusInfo.getSwitch(1, 66)) {
                        ReceiptPrinter.setFontMode(0);
                        this.currentWidth = 32;
                        this.extendedMode = false;
                    } else {
                        ReceiptPrinter.setFontMode(1);
                    }
                    ReceiptPrinter.setLineSpacing(24);
                }
            }
        }
        return status;
    }
}
