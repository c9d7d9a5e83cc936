/*
 * Bridges the app's current transaction and a native EMV kernel through static calls inherited
 * from EMVKernelInterface. initEmvKernel resets the kernel and then feeds it its attributes, DRL
 * entries, a kernel type chosen from the transaction type, the amounts, the date and time, and a
 * kernel transaction code. addEmvAidParams and setTerminalParams push one byte record per AID and
 * one block of terminal TLV data. loadEmvAppData, loadEmvCardInfo and storeCardTags read tag
 * values back from the kernel into app.currentTrans and two config slots. Every method works
 * through the shared static app and config references, so app.currentTrans must be set before any
 * of them runs.
 */
package app.device;

import android.text.TextUtils;
import android.util.Log;

import app.batch.DrlConfigEntry;
import app.batch.DrlConfigRepo;
import app.batch.TerminalConfig;
import app.db.AIDTable;
import app.flags.AmountFormatter;
import app.flags.CurrencyCodes;
import app.flags.TlvCodec;
import app.nfc.TerminalApp;
import util.HexCodec;

import com.brarovik.cup_lib.db.AidDaoHolder;

import com.brarovik.cup_lib.api.CupApi;
import com.brarovik.jni.EMVKernelInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class EmvFunction extends EMVKernelInterface {

    /**
     * Static final, so both references are taken once, when the class initialises; if
     * TerminalApp.instance or its terminalConfig is later replaced, these methods keep using the
     * old objects.
     */
    public static final TerminalApp app = TerminalApp.instance;
    public static final TerminalConfig config = app.terminalConfig;
    /**
     * Tag lists handed to emv_get_tag_list_data. Each call site passes its own count next to the
     * array, so a count must be changed whenever the matching list changes.
     */
    public static final int[] tagListTrans = {};
    public static final int[] tagListCard = {};
    public static final int[] tagListPrint = {};

    /**
     * Copies card application data from the kernel into app.currentTrans. Each tag is read into
     * one shared 256-byte buffer, so every branch uses only the first len bytes of it. Later reads
     * overwrite fields set by earlier ones: tag 87 replaces the operatorNo and printInfo values
     * taken from tags 90 and 24356.
     */
    public static void loadEmvAppData() {

        int kernelId = emv_get_kernel_id();
        byte[] buf = new byte[256];
        Log.d("EMVFunction", "getEMVAppData, kernelId=" + kernelId);
        int len;

        // The assignment to len sits inside the condition, so tag 40797 is read only when posType
        // is 2 and the kernel id is 3 or 7. Otherwise the else-if branch is tried.
        if (app.currentTrans.posType == 2 && (kernelId == 3 || kernelId == 7)
                && (len = emv_get_tag_data(40797, buf, 256)) > 0) {
            Log.d("EMVFunction", "get 9F5D for C3 or C7");
            // The hex text of the tag is parsed as a decimal long. For example, bytes 00 00 12 34
            // become "00001234", which gives 1234. A hex digit A–F makes parseLong throw.
            app.currentTrans.sequenceNo = Long.parseLong(HexCodec.toHex(buf, len));
        } else if ((emv_get_kernel_type() == 3) || (app.currentTrans.transType == 7 && (kernelId == 3 || kernelId == 7))) {
            len = emv_get_tag_data(40825, buf, 256);
            if (len > 0) {
                Log.d("EMVFunction", "get 9F79 for UPCASH or C3 or C7");
                // The hex form of 9F79 must read as a decimal int; the value itself is not kept
                byte[] balance = Arrays.copyOf(buf, len);
                StringBuilder digits = new StringBuilder();
                for (byte b : balance) {
                    // Each nibble becomes one ASCII hex digit: values 0–9 get 48 added ('0'–'9')
                    // and 10–15 get 55 added ('A'–'F'). For example, 0x3A becomes "3A".
                    int high = b >> 4 & 0xf;
                    int low = b & 0xf;
                    digits.append((char) (high > 9 ? high + 55 : high + 48));
                    digits.append((char) (low > 9 ? low + 55 : low + 48));
                }
                try {
                    Integer.parseInt(digits.toString());
                } catch (NumberFormatException e) {
                    throw new NumberFormatException("Byte array contains non-digit");
                }
            }
        }

        // Tag 90 is turned into hex text and trimmed of trailing 'F' characters (ASCII 70). For
        // example, bytes 12 34 5F give "12345F" and then "12345". If every character is 'F', end
        // drops to 0 and the result is an empty string.
        len = emv_get_tag_data(90, buf, 256);
        if (len > 0) {
            byte[] arrayOfByte1 = HexCodec.toHex(buf, len).getBytes();
            // drop trailing 'F' padding
            int end = arrayOfByte1.length;
            while (--end >= 0 && arrayOfByte1[end] == 70) {
            }
            end++;
            if (end != arrayOfByte1.length) {
                arrayOfByte1 = Arrays.copyOf(arrayOfByte1, end);
            }

            String cardNo = new String(arrayOfByte1);
            app.currentTrans.operatorNo = cardNo;
        }

        if (emv_get_tag_data(24356, buf, 256) > 0) {
            // Only the first 3 bytes are converted, whatever len is, and the first 4 hex
            // characters are kept. For example, bytes 01 23 45 give "012345", which becomes
            // "0123".
            app.currentTrans.printInfo = HexCodec.toHex(buf, 3).substring(0, 4);
        }

        // Tag 87 gets the same trailing-'F' trim as tag 90. The trimmed text is stored as kekId,
        // and operatorNo and printInfo are then re-derived from it, which discards the values set
        // above.
        len = emv_get_tag_data(87, buf, 256);
        if (len > 0) {
            byte[] arrayOfByte1 = HexCodec.toHex(buf, len).getBytes();
            // drop trailing 'F' padding
            int end = arrayOfByte1.length;
            while (--end >= 0 && arrayOfByte1[end] == 70) {
            }
            end++;
            if (end != arrayOfByte1.length) {
                arrayOfByte1 = Arrays.copyOf(arrayOfByte1, end);
            }
            app.currentTrans.kekId = new String(arrayOfByte1);

            app.currentTrans.operatorNo = AmountFormatter.extractTrackData(1, app.currentTrans.kekId);
            app.currentTrans.printInfo = AmountFormatter.extractTrackData(0, app.currentTrans.kekId);
        }
        if (emv_get_tag_data(24372, buf, 256) > 0) {
            // Only the first byte of the tag is kept as the CVM type. loadEmvCardInfo reads the
            // same tag only while cvmType is still negative.
            app.currentTrans.cvmType = buf[0];
        }

        if ((len = emv_get_tag_data(40710, buf, 256)) > 0) {
            app.currentTrans.reversalReason = HexCodec.toHex(buf, len);
            // terminalNo is taken from CupApi only when tag 40710 is present. loadEmvCardInfo
            // repeats this pair of assignments when reversalReason is still empty.
            app.currentTrans.terminalNo = CupApi.getInstance().getCardOrg();
        }
        if ((len = emv_get_tag_data(40770, buf, 256)) > 0) {
            app.currentTrans.cardCurrency = HexCodec.toHex(buf, len);
        }
        if ((len = emv_get_tag_data(24360, buf, 256)) > 0) {
            app.currentTrans.issuerCountryCode = HexCodec.toHex(buf, len);
        }
        if ((len = emv_get_tag_data(24352, buf, 256)) > 0) {
            // This tag is stored as raw bytes decoded with the platform charset, not as hex like
            // the tags around it.
            app.currentTrans.origAmount = new String(buf, 0, len);
        }
        if (emv_is_need_signature() == 1) {
            // Bit value 2 is OR-ed into pinFlag, so any other bits already set stay in place.
            app.currentTrans.pinFlag |= 2;
        }
    }

    /**
     * Copies card record tags into app.currentTrans using a 100-byte buffer. Several fields
     * (origDate, cvmType, reversalReason, origTrace) are filled only when still empty or negative,
     * so values set earlier by loadEmvAppData are kept. The method also writes the slot index into
     * the kernel before it reads the tag list.
     */
    public static void loadEmvCardInfo() {

        Log.d("EMVFunction", "getEMVCardInfo");
        int len = 0;
        int kernelId = emv_get_kernel_id();
        byte[] buf = new byte[100];
        byte[] listBuf = new byte[512];

        if (TextUtils.isEmpty(app.currentTrans.origDate)) {
            if ((len = emv_get_tag_data(80, buf, 100)) > 0) {
                app.currentTrans.origDate = new String(Arrays.copyOf(buf, len));
            }
        }

        if (app.currentTrans.cvmType < 0) {
            if (emv_get_tag_data(24372, buf, 100) > 0) {
                app.currentTrans.cvmType = buf[0];
            }
        }

        if ((len = emv_get_tag_data(130, buf, 100)) > 0) {
            app.currentTrans.origTime = HexCodec.toHex(buf, len);
        }

        if ((len = emv_get_tag_data(145, buf, 100)) > 0) {
            app.currentTrans.bankDesc = HexCodec.toHex(buf, len);
        }

        // If bit 0x40 of the fifth byte is set, ctrlFlag is cleared. The hex form of the tag is
        // kept both on the transaction and in config slot 18.
        if ((len = emv_get_tag_data(149, buf, 100)) > 0) {
            if ((buf[4] & 0x40) != 0) {
                app.currentTrans.ctrlFlag = 0;
            }
            app.currentTrans.receiptLine = HexCodec.toHex(buf, len);
            config.saveStr(18, HexCodec.toHex(buf, len));
        } else {
            // Slot 18 is written as an empty string when the tag is absent, so a value saved for
            // an earlier card is overwritten. Slot 17 below follows the same rule.
            config.saveStr(18, "");
        }
        if ((len = emv_get_tag_data(155, buf, 100)) > 0) {
            app.currentTrans.origAuthCode = HexCodec.toHex(buf, len);
            config.saveStr(17, HexCodec.toHex(buf, len));
        } else {
            config.saveStr(17, "");
        }
        if (TextUtils.isEmpty(app.currentTrans.reversalReason)) {
            if ((len = emv_get_tag_data(40710, buf, 100)) > 0) {
                app.currentTrans.reversalReason = HexCodec.toHex(buf, len);
                app.currentTrans.terminalNo = CupApi.getInstance().getCardOrg();
            }
        }

        if ((len = emv_get_tag_data(40720, buf, 100)) > 0) {
            app.currentTrans.origRef = HexCodec.toHex(buf, len);

            // The balance tag is reread only when tag 40720 was present. It is used under the same
            // kernel-type and kernel-id test that loadEmvAppData applies.
            if (emv_get_kernel_type() == 3 || (app.currentTrans.transType == 7 && (kernelId == 3 || kernelId == 7))) {
                len = emv_get_tag_data(40825, buf, 100);
                if (len > 0 && len > 8) {
                    // When byte 9 equals 1, the five bytes at offsets 10–14 are read as BCD, which
                    // gives up to ten digits. For example, 00 00 01 23 45 gives "0000012345", and
                    // sequenceNo becomes 12345.
                    if (buf[9] == 1) {
                        byte[] arrayOfByte1 = new byte[5];
                        System.arraycopy(buf, 10, arrayOfByte1, 0, 5);
                        String temp = HexCodec.bcdToDigits(arrayOfByte1);
                        app.currentTrans.sequenceNo = Long.parseLong(temp);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(app.currentTrans.origTrace)) {
            if ((len = emv_get_tag_data(40722, buf, 100)) > 0) {
                app.currentTrans.origTrace = new String(Arrays.copyOf(buf, len));
            }
        }
        if ((len = emv_get_tag_data(40742, buf, 100)) > 0) {
            byte b = app.currentTrans.keyType;
            String v = HexCodec.toHex(buf, len);
            // keyType 1 routes the hex value of tag 40742 to printFooter; any other keyType routes
            // it to printHeader.
            if (b == 1) {
                app.currentTrans.printFooter = v;
            } else {
                app.currentTrans.printHeader = v;
            }
        }

        if ((len = emv_get_tag_data(40758, buf, 100)) > 0) {
            app.currentTrans.refundDate = HexCodec.toHex(buf, len);
        }
        if ((len = emv_get_tag_data(40759, buf, 100)) > 0) {
            app.currentTrans.printText = HexCodec.toHex(buf, len);
        }
        // The same 40797 rule as in loadEmvAppData: the tag is used only when posType is 2 and the
        // kernel id is 3 or 7. When both methods run, the later one sets sequenceNo.
        if (app.currentTrans.posType == 2) {
            if (kernelId == 3 || kernelId == 7) {
                len = emv_get_tag_data(40797, buf, 100);
                if (len > 0) {
                    app.currentTrans.sequenceNo = Long.parseLong(HexCodec.toHex(buf, len));
                }
            }
        }
        if ((len = emv_get_tag_data(40803, buf, 100)) > 0) {
            app.currentTrans.bankName = HexCodec.toHex(buf, len);
        }
        int[] arrayOfTag = tagListTrans;
        // The slot index is left-padded to 8 characters and packed into 4 bytes. For example, slot
        // 3 gives "00000003", which becomes 00 00 00 03. The result is written as tag 40769 before
        // the tag list is read.
        byte[] arrayOfByte3 = HexCodec.hexToBytes(HexCodec.leftPad(8, String.valueOf(app.currentTrans.slotIndex)));
        emv_set_tag_data(40769, arrayOfByte3, 4);
        // Reads the tags in tagListTrans as one concatenated block of at most 512 bytes. The block
        // is stored as hex in extraInfo and is left unchanged when the kernel returns nothing.
        len = emv_get_tag_list_data(arrayOfTag, 36, listBuf, 512);
        if (len > 0) {
            app.currentTrans.extraInfo = HexCodec.toHex(listBuf, len);
        }
        Log.i("EMVFunction", "" + app.currentTrans.extraInfo);

        // When tag 57137 is present, cardKind is forced to 0 and a fresh 512-byte buffer receives
        // the print tag list. That list is converted to hex using the length the kernel returns.
        len = emv_get_tag_data(57137, buf, 100);
        if (len > 0) {
            app.currentTrans.refundNo = HexCodec.toHex(buf, len);
            app.currentTrans.cardKind = 0;
            buf = new byte[512];
            len = emv_get_tag_list_data(tagListPrint, 11, buf, 512);
            app.currentTrans.printTemplate = HexCodec.toHex(buf, len);
        }
    }

    /**
     * Prepares the kernel for one transaction. Order matters: emv_trans_initialize runs first,
     * then the attributes and DRL table are set, then the kernel type is chosen and set, and after
     * that the amounts, date, time and transaction code. The method also sets posType, which the
     * load methods test later, and marks the transaction as reversed.
     */
    public static void initEmvKernel() {
        emv_trans_initialize();

        EMVKernelInterface.emv_set_virtual_keypad_type(2);
        byte[] attrBuf = new byte[4];
        attrBuf[0] = 96;
        attrBuf[1] = -119;
        // Only the second attribute byte differs between test and production builds; bytes 2 and 3
        // stay zero.
        if (!app.isTestVersion) {
            attrBuf[1] = -117;
        }
        emv_set_kernel_attr(attrBuf, 4);

        // The DRL buffer starts as one flag byte: 0 when no entries are stored, 1 when at least
        // one exists. Each entry then appends a 41-byte record, so two entries make 1 + 82 = 83
        // bytes.
        byte[] data = new byte[1];
        ArrayList<DrlConfigEntry> drlConfigs = DrlConfigRepo.getInstance().loadAll();

        if (!drlConfigs.isEmpty()) {
            data[0] = 1;
            for (DrlConfigEntry config : drlConfigs) {
                // Record layout: byte 0 is 1; bytes 1–16 hold the label bytes and byte 17 their
                // count; bytes 18 and 19 hold kind and status. Bytes 20, 27 and 34 are presence or
                // sign flags for minValue, maxValue and limit, and each flag is followed by that
                // value's text (21–26, 28–33, 35–40).
                byte[] v = new byte[41];
                byte[] arrayOfByte1 = HexCodec.hexToBytes(config.label);
                v[0] = (byte) 1;
                if (arrayOfByte1 == null) {
                    v[17] = 0;
                } else {
                    System.arraycopy(arrayOfByte1, 0, v, 1, arrayOfByte1.length);
                    v[17] = (byte) arrayOfByte1.length;
                }
                v[18] = config.kind;
                v[19] = config.status;
                if (config.minValue != null) {
                    v[20] = (byte) 1;
                }
                if (config.minValue != null) {
                    byte[] arrayOfByte2 = String.format(Locale.ENGLISH, "", config.minValue).getBytes();
                    System.arraycopy(arrayOfByte2, 0, v, 21, arrayOfByte2.length);
                }
                if (config.maxValue != null) {
                    // A negative maxValue gives flag 0 and any other value gives flag 1. The same
                    // rule is applied to limit at byte 34.
                    if (config.maxValue < 0) {
                        v[27] = (byte) 0;
                    } else {
                        v[27] = (byte) 1;
                    }
                }
                if (config.maxValue != null) {
                    byte[] arrayOfByte3 = String.format(Locale.ENGLISH, "", config.maxValue).getBytes();
                    System.arraycopy(arrayOfByte3, 0, v, 28, arrayOfByte3.length);
                }
                if (config.limit != null) {
                    if (config.limit < 0) {
                        v[34] = (byte) 0;
                    } else {
                        v[34] = (byte) 1;
                    }
                }
                if (config.limit != null) {
                    byte[] arrayOfByte4 = String.format(Locale.ENGLISH, "", config.limit).getBytes();
                    System.arraycopy(arrayOfByte4, 0, v, 35, arrayOfByte4.length);
                }
                Log.i("DRL getDataBuffer", HexCodec.bcdToDigits(v));
                int len = data.length;
                // The buffer grows by exactly 41 bytes per entry, and the record is copied to the
                // old end, so the records follow the flag byte in list order.
                data = Arrays.copyOf(data, len + 41);
                System.arraycopy(v, 0, data, len, 41);
            }
        }
        emv_terminal_param_set_drl(data, data.length);

        // Transaction type 5 selects kernel type 3 when app flag 128 is set and type 1 otherwise.
        // Every other transaction type selects type 2, which is the value the load methods test
        // for.
        if (app.currentTrans.transType == 5) {

            if (app.hasFlag(128)) {
                app.currentTrans.posType = 3;
            } else {
                app.currentTrans.posType = 1;
            }
        } else {
            app.currentTrans.posType = 2;
        }

        Log.d("EMVFunction", "appState.trans.getEMVKernelType()=" + app.currentTrans.posType);
        emv_set_kernel_type(app.currentTrans.posType);
        if (app.currentTrans.amount > 0L) {
            // The amount is sent as its decimal digits followed by one zero byte, because the
            // extra array slot stays 0. For example, 1250 becomes "1250" followed by 00. Amounts
            // of zero or less are not sent.
            byte[] arrayOfByte1 = String.valueOf(app.currentTrans.amount).getBytes();
            byte[] arrayOfByte2 = new byte[arrayOfByte1.length + 1];
            System.arraycopy(arrayOfByte1, 0, arrayOfByte2, 0, arrayOfByte1.length);
            emv_set_trans_amount(arrayOfByte2);
        }
        if (app.currentTrans.feeAmount > 0L) {
            byte[] arrayOfByte1 = String.valueOf(app.currentTrans.feeAmount).getBytes();
            byte[] arrayOfByte2 = new byte[arrayOfByte1.length + 1];
            System.arraycopy(arrayOfByte1, 0, arrayOfByte2, 0, arrayOfByte1.length);
            emv_set_other_amount(arrayOfByte2);
        }

        int transCode = 0;
        // Three app codes map directly to kernel codes 10, 12 and 11, and those three skip the
        // date and time tags. Every other code sets the date and time first and then maps 5→1,
        // 100/102/14/19→32, 4→33 and 8→9. Any other code leaves 0.
        switch (app.transCode) {
            case 10050:
                transCode = 10;
                break;
            case 10051:
                transCode = 12;
                break;
            case 10052:
                transCode = 11;
                break;
            default:
                if (app.transCode == 102 || app.transCode == 14) {
                    String str1 = app.formatDate(1);
                    String str2 = app.formatDate(6);
                    String str3 = app.formatDate(8);
                    // Codes 102 and 14 take the date from app.formatDate. Characters 2–3 of the
                    // first result followed by the second result form six hex digits, which are
                    // packed into the 3-byte tag 154.
                    emv_set_tag_data(154, HexCodec.hexToBytes(str1.substring(2, 4) + str2), 3);
                    emv_set_tag_data(40737, HexCodec.hexToBytes(str3), 3);
                } else {
                    // Other codes build the same 3-byte date from the last two digits of the
                    // transaction's four-digit year plus its monthDay. The time comes from
                    // timeHms.
                    emv_set_tag_data(154, HexCodec.hexToBytes(app.currentTrans.year.substring(2, 4) + app.currentTrans.monthDay), 3);
                    emv_set_tag_data(40737, HexCodec.hexToBytes(app.currentTrans.timeHms), 3);
                }
                if (app.transCode == 5) {
                    transCode = 1;
                } else if (app.transCode == 100 || app.transCode == 102 || app.transCode == 14 || app.transCode == 19) {
                    transCode = 32;
                } else if (app.transCode == 4) {
                    transCode = 33;
                } else if (app.transCode == 8) {
                    transCode = 9;
                }
                break;
        }
        emv_set_trans_type((byte) transCode);
        // Transaction type 7 forces online processing in production builds but not in test builds.
        // Subtype 19 additionally asks the kernel for a forced AAC.
        if (app.currentTrans.transType == 7) {
            if (app.isTestVersion) {
                emv_set_force_online(0);
            } else {
                emv_set_force_online(1);
            }
            if (app.currentTrans.subType == 19) {
                emv_set_force_aac(1);
            }
        }
        app.currentTrans.reversed = true;
    }

    /**
     * Registers one kernel AID record for each entry in AidDaoHolder.aids. Each record starts from
     * fixed defaults, gets per-AID values from terminal config, is packed into a TLV byte record,
     * and has any extra TLV bytes appended after it. If emv_aidparam_add returns a negative value,
     * the method returns at once and the remaining AIDs are not added.
     */
    public static void addEmvAidParams() {

        int i = 0;
        while (i < AidDaoHolder.aids.size()) {
            String itmeKey = AidDaoHolder.aids.get(i);

            // In test builds, matching keys are skipped. Because i is advanced before continue,
            // the loop still moves on to the next entry.
            if (app.isTestVersion && itmeKey.startsWith("") && !itmeKey.equals("") && !itmeKey.equals("")) {
                i++;
                continue;
            }
            AIDTable aid = new AIDTable();
            aid.name = "";
            aid.rid = "AEEFFF";
            aid.enabled = 0;
            aid.priority = 0;
            aid.terminalFlag = 0;
            aid.flag = 0;
            aid.version = "";
            aid.contactless = -128;
            aid.tacDefault = "5965";
            aid.tacOnline = "12345678";
            aid.tacDenial = "0001";
            aid.asi = "0840";
            aid.partialSelect = 2;
            aid.iccAid = "";
            aid.appVersion = "";
            aid.offlinePin = 0;
            aid.onlinePin = 1;
            aid.aid = itmeKey;

            TerminalConfig terminalConfig = TerminalApp.instance.terminalConfig;
            byte[] arrayOfByte1;
            if (itmeKey.startsWith("") || itmeKey.startsWith("")) {
                // Config slots 75–77 feed the three 5-byte fields written below. Each of those
                // fields is written only when its string is exactly 10 hex characters long.
                aid.hexValue = terminalConfig.strValues[75];
                aid.exponent = terminalConfig.strValues[76];
                aid.label = terminalConfig.strValues[77];
            }
            if (itmeKey.startsWith("")) {
                aid.tacDenial = "0002";

                // Extra TLV data is built by chaining encodeTlv calls, each starting from the
                // previous result. Slots 53 and 52 are each encoded twice. The chain runs only for
                // matching keys; other keys start with null.
                byte[] arrayOfByte2 = TlvCodec.encodeTlv(null, HexCodec.hexToBytes(""), HexCodec.hexToBytes(terminalConfig.strValues[47]));
                arrayOfByte2 = TlvCodec.encodeTlv(arrayOfByte2, HexCodec.hexToBytes(""), HexCodec.hexToBytes(terminalConfig.strValues[53]));
                arrayOfByte2 = TlvCodec.encodeTlv(arrayOfByte2, HexCodec.hexToBytes(""), HexCodec.hexToBytes(terminalConfig.strValues[52]));
                arrayOfByte2 = TlvCodec.encodeTlv(arrayOfByte2, HexCodec.hexToBytes(""), HexCodec.hexToBytes(terminalConfig.strValues[53]));
                arrayOfByte1 = TlvCodec.encodeTlv(arrayOfByte2, HexCodec.hexToBytes(""), HexCodec.hexToBytes(terminalConfig.strValues[52]));
            } else {
                if (itmeKey.startsWith("")) {
                    aid.tacDenial = "0002";
                }
                arrayOfByte1 = null;
            }

            // Config slot 46, when it is not empty, is appended to the extra TLV data even when
            // that data is still null.
            String temp = terminalConfig.strValues[46];
            if (!TextUtils.isEmpty(temp)) {
                arrayOfByte1 = TlvCodec.encodeTlv(arrayOfByte1, HexCodec.hexToBytes(""), HexCodec.hexToBytes(temp));
            }

            // AID parameters as a TLV record
            byte[] v = new byte[512];
            int j = 0;

            if (aid.aid != null && aid.aid.length() > 0) {
                v[j] = (byte) 0x9f;
                v[j + 1] = (byte) 0x06;
                // The length byte is half the hex string length. For example, "0102030405" has 10
                // characters, which gives 5 bytes, and j advances by 5 + 3 = 8.
                v[j + 2] = (byte) (aid.aid.length() / 2);
                byte[] arrayOfByte = HexCodec.hexToBytes(aid.aid);
                System.arraycopy(arrayOfByte, 0, v, j + 3, aid.aid.length() / 2);
                j += aid.aid.length() / 2 + 3;
            }

            v[j] = (byte) 0xdf;
            v[j + 1] = (byte) 0x01;
            v[j + 2] = (byte) 0x01;
            v[j + 3] = (byte) aid.offlinePin;
            j += 4;

            if (aid.tacDenial != null && aid.tacDenial.length() == 4) {
                v[j] = (byte) 0x9f;
                v[j + 1] = (byte) 0x08;
                v[j + 2] = (byte) 0x02;
                byte[] arrayOfByte = HexCodec.hexToBytes(aid.tacDenial);
                System.arraycopy(arrayOfByte, 0, v, j + 3, 2);
                j += 5;
            }
            if (aid.label != null && aid.label.length() == 10) {
                v[j] = (byte) 0xdf;
                v[j + 1] = (byte) 0x11;
                v[j + 2] = (byte) 0x05;
                byte[] arrayOfByte = HexCodec.hexToBytes(aid.label);
                System.arraycopy(arrayOfByte, 0, v, j + 3, 5);
                j += 8;
            }

            if (aid.exponent != null && aid.exponent.length() == 10) {
                v[j] = (byte) 0xdf;
                v[j + 1] = (byte) 0x12;
                v[j + 2] = (byte) 0x05;
                byte[] arrayOfByte = HexCodec.hexToBytes(aid.exponent);
                System.arraycopy(arrayOfByte, 0, v, j + 3, 5);
                j += 8;
            }

            if (aid.hexValue != null && aid.hexValue.length() == 10) {
                v[j] = (byte) 0xdf;
                v[j + 1] = (byte) 0x13;
                v[j + 2] = (byte) 0x05;
                byte[] arrayOfByte = HexCodec.hexToBytes(aid.hexValue);
                System.arraycopy(arrayOfByte, 0, v, j + 3, 5);
                j += 8;
            }

            v[j] = (byte) 0x9f;
            v[j + 1] = (byte) 0x1b;
            v[j + 2] = (byte) 0x04;
            int index = aid.index;
            byte[] values = new byte[4];
            // aid.index is written big-endian into 4 bytes, filled from the last byte back to the
            // first. For example, 300 becomes 00 00 01 2C. Priority below uses the same loop.
            int count = 3;
            while (count > -1) {
                values[count] = (byte) (index & 0xFF);
                index >>= 8;
                count--;
            }
            System.arraycopy(values, 0, v, j + 3, 4);
            j += 7;

            v[j] = (byte) 0xdf;
            v[j + 1] = (byte) 0x15;
            v[j + 2] = (byte) 0x04;
            index = aid.priority;
            values = new byte[4];
            count = 3;
            while (count > -1) {
                values[count] = (byte) (index & 0xFF);
                index >>= 8;
                count--;
            }
            System.arraycopy(values, 0, v, j + 3, 4);
            j += 7;

            v[j] = (byte) 0xdf;
            v[j + 1] = (byte) 0x16;
            v[j + 2] = (byte) 0x01;
            v[j + 3] = (byte) aid.terminalFlag;
            j += 4;

            v[j] = (byte) 0xdf;
            v[j + 1] = (byte) 0x17;
            v[j + 2] = (byte) 0x01;
            v[j + 3] = (byte) aid.flag;
            j += 4;

            if (aid.appVersion != null && aid.appVersion.length() > 0) {
                v[j] = (byte) 0xdf;
                v[j + 1] = (byte) 0x14;
                v[j + 2] = (byte) (aid.appVersion.length() / 2);
                byte[] arrayOfByte = HexCodec.hexToBytes(aid.appVersion);
                System.arraycopy(arrayOfByte, 0, v, j + 3, aid.appVersion.length() / 2);
                j += aid.appVersion.length() / 2 + 3;
            }

            v[j] = (byte) 0xdf;
            v[j + 1] = (byte) 0x18;
            v[j + 2] = (byte) 0x01;
            v[j + 3] = (byte) aid.onlinePin;
            j += 4;

            if (aid.name != null && aid.name.length() > 0) {
                v[j] = (byte) 0x50;
                // The name and the RID are written as character bytes, not hex-decoded, and their
                // length bytes are character counts. For example, the RID "AEEFFF" takes 6 bytes.
                byte nameLen = (byte) aid.name.length();
                v[j + 1] = nameLen;
                byte[] arrayOfByte = aid.name.getBytes();
                System.arraycopy(arrayOfByte, 0, v, j + 2, nameLen);
                j += nameLen + 2;
            }

            if (aid.rid != null && aid.rid.length() > 0) {
                v[j] = (byte) 0x9f;
                v[j + 1] = (byte) 0x12;
                byte ridLen = (byte) aid.rid.length();
                v[j + 2] = ridLen;
                byte[] arrayOfByte = aid.rid.getBytes();
                System.arraycopy(arrayOfByte, 0, v, j + 3, ridLen);
                j += ridLen + 3;
            }

            v[j] = (byte) 0x87;
            v[j + 1] = (byte) 0x01;
            v[j + 2] = (byte) aid.enabled;
            j += 3;

            if (aid.tacOnline != null && aid.tacOnline.length() > 0) {
                v[j] = (byte) 0x9f;
                v[j + 1] = (byte) 0x16;
                v[j + 2] = (byte) 0x0F;
                // The online value is padded with spaces to 15 characters by HexCodec.padString,
                // and exactly 15 bytes are copied.
                byte[] arrayOfByte = HexCodec.padString(aid.tacOnline, 15, ' ', false).getBytes();
                System.arraycopy(arrayOfByte, 0, v, j + 3, 15);
                j += 18;
            }

            if (aid.version != null && aid.version.length() > 0) {
                v[j] = (byte) 0x9f;
                v[j + 1] = (byte) 0x01;
                v[j + 2] = (byte) 6;
                // The version is left-padded to 12 characters and packed into 6 bytes.
                byte[] arrayOfByte = HexCodec.hexToBytes(HexCodec.leftPad(12, aid.version));
                System.arraycopy(arrayOfByte, 0, v, j + 3, 6);
                j += 9;
            }

            if (aid.tacDefault != null && aid.tacDefault.length() == 4) {
                v[j] = (byte) 0x9f;
                v[j + 1] = (byte) 0x15;
                v[j + 2] = (byte) 2;
                byte[] arrayOfByte = HexCodec.hexToBytes(aid.tacDefault);
                System.arraycopy(arrayOfByte, 0, v, j + 3, 2);
                j += 5;
            }

            v[j] = (byte) 0x9f;
            v[j + 1] = (byte) 0x39;
            v[j + 2] = (byte) 1;
            v[j + 3] = (byte) aid.contactless;
            j += 4;

            if (aid.asi != null && aid.asi.length() > 0) {
                v[j] = (byte) 0x9f;
                v[j + 1] = (byte) 0x3c;
                v[j + 2] = (byte) 2;
                byte[] arrayOfByte = HexCodec.hexToBytes(HexCodec.leftPad(4, aid.asi));
                System.arraycopy(arrayOfByte, 0, v, j + 3, 2);
                j += 5;
            }

            v[j] = (byte) 0x9f;
            v[j + 1] = (byte) 0x3d;
            v[j + 2] = (byte) 1;
            v[j + 3] = (byte) aid.partialSelect;
            j += 4;

            if (aid.iccAid != null && aid.iccAid.length() > 0) {
                v[j] = (byte) 0xdf;
                v[j + 1] = (byte) 0x22;
                v[j + 2] = (byte) (aid.iccAid.length() / 2);
                byte[] arrayOfByte = HexCodec.hexToBytes(aid.iccAid);
                System.arraycopy(arrayOfByte, 0, v, j + 3, aid.iccAid.length() / 2);
                j += aid.iccAid.length() / 2 + 3;
            }

            // The record is trimmed to j bytes, and the extra TLV bytes, if any, are appended
            // after it. The combined length is what the kernel receives.
            byte[] data = new byte[j];
            System.arraycopy(v, 0, data, 0, j);
            if (arrayOfByte1 != null) {
                int len = arrayOfByte1.length;
                byte[] combined = new byte[len + j];
                System.arraycopy(data, 0, combined, 0, j);
                System.arraycopy(arrayOfByte1, 0, combined, j, len);
                data = combined;
            }
            if (emv_aidparam_add(data, data.length) < 0) {
                return;
            }
            i++;
        }
    }

    /**
     * Builds the terminal parameter TLV block and hands it to the kernel in one call. The order of
     * the entries is the order of the encodeTlv calls. Currency data comes from the transaction's
     * merchantName when it is set and from config slot 16 otherwise; both are parsed as a numeric
     * code.
     */
    public static void setTerminalParams() {

        String countryCode = HexCodec.leftPad(4, config.strValues[15]);
        String item1;
        if (TextUtils.isEmpty(app.currentTrans.merchantName)) {
            // The code is left-padded to 4 characters before hex packing. For example, "840"
            // becomes "0840", which packs to 08 40.
            item1 = HexCodec.leftPad(4, config.strValues[16]);
        } else {
            item1 = HexCodec.leftPad(4, app.currentTrans.merchantName);
        }

        CurrencyCodes.CurrencyInfo info;
        if (TextUtils.isEmpty(app.currentTrans.merchantName)) {
            // The same string is parsed as an int to look up its currency info. A non-numeric
            // value throws NumberFormatException.
            info = CurrencyCodes.findByNumericCode(Integer.parseInt(config.strValues[16]));
        } else {
            info = CurrencyCodes.findByNumericCode(Integer.parseInt(app.currentTrans.merchantName));
        }

        String item2;

        // When switch 124 of group 1 is on, codes 400, 376 and 840 take their value from slots 44,
        // 57 and 56, and every other code takes slot 58. When the switch is off, slot 58 is always
        // used.
        if (app.terminalConfig.getSwitch(1, 124)) {
            if (info.numericCode == 400) {
                item2 = String.format(Locale.ENGLISH, "", Long.parseLong(config.strValues[44]));
            } else if (info.numericCode == 376) {
                item2 = String.format(Locale.ENGLISH, "", Long.parseLong(config.strValues[57]));
            } else if (info.numericCode == 840) {
                item2 = String.format(Locale.ENGLISH, "", Long.parseLong(config.strValues[56]));
            } else {
                item2 = String.format(Locale.ENGLISH, "", Long.parseLong(config.strValues[58]));
            }
        } else {
            item2 = String.format(Locale.ENGLISH, "", Long.parseLong(config.strValues[58]));
        }

        byte[] arrayOfByte1 = HexCodec.hexToBytes(item2);
        byte[] data = null;

        data = TlvCodec.encodeTlv(data, new byte[]{}, HexCodec.hexToBytes(item1));
        data = TlvCodec.encodeTlv(data, new byte[]{}, new byte[]{(byte) info.exponent});
        data = TlvCodec.encodeTlv(data, new byte[]{}, config.strValues[1].getBytes());
        data = TlvCodec.encodeTlv(data, new byte[]{}, HexCodec.hexToBytes(countryCode));
        data = TlvCodec.encodeTlv(data, new byte[]{}, config.strValues[2].getBytes());
        data = TlvCodec.encodeTlv(data, new byte[]{}, config.strValues[12].getBytes());
        data = TlvCodec.encodeTlv(data, new byte[]{}, HexCodec.hexToBytes(config.strValues[13]));
        // Tag 9F35 gets a single byte taken from intValues[10]; any higher bits of the int are
        // dropped by the byte cast.
        data = TlvCodec.encodeTlv(data, new byte[]{(byte) 0x9f, (byte) 0x35}, new byte[]{(byte) config.intValues[10]});
        data = TlvCodec.encodeTlv(data, new byte[]{}, HexCodec.hexToBytes(config.strValues[48]));
        if (!TextUtils.isEmpty(config.strValues[0])) {
            data = TlvCodec.encodeTlv(data, new byte[]{}, config.strValues[0].getBytes());
        }
        data = TlvCodec.encodeTlv(data, new byte[]{}, new byte[]{(byte) config.intValues[9]});
        data = TlvCodec.encodeTlv(data, new byte[]{}, HexCodec.hexToBytes(config.strValues[72]));
        data = TlvCodec.encodeTlv(data, new byte[]{}, HexCodec.hexToBytes(config.strValues[71]));
        data = TlvCodec.encodeTlv(data, new byte[]{}, HexCodec.hexToBytes(config.strValues[51]));
        data = TlvCodec.encodeTlv(data, new byte[]{}, HexCodec.hexToBytes(config.strValues[50]));
        data = TlvCodec.encodeTlv(data, new byte[]{}, HexCodec.hexToBytes(config.strValues[49]));
        if (!TextUtils.isEmpty(config.strValues[43])) {
            data = TlvCodec.encodeTlv(data, new byte[]{}, HexCodec.hexToBytes(String.format(Locale.ENGLISH, "", Long.parseLong(config.strValues[43]))));
        }
        byte[] arrayOfByte4;
        if (!TextUtils.isEmpty(config.strValues[42])) {
            arrayOfByte4 = HexCodec.hexToBytes(String.format(Locale.ENGLISH, "", Long.parseLong(config.strValues[42])));
        } else {
            // When slot 42 is empty, the fixed value "999999999999" is packed into 6 bytes. The
            // same array is then encoded three times in a row.
            arrayOfByte4 = HexCodec.hexToBytes("999999999999");
        }
        data = TlvCodec.encodeTlv(data, new byte[]{}, arrayOfByte4);
        data = TlvCodec.encodeTlv(data, new byte[]{}, arrayOfByte4);
        data = TlvCodec.encodeTlv(data, new byte[]{}, arrayOfByte4);

        if (arrayOfByte1 != null) {
            data = TlvCodec.encodeTlv(data, new byte[]{}, arrayOfByte1);
        }
        data = TlvCodec.encodeTlv(data, new byte[]{}, new byte[]{(byte) config.intValues[8]});
        data = TlvCodec.encodeTlv(data, new byte[]{}, new byte[]{});
        // If the TLV chain still ended as null, length 0 is passed.
        emv_terminal_param_set_tlv(data, data == null ? 0 : data.length);
    }

    /**
     * Reads the card tag list into a 512-byte buffer. Only the returned length is kept as iccData,
     * and iccData is set to null when the kernel returns nothing, so stale data from an earlier
     * card is cleared.
     */
    public static void storeCardTags() {

        int len = 0;
        byte[] arrayOfByte = new byte[512];
        int[] arrayOfInt = tagListCard;
        len = emv_get_tag_list_data(arrayOfInt, 31, arrayOfByte, 512);
        app.currentTrans.iccData = len > 0 ? Arrays.copyOf(arrayOfByte, len) : null;
    }

}
