/*
 * Builds the terminal's request message as one text string for the current transaction, and reads
 * the host's reply back into the transaction and the terminal settings. buildRequest turns the
 * application status into refund and offline flags and calls buildMessage. buildMessage writes a
 * header, then tagged fields separated by the 0x1C byte, then 0x1D-separated EMV sub-fields, adds
 * a MAC, and copies the bytes into outBuffer/outLength. parseResponse splits the reply the same
 * way, stores what it finds, then checks the reply MAC. Static fields carry state between calls:
 * feeAdjust, the reply's rawData, and the switch (1,119) that the reply writes and the next
 * request reads.
 */
package trade.message;

import android.text.TextUtils;
import android.util.Log;

import com.brarovik.cup_lib.api.EnumTransErrCode;
import com.brarovik.cup_lib.db.CardRateTableDao;
import com.brarovik.cup_lib.model.Constant;
import com.brarovik.cup_lib.preference.TptpBatchInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import app.nfc.TerminalApp;

import util.HexCodec;

import app.batch.TerminalConfig;

import org.greenrobot.greendao.query.QueryBuilder;

import app.device.EmvFunction;
import app.device.PinpadService;

import app.db.CardRateTable;
import app.db.TransDetailInfo;
import app.db.TransRecord;

import app.business.CodeTable;

import org.greenrobot.greendao.query.WhereCondition;

import app.flags.HexTextUtil;
import app.flags.TlvCodec;

/**
 * Holds only static state and static methods, so every build and parse in the process shares the
 * same output buffer, fee value and terminal store.
 */
public final class TxnMessageBuilder implements Constant {

    /**
     * The application singleton, read at call time for currentTrans, status, mode, transaction
     * code and the rate DAO, so the current transaction must be set before any method here runs.
     */
    public static final TerminalApp context = TerminalApp.instance;
    /**
     * Terminal settings store, captured once when the class loads. buildMessage reads it with
     * getSwitch/getStr/getInt, and parseResponse writes it with save* calls whose values later
     * requests then see.
     */
    public static final TerminalConfig terminal = context.terminalConfig;

    // 各交易类型参与请求MAC计算的域标识
    public static final HashMap<Integer, char[]> fieldOrder = new HashMap<>();

    // 各交易类型参与应答MAC校验的域标识
    public static final HashMap<Integer, char[]> macFieldOrder = new HashMap<>();

    static {
        // Keys are transaction types after buildMessage has remapped them. A type with no entry
        // still gets a request MAC, computed over the header characters alone, because the field
        // part then stays empty.
        fieldOrder.put(1, "".toCharArray());
        fieldOrder.put(2, "".toCharArray());
        fieldOrder.put(3, "".toCharArray());
        fieldOrder.put(4, "".toCharArray());
        fieldOrder.put(19, "".toCharArray());
        fieldOrder.put(5, "".toCharArray());
        fieldOrder.put(6, "".toCharArray());
        fieldOrder.put(7, "".toCharArray());
        fieldOrder.put(8, "".toCharArray());
        fieldOrder.put(9, "".toCharArray());
        fieldOrder.put(10, "".toCharArray());
        fieldOrder.put(20, "".toCharArray());
        fieldOrder.put(11, "".toCharArray());
        fieldOrder.put(12, "".toCharArray());
        fieldOrder.put(13, "".toCharArray());
        fieldOrder.put(14, "".toCharArray());
        fieldOrder.put(15, "".toCharArray());
        fieldOrder.put(16, "".toCharArray());
        fieldOrder.put(17, "".toCharArray());
        fieldOrder.put(18, "".toCharArray());
        fieldOrder.put(27, "".toCharArray());
        fieldOrder.put(30, "".toCharArray());
    }

    /**
     * Fee added on top of the amount for transaction type 28, in the amount's units. buildMessage
     * resets it at the start of each build. parseResponse reads it when filling DCC currency
     * entries, so those entries carry the fee of the last request built.
     */
    public static long feeAdjust = 0;

    /**
     * Result of the last build: the message bytes are outBuffer[0..outLength). A message longer
     * than 10 KiB makes the final System.arraycopy throw instead of truncating.
     */
    public static final byte[] outBuffer = new byte[10 * 1024];
    public static int  outLength = 0;
    
    /**
     * Assembles the request for context.currentTrans and returns its length in bytes. isRefund
     * picks the refund flag text and the ICC data path; isOffline replaces the message code and
     * padding. The local transType can differ from the stored type: 102, 140 and 142 become the
     * batch count, and 28 becomes the context transaction code. Some later checks still read
     * trans.getTransType() directly, so both values steer the layout.
     */
    public static int buildMessage(boolean isRefund, boolean isOffline) {
        TransDetailInfo trans = context.currentTrans;
        int transCode = context.getTransCode();
        int transType = trans.getTransType();
        // parseResponse sets this switch from the 'W'/'h ' item and the 'H' field: true when the
        // host sent a second, comma-separated value. When it is true, amount, fee and
        // track/operator values are not written as plain fields. They go into the encrypted
        // 32-byte block built under generateMac.
        boolean isManualEntry = terminal.getSwitch(1, 119);
        // Without this reset, a fee left in the static field by an earlier type-28 build would be
        // added to this message's amount and MAC block.
        feeAdjust = 0;

        if (transType == 102 || transType == 140 || transType == 142) {
            // From here on the batch count stands in for the type in the CodeTable lookup, in
            // field choices and in the fieldOrder lookup.
            transType = trans.getBatchCount();
        } else if (transType == 28) {
            if (trans.getAmount() > 0) {
                // The fee is only computed for a positive amount. Terminal string 63 holds a
                // decimal rate that is multiplied by the amount; when it is empty, feeAdjust stays
                // 0.
                String cashReturnFee = terminal.getStr(63);
                if (!TextUtils.isEmpty(cashReturnFee)) {
                    NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
                    format.setMaximumFractionDigits(0);
                    format.setRoundingMode(RoundingMode.HALF_UP);
                    format.setGroupingUsed(false);

                    // The rate times the amount, rounded half up to a whole number with no
                    // grouping. Example: rate "0.015" and amount 10000 give 150, and amount 10
                    // gives 0.15, which rounds to 0.
                    feeAdjust = Long.parseLong(format.format(new BigDecimal(cashReturnFee).multiply(BigDecimal.valueOf(trans.getAmount()))));
                    // A configured rate never yields a zero fee: a product that rounds to 0, as in
                    // the 10 × 0.015 case, becomes 1.
                    if (feeAdjust == 0) { feeAdjust = 1; }

                    // Raising the minimum to 2 also lifts the maximum. The rate is then stored as
                    // a percentage with exactly two decimals in the card BIN field, e.g. "0.015"
                    // becomes "1.50". parseResponse later copies it into each DCC entry's
                    // feePercent.
                    format.setMinimumFractionDigits(2);
                    format.setMaximumFractionDigits(2);

                    context.currentTrans.setCardBin(format.format(new BigDecimal(cashReturnFee).multiply(BigDecimal.valueOf(100))) + "");
                }
            }
            // Once the fee is settled, the context transaction code replaces type 28 for the rest
            // of the build.
            transType = transCode;
        }

        // The status byte chooses the track/operator field and the trailing status field. It is
        // overwritten further down with the first byte of EMV tag 9F39 when that tag is present.
        byte msgClass = trans.getStatus();
        // kekId is read as track text: only the part after its first 'D', or else after its first
        // '=', is sent (see the msgClass branch below).
        String track2 = trans.kekId;

        // The entry's isoCode becomes the message code unless the offline branch replaces it, and
        // its category goes into the header.
        CodeTable.CodeEntry codeEntry = CodeTable.findByType(transType);
        Log.i("", "" + transType);
        String message = codeEntry.isoCode;
        String padding;
        // Offline builds replace both the message code and the padding, with a separate branch for
        // stored type 142. Online builds keep isoCode and only set padding.
        if (isOffline) {
            if (trans.getTransType() == 142) {
                padding = "";
                message = "";
            } else {
                message = "";
                padding = "";
            }
        } else {
            padding = "";
        }
        // A refund chooses its flag text by whether the stored type is 102; a non-refund uses the
        // padding chosen above.
        String flagOrder = isRefund ? (trans.getTransType() == 102 ? "" : "") : padding;

        StringBuilder builder = new StringBuilder();
        // The 0x1C separator. Each body field starts with it, followed by a one-character tag, and
        // both the MAC step and parseResponse pick fields out by that first character.
        String delimiter = new String(new byte[] {28});
        String prefix = TextUtils.isEmpty("") ? "000000" : "";

        // Looked up by AID from reversalReason, the value parseResponse stores from the second
        // line of the 'g' field. When that gives null, it is looked up by IIN from the operator
        // number. The result is only used for stored type 19 near the end.
        String panHex = HexTextUtil.lookupByAid(context.currentTrans.reversalReason);
        if (panHex == null) {
            panHex = HexTextUtil.lookupByIin(context.currentTrans.getOperatorNo());
        }

        // The header: slot index, prefix, issuer name without its first two characters followed by
        // the issuer id, merchant name, message code, flag text, category and subtype. The issuer
        // name must have at least two characters or substring throws. The request MAC later takes
        // characters 2–19 and 40–41 from the start of the message, so this layout fixes what those
        // positions hold.
        builder.append("");
        builder.append(String.format(Locale.ENGLISH, "", trans.getSlotIndex()));
        builder.append(String.format(Locale.ENGLISH, "", prefix));
        builder.append(trans.getIssuerName().substring(2) + trans.getIssuerId());
        builder.append(trans.merchantName);
        builder.append(message);
        builder.append(flagOrder);
        builder.append(codeEntry.category);
        builder.append("");
        builder.append(String.format(Locale.ENGLISH, "", trans.subType));
        // Marks where the tagged body starts; the request MAC splits fields only from this offset
        // onward.
        int headerLength = builder.length();

        // For type 9 with a positive transAmount, transAmount is sent as the amount and the stored
        // amount is sent as the fee.
        long amount = trans.getAmount();
        long feeAmount = trans.feeAmount;

        if (transType == 9 && trans.getTransAmount() > 0) {
            amount = trans.getTransAmount();
            feeAmount = trans.getAmount();
        }

        // 交易金额
        boolean generateMac = false;
        // The amount sent includes feeAdjust: amount 10000 with fee 150 is sent as 10150. Type 13
        // sends an explicit 0 when there is no amount; other types omit the field.
        if (amount > 0) {
            if (isManualEntry) {
                generateMac = true;
            } else {
                builder.append(delimiter);
                builder.append("");
                builder.append(amount + TxnMessageBuilder.feeAdjust);
            }
        } else if (transType == 13) {
            if (isManualEntry) {
                generateMac = true;
            } else {
                builder.append(delimiter);
                builder.append("");
                builder.append(0);
            }
        }

        // 手续费金额
        if (feeAmount > 0) {
            // Same rule as the amount: in manual-entry mode the fee goes into the encrypted block.
            // Type 13 sends 0 when there is no fee.
            if (isManualEntry) {
                generateMac = true;
            } else {
                builder.append(delimiter);
                builder.append("");
                builder.append(feeAmount);
            }
        } else if (transType == 13) {
            if (isManualEntry) {
                generateMac = true;
            } else {
                builder.append(delimiter);
                builder.append("");
                builder.append(0);
            }
        }

        // 国家码
        builder.append(delimiter);
        // The country code field is written for every transaction type.
        builder.append("");
        builder.append(trans.getCountryCode());

        // AID
        if (transType == 3 || transType == 12) {
            // AID is sent only for types 3 and 12, and only when present.
            if (!TextUtils.isEmpty(trans.aid)) {
                builder.append(delimiter);
                builder.append("");
                builder.append(trans.aid);
            }
        }

        // Token
        if (!TextUtils.isEmpty(trans.getToken())) {
            // A token is sent for any type that has one.
            builder.append(delimiter);
            builder.append("");
            builder.append(trans.getToken());
        }

        // The transaction tag is sent for types 3, 9, 10, 11 and 12 when present.
        if (transType == 3 || transType == 12 || transType == 9 || transType == 10 || transType == 11) {
            if (!TextUtils.isEmpty(trans.getTransTag())) {
                builder.append(delimiter);
                builder.append("");
                builder.append(trans.getTransTag());
            }
        }

        builder.append(delimiter);
        builder.append("");
        builder.append("");

        if (transType == 61 || transType == 69) {
            // For type 61, a missing entry mode is switched to manual entry first, so the entry
            // mode written two lines below is set.
            if (TextUtils.isEmpty(trans.getEntryMode()) && transType == 61) {
                trans.useManualEntry();
            }
            builder.append(delimiter);
            builder.append("");
            builder.append("");
            builder.append(transType == 61 ? "" : trans.getCardType() == 1 ? "" : "");
            builder.append(String.format(Locale.ENGLISH, "", trans.getEntryMode()));
            // Type 61 sends terminal integer 40; type 69 sends ten zeros instead.
            builder.append(transType == 61 ? String.format(Locale.ENGLISH, "", terminal.getInt(40)) : "0000000000");
        }

        // Only refunds with a positive reversal amount add this field.
        if (isRefund && trans.reversalAmount > 0) {
            builder.append(delimiter);
            builder.append("");
            builder.append(trans.reversalAmount);
        }

        builder.append(delimiter);
        builder.append("");
        builder.append("");
        builder.append("");
        builder.append(trans.merchantName);

        // 余额
        builder.append("");
        // A zero or negative balance leaves out the balance value and its surrounding items.
        if (trans.balance > 0) {
            builder.append("");

            builder.append("");
            builder.append(trans.balance);

            builder.append("");
        }

        builder.append("");
        builder.append("");
        builder.append("9999");
        builder.append("");

        // Type 13 adds the category of the code entry for the context transaction code, not for
        // the remapped type.
        if (transType == 13) {
            builder.append("");
            builder.append("");
            builder.append(CodeTable.findByType(transCode).category);
            builder.append("");
        }

        // 只取后三位
        if (!TextUtils.isEmpty(trans.cardName)) {
            // Only the last three characters are kept: "123456" becomes "456", while a name of
            // three characters or fewer is sent whole.
            String str = trans.cardName;
            if (str.length() > 3) {
                str = str.substring(str.length() - 3);
            }
            builder.append("");
            builder.append("");
            builder.append(str);
            builder.append("");
        }

        if (!TextUtils.isEmpty(trans.getAuthResult())) {
            builder.append("");
            builder.append("");
            builder.append(trans.getAuthResult());
            builder.append("");
        }

        // Tests the stored type because the local transType was replaced by the transaction code
        // for type 28.
        if (trans.getTransType() == 28) {
            builder.append("");
            builder.append('d');
            builder.append("");
            builder.append("");
        }

        if (transType == 13 || !TextUtils.isEmpty(trans.cardNo)) {
            builder.append("");
            builder.append("");
            builder.append("");
            builder.append("");
        }

        // A receipt number of 0 is sent; only negative values leave the item out.
        if (trans.receiptNo >= 0) {
            builder.append("");
            builder.append("");
            builder.append(trans.receiptNo);
            builder.append("");
        }

        // 卡号
        if (!TextUtils.isEmpty(trans.cardNo)) {
            builder.append("");
            builder.append("");
            builder.append(trans.cardNo);
            builder.append("");
        }

        // PIN KSN
        if (!TextUtils.isEmpty(trans.pinKsn)) {
            builder.append("");
            builder.append("");
            builder.append(trans.pinKsn);
            builder.append("");
        }

        // PIN PBLOCK / TRACKDATA
        if (trans.getPinBlock() != null) {
            // The field is present whenever a PIN block exists. For stored type 27 it carries the
            // hex track data instead of the PIN block, so a type-27 transaction with a PIN block
            // must also have track data.
            int transTypeForScan = context.currentTrans.getTransType();
            builder.append(delimiter);

            if (transTypeForScan == 27) {
                builder.append("");
                builder.append(HexCodec.toHex(trans.getTrackData(), trans.getTrackData().length));
            } else {
                builder.append("");
                builder.append(HexCodec.toHex(trans.getPinBlock(), trans.getPinBlock().length));
            }
        }

        // EMV data is sent as hex in its own field only for stored type 27.
        if (context.currentTrans.getTransType() == 27 && trans.getEmvData() != null) {
            builder.append(delimiter);
            builder.append("");
            builder.append(HexCodec.toHex(trans.getEmvData(), trans.getEmvData().length));
        }

        // The trailing status field has three forms, checked in order: stored type 30 first, then
        // status 5 or 7, then all other cases.
        if (context.currentTrans.getTransType() == 30) {
            builder.append(delimiter);
            builder.append("");
            builder.append("");
        } else if (msgClass == (byte)0x05 || msgClass == (byte)0x07) {
            builder.append(delimiter).append("");
            builder.append("");
        } else {
            builder.append(delimiter).append("");
            builder.append("");
        }

        if (message.equals("")) {
            builder.append(delimiter);
            builder.append("");
            builder.append(String.format(Locale.ENGLISH, "", trans.getShiftNo(), trans.getBatchNo(), trans.getSlotIndex()));
            builder.append("");
        }

        // 原交易日期
        if ((transType == 3 || transType == 9 || transType == 10 || transType == 11) &&
                dayOf(trans) > 0 && monthOf(trans) > 0 && yearOf(trans) > 0) {
            // All three date parts must parse as positive numbers. datePart returns 0 for a
            // missing or malformed date, which leaves this field out.
            builder.append(delimiter);
            builder.append("");
            builder.append(String.format(Locale.ENGLISH, "", yearOf(trans), monthOf(trans), dayOf(trans)));
        }

        // Batch totals for types 21 and 24: shift and batch numbers, then debit, credit and adjust
        // counts. Each amount is sent as its absolute value with a sign prefix chosen by whether
        // it is negative. parseResponse's 'l'/'m'/'o' fields read totals back from a 75-character
        // layout.
        if (transType == 21 || transType == 24) {
            builder.append(delimiter);
            builder.append("");
            builder.append(String.format(Locale.ENGLISH, "", trans.getShiftNo(), trans.getBatchNo()));
            TptpBatchInfo.TransTotal total = TptpBatchInfo.getBatchTotal();
            builder.append(String.format(Locale.ENGLISH, "", total.debitNum));
            builder.append((total.debitAmount < 0 ? "" : "") + String.format(Locale.ENGLISH, "", Math.abs(total.debitAmount)));
            builder.append(String.format(Locale.ENGLISH, "", total.creditNum));
            builder.append((total.creditAmount < 0 ? "" : "") + String.format(Locale.ENGLISH, "", Math.abs(total.creditAmount)));
            builder.append(String.format(Locale.ENGLISH, "", total.adjustNum));
            builder.append((total.adjustAmount < 0 ? "" : "") + String.format(Locale.ENGLISH, "", Math.abs(total.adjustAmount)));
        }

        // Same layout as the batch totals, filled from the day totals for types 23 and 26.
        if (transType == 23 || transType == 26) {
            builder.append(delimiter);
            builder.append("");
            builder.append(String.format(Locale.ENGLISH, "", trans.getShiftNo(), trans.getBatchNo()));
            TptpBatchInfo.TransTotal total = TptpBatchInfo.getDayTotal();
            builder.append(String.format(Locale.ENGLISH, "", total.debitNum));
            builder.append((total.debitAmount < 0 ? "" : "") + String.format(Locale.ENGLISH, "", Math.abs(total.debitAmount)));
            builder.append(String.format(Locale.ENGLISH, "", total.creditNum));
            builder.append((total.creditAmount < 0 ? "" : "") + String.format(Locale.ENGLISH, "", Math.abs(total.creditAmount)));
            builder.append(String.format(Locale.ENGLISH, "", total.adjustNum));
            builder.append((total.adjustAmount < 0 ? "" : "") + String.format(Locale.ENGLISH, "", Math.abs(total.adjustAmount)));
        }

        // Same layout again, from the shift totals for types 22 and 25.
        if (transType == 22 || transType == 25) {
            builder.append(delimiter);
            builder.append("");
            builder.append(String.format(Locale.ENGLISH, "", trans.getShiftNo(), trans.getBatchNo()));
            TptpBatchInfo.TransTotal total = TptpBatchInfo.getShiftTotal();
            builder.append(String.format(Locale.ENGLISH, "", total.debitNum));
            builder.append((total.debitAmount < 0 ? "" : "") + String.format(Locale.ENGLISH, "", Math.abs(total.debitAmount)));
            builder.append(String.format(Locale.ENGLISH, "", total.creditNum));
            builder.append((total.creditAmount < 0 ? "" : "") + String.format(Locale.ENGLISH, "", Math.abs(total.creditAmount)));
            builder.append(String.format(Locale.ENGLISH, "", total.adjustNum));
            builder.append((total.adjustAmount < 0 ? "" : "") + String.format(Locale.ENGLISH, "", Math.abs(total.adjustAmount)));
        }

        // Status 1 sends the operator number and print info in one field, or defers them to the
        // encrypted block in manual-entry mode.
        if (msgClass == 1) {
            if (isManualEntry) {
                generateMac = true;
            } else {
                builder.append(delimiter);
                builder.append("");
                builder.append("");
                builder.append(trans.getOperatorNo());
                builder.append("");
                builder.append(trans.getPrintInfo());
                builder.append("");
            }
        } else if (msgClass == -112 || msgClass == 5 || msgClass == 7) {
            // -112 is 0x90 as a signed byte. The value sent is kekId after the first 'D', falling
            // back to '=': "1234D5678" sends "5678". When neither is found, num is -1 and
            // substring(0) sends the whole string.
            if (isManualEntry) {
                generateMac = true;
            } else {
                byte temp = 0x44;
                int num = track2.indexOf(temp);
                if (num < 0) {
                    temp = 0x3D;
                    num = track2.indexOf(temp);
                }

                builder.append(delimiter);
                builder.append("");
                builder.append("");
                builder.append(trans.getOperatorNo());
                builder.append("");
                builder.append(track2.substring(num + 1));
                builder.append("");
            }
        }

        String addlinfo = trans.getAdditionalInfo();
        // Type 19 gets a default additional-info value when the transaction has none.
        if (TextUtils.isEmpty(addlinfo) && transType == 19) {
            addlinfo = "";
        }

        if (!TextUtils.isEmpty(addlinfo)) {
            builder.append(delimiter);
            builder.append("");
            builder.append(addlinfo);
        }

        // Builds a 32-byte block: bytes 0–19 hold the operator/track data, 20–23 the amount, 24–27
        // the fee, 28–29 two random bytes and 30–31 a checksum. The pinpad encrypts it and the
        // result goes into its own field as hex.
        if (generateMac) {
            byte plain[] = new byte[32];

            // 1-20 组件信息
            {
                // Uses the same source values as the plain track/operator field above. A status
                // other than 1, 5, 7 or -112 leaves data without them.
                String data = "";

                if (msgClass == 1) {
                    data += trans.getOperatorNo();
                    data += trans.getPrintInfo();
                    data += "";
                } else if (msgClass == -112 || msgClass == 5 || msgClass == 7) {
                    byte temp = 0x44;
                    int num = track2.indexOf(temp);
                    if (num < 0) {
                        temp = 0x3D;
                        num = track2.indexOf(temp);
                    }

                    data += trans.getOperatorNo();
                    data += track2.substring(num + 1);

                    if (!data.endsWith("")) {
                        data += "";
                    }
                }

                // Four replace calls then reshape the text before it is padded and converted to
                // binary.
                data = data.replace("", "");
                data = data.replace("", "");
                data = data.replace("", "");
                data = data.replace("", "");

                // to hex
                data = HexCodec.pad(data, 40, 'F', false);

                // to binary
                byte[] buff = HexCodec.hexToBytes(data);
                // The first 20 bytes of the converted data fill plain[0..19]. The conversion must
                // yield at least 20 bytes, or arraycopy throws.
                System.arraycopy(buff, 0, plain, 0, 20);
            }

            // 21-24 金额信息
            {
                // Written little-endian in four bytes, so only the low 32 bits are kept. 1500
                // (0x05DC) becomes DC 05 00 00. feeAdjust is added even when the amount is 0.
                long value = (amount > 0 ? amount : 0) + TxnMessageBuilder.feeAdjust;
                for (int i = 0; i < 4; ++i) {
                    byte b = (byte) (value & 0xff);
                    plain[20 + i] = b;
                    value >>= 8;
                }
            }

            // 25-28 手续费金额
            {
                // The fee is written the same little-endian way into bytes 24–27, and a
                // non-positive fee is written as 0.
                long value = feeAmount > 0 ? feeAmount : 0;
                for (int i = 0; i < 4; ++i) {
                    byte b = (byte) (value & 0xff);
                    plain[24 + i] = b;
                    value >>= 8;
                }
            }

            // 29-30 随机数
            byte randomData[] = new byte[2];
            {
                // Two bytes from a Random seeded with the current time in milliseconds.
                Random random = new Random();
                random.setSeed(System.currentTimeMillis());
                random.nextBytes(randomData);

                // Masks bytes 0–27 in pairs: each even index is XORed with the first random byte
                // and each odd index with the second.
                for (byte i = 0; i < 14; ++i) {
                    plain[2 * i] ^= randomData[0];
                    plain[2 * i + 1] ^= randomData[1];
                }

                // The unmasked random bytes are stored at 28–29, so the masking bytes travel
                // inside the block.
                plain[28] = randomData[0];
                plain[29] = randomData[1];
            }

            // 31-32 校验和
            {
                // A 16-bit checksum over bytes 0–29, random bytes included. Each step rotates the
                // sum left by one bit, then XORs the next byte. Example: bytes 01 02 give 1 after
                // the first step, then rotate(1)=2 XOR 2 = 0.
                int sum = 0;

                for (byte i = 0; i < 30; ++i) {
                    sum = (((sum << 1) ^ (sum >>> 15)) & 0xffff) ^ ((plain[i]) & 0xff);
                }

                // The sum is split little-endian; only its low two bytes are copied to positions
                // 30–31, which is all of a 16-bit value.
                byte temp[] = new byte[4];
                for (byte t = 0; t < 4; ++t) {
                    temp[t] = (byte) (sum & 0xff);
                    sum >>= 8;
                }

                System.arraycopy(temp, 0, plain, 30, 2);
            }

            // The pinpad encrypts the 32-byte block, and its hex form is appended as its own
            // field.
            byte mac[] = PinpadService.encryptData(plain);

            builder.append(delimiter).append("");
            builder.append(HexCodec.toHex(mac, mac.length));
        }

        builder.append(delimiter).append("");

        // 0x1D separates the EMV sub-fields that follow, each opened by this separator and a name.
        final String fa = new String(new byte[]{0x1D});
        final String send = "";
        // EMV data comes from iccHex: the stored ICC bytes, or else the extraInfo text.
        byte[] stlv = HexCodec.hexToBytes(iccHex(trans));

        // When tag 9F39 is present, its first byte replaces msgClass in the sub-field written
        // next. The value 0x91 also drops the tag list, so the lookups below work without it.
        final byte[] newTLV = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9F, 0x39});
        if (newTLV != null) {
            msgClass = newTLV[0];
            if (msgClass == (byte) 0x91) {
                stlv = null;
            }
        }
        builder.append(fa).append(send).append(String.format(Locale.ENGLISH, "", msgClass));

        builder.append(fa).append(send).append(trans.getMerchantName());
        builder.append(fa).append(send).append("");

        // Each tag is written as hex, or as a run of spaces as wide as its hex when it is absent,
        // so the sub-field keeps fixed positions.
        final byte[] DF31 = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9F, 0x27});
        builder.append(DF31 == null ? "  " : HexCodec.toHex(DF31, DF31.length));
        final byte[] F2A = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9F, 0x1A});
        // The first hex digit is dropped, leaving three characters: a 2-byte value "0123" is
        // written as "123", and three spaces stand in when the tag is absent.
        builder.append(F2A == null ? "   " : HexCodec.toHex(F2A, F2A.length).substring(1));

        final byte[] tv = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9A});
        builder.append(tv == null ? "      " : HexCodec.toHex(tv, tv.length));

        final byte[] arqc = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9F, 0x26});
        builder.append(arqc == null ? "                " : HexCodec.toHex(arqc, arqc.length));

        final byte[] aip = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x82});
        builder.append(aip == null ? "    " : HexCodec.toHex(aip, aip.length));

        final byte[] atc = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9f, (byte) 0x36});
        builder.append(atc == null ? "    " : HexCodec.toHex(atc, atc.length));

        final byte[] UN = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9F, (byte) 0x37});
        builder.append(UN == null ? "        " : HexCodec.toHex(UN, UN.length));

        final byte[] TVR = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x95});
        builder.append(TVR == null ? "          " : HexCodec.toHex(TVR, TVR.length));
        
        final byte[] tt = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9c});
        builder.append(tt == null ? "  " : HexCodec.toHex(tt, tt.length));

        final byte[] ttc = TlvCodec.extractTlvValue(stlv, new byte[]{});
        // As with 9F1A above, this value loses its first hex digit, and three spaces fill an
        // absent value.
        builder.append(ttc == null ? "   " : HexCodec.toHex(ttc, ttc.length).substring(1));

        final byte[] AOA = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9F, 0x02});
        builder.append(AOA == null ? "            " : HexCodec.toHex(AOA, AOA.length));

        final byte[] ipd = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9F, 0x10});
        builder.append(ipd == null ? "                                                                " : HexCodec.toHex(ipd, ipd.length));

        // The second EMV sub-field holds further tag values, then the CVM type and POS type.
        builder.append(fa).append(send).append("");
        final byte[] TFI = TlvCodec.extractTlvValue(stlv, new byte[]{});
        builder.append(TFI == null ? "  " : HexCodec.toHex(TFI, TFI.length));
        final byte[] CVRC = TlvCodec.extractTlvValue(stlv, new byte[]{});
        builder.append(CVRC == null ? "  " : HexCodec.toHex(CVRC, CVRC.length));
        final byte[] TSI = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9F, 0x34});
        builder.append(TSI == null ? "      " : HexCodec.toHex(TSI, TSI.length));
        final byte[] ARC = TlvCodec.extractTlvValue(stlv, new byte[]{(byte) 0x9F, 0x08});
        builder.append(ARC == null ? "    " : HexCodec.toHex(ARC, ARC.length));
        builder.append(String.format(Locale.ENGLISH, "", trans.cvmType));
        builder.append(String.format(Locale.ENGLISH, "", trans.posType));

        // Only test builds check rawData, which parseResponse fills with reply characters 45–47 of
        // the previous exchange.
        if (context.isTestVersion) {
            byte testMode[] = trans.rawData;
            if (Arrays.equals(testMode, "".getBytes())) {
                builder.append(fa).append("").append("");
            }
        }

        // Stored type 19 adds the AID name when it is set, else a fixed text, provided panHex
        // meets the check.
        if (context.currentTrans.getTransType() == 19 && !"".equals(panHex)) {
            if (!TextUtils.isEmpty(context.currentTrans.aidName)) {
                builder.append(fa).append("").append(context.currentTrans.aidName);
            } else {
                builder.append(fa).append("").append("");
            }
        }

        // EMV ICCDATA
        if (isRefund) {
            // Refunds in mode 2 reuse the stored ICC bytes. Otherwise the ICC data is rebuilt by
            // taking each tag of EmvFunction.tagListCard that is present in stlv.
            byte[] iccData = null;

            if (context.mode == 2) {
                iccData = context.currentTrans.getIccData();
            } else {
                final int tagListCard[] = EmvFunction.tagListCard;
                for (int i = 0; i < tagListCard.length; ++i) {
                    // The tag number becomes hex text and then bytes: 0x9F26 gives "9f26" and then
                    // 9F 26. Absent tags are skipped, and no ICC field is added when none is
                    // found.
                    byte[] tagValue = HexCodec.hexToBytes(Integer.toString(tagListCard[i], 16));
                    byte[] value = TlvCodec.extractTlvValue(stlv, tagValue);
                    if (value != null) {
                        iccData = TlvCodec.encodeTlv(iccData, tagValue, value);
                    }
                }
            }

            if (iccData != null) {
                builder.append(fa).append("").append(HexCodec.toHex(iccData, iccData.length));
            }
        } else {
            // Non-refunds send the full EMV data hex as returned by iccHex.
            builder.append(fa).append("").append(iccHex(trans));
        }

        String feildString = builder.toString();

        // Types 61, 69 and 56 are sent without a request MAC.
        if (transType != 61 && transType != 69 && transType != 56) {
            // Splits only the body after the header. The first piece, before the first separator,
            // is empty and is skipped by the isEmpty checks.
            String[] fields = feildString.substring(headerLength).split(delimiter);

            StringBuilder fa0 = new StringBuilder();
            char[] feild0;

            // Fields are joined in the order of the type's tag list, not the order they appear in
            // the message, each without its tag character. A tag that matches several fields adds
            // each of them. Fields tagged 'z' are added after them only when the encrypted block
            // was built.
            if (null != (feild0 = fieldOrder.get(transType))) {
                for (char f : feild0) {
                    for (String s : fields) {
                        if (!TextUtils.isEmpty(s) && s.charAt(0) == f) {
                            fa0.append(s.substring(1));
                        }
                    }
                }

                if (generateMac) {
                    for (String s : fields) {
                        if (!TextUtils.isEmpty(s) && s.charAt(0) == 'z') {
                            fa0.append(s.substring(1));
                        }
                    }
                }
            }

            // Message characters 2–19 and 40–41 come first in the MAC input. The message must be
            // at least 42 characters long, or substring throws.
            String fa1 = builder.substring(2, 4) + builder.substring(4, 20) + builder.substring(40, 42);
            String fa2 = fa1 + fa0;
            // When the pinpad returns a MAC, its first 8 hex characters become the last field; a
            // null MAC leaves the message without one.
            byte[] mac = PinpadService.calculateMac(fa2.getBytes());
            if (mac != null) {
                builder.append(delimiter).append("");
                builder.append(HexCodec.toHex(mac, mac.length).substring(0, 8));
            }
        }

        // Converted with the platform default charset before copying into the shared buffer.
        byte[] messageBytes = builder.toString().getBytes();
        System.arraycopy(messageBytes, 0, TxnMessageBuilder.outBuffer, 0, messageBytes.length);
        TxnMessageBuilder.outLength = messageBytes.length;

        return TxnMessageBuilder.outLength;
    }

    /**
     * Chooses refund or offline mode from the application status, adjusts numbering fields, then
     * builds. It returns true when buildMessage produced a positive length.
     */
    public static boolean buildRequest() {
        byte status = context.status;
        TransRecord trans = context.currentTrans;
        final int transType = trans.transType;
        boolean isRefund = false;
        boolean isOffline = false;

        switch (status) {
            // Status 2 always builds as a refund.
            case 2: {
                isRefund = true;
                break;
            }

            case 3: {
                // With status 3, type 102 builds as a refund. All other types except 10088 and
                // 10089 take the slot index from terminal integer value 22.
                if (transType == 102) {
                    isRefund = true;
                } else if (transType != 10088 && transType != 10089) {
                    trans.slotIndex = terminal.intValues[22];
                }
                break;
            }

            case 7:
            case 8: {
                // Statuses 7 and 8 refresh batch, shift and slot numbers before an offline build.
                trans.batchNo = TptpBatchInfo.getBatchNum();
                context.currentTrans.shiftNo = TptpBatchInfo.getShiftNum();
                context.currentTrans.slotIndex = terminal.intValues[22];
                isOffline = true;
                break;
            }

            default: {
                break;
            }
        }

        // buildMessage returns the byte count, so any non-positive result means nothing usable was
        // built.
        if (0 >= TxnMessageBuilder.buildMessage(isRefund, isOffline)) {
            return false;
        }

        return true; // 成功
    }

    /**
     * Reads the reply into the current transaction and the terminal settings. It returns 0 on
     * success, when the MAC is not checked, or when no field separator is found, and an
     * EnumTransErrCode code on a MAC failure. The reply must be at least 48 characters long, or
     * the substring calls throw.
     */
    public static int parseResponse(byte recvData[]) {
        String response    = new String(recvData);
        String delimiter   = new String(new byte[] {28});
        Log.i("", "" + response.substring(0, 2));
        // Characters 45–47 are kept in rawData; the next test build compares them, and the MAC
        // check below reuses them.
        String provider = response.substring(45, 48);
        Log.i("", "" + provider);
        context.currentTrans.rawData = provider.getBytes();

        byte fb = 0x1C;
        // A reply without any 0x1C byte is taken as having no fields and returns 0 before any MAC
        // check.
        int offset = response.indexOf(fb);
        if (offset < 0) {
            Log.i("", "");
            return 0;
        }

        // Split from the first separator on, so the first piece is empty and the isEmpty check
        // skips it.
        String[] fields = response.substring(offset).split(delimiter);
        Log.i("", "");
        for (String s : fields) {
            Log.i("", s);
        }

        // mac receives the 'G' field. isReservedField records whether the 'h' field already
        // advanced the trace number.
        String mac = null;
        boolean isReservedField = false;
        for (String field : fields) {
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            int start = 1;
            // value is the field without its tag character. A field that is exactly one character
            // yields an empty value, and the cases that use substring(1) on it would throw.
            String value = field.substring(start);
            final char f = field.charAt(0);
            switch (f) {
                case '6':
                    // One character after the tag is skipped. The rest is split on 0x1D into items
                    // whose first character selects the handling.
                    for (String subFields : value.substring(1).split(new String(new byte[] { 0x1d }))) {
                        if (TextUtils.isEmpty(subFields)) {
                            continue;
                        }

                        final String subField = subFields.substring(1).trim();
                        char t = subFields.charAt(0);
                        if (t == 'Q') {
                            Log.i("", "" + subField);
                            if (subField.length() >= 4) {
                                // The first four characters are dropped. The remaining hex is
                                // recorded with its byte count, half its length: 16 hex digits
                                // give 8.
                                String tlvData = subField.substring(4);
                                String tlvValue = String.format(Locale.ENGLISH, "", tlvData.length() / 2, tlvData);
                                context.currentTrans.appendExtra(tlvValue.getBytes());
                            }
                        } else if (t == 'R') {
                            Log.i("", "" + subField);
                            if (subField.length() < 3) { continue; }

                            String amountString, rateString;
                            amountString = rateString = null;

                            // 逗号前为金额列表，逗号后为汇率列表
                            int commaIndex = subField.substring(2).indexOf(0x2C);
                            if (commaIndex >= 0) {
                                amountString = subField.substring(2).substring(0, commaIndex);
                                if (commaIndex + 3 < subField.length()) {
                                    rateString = subField.substring(2).substring(commaIndex + 1);
                                }
                            } else {
                                amountString = subField.substring(2);
                            }

                            String[] valueStrings = amountString.split("");
                            byte[]   tlv = null;
                            for (String vs : valueStrings) {
                                if (TextUtils.isEmpty(vs)) { continue; }
                                // Each amount becomes a TLV with tag 114 and each rate one with
                                // tag 113. All are joined into one TLV run and appended to the
                                // transaction's extra data as hex text.
                                tlv = TlvCodec.encodeTlv(tlv, new byte[] {114}, HexCodec.hexToBytes(vs));
                            }

                            if (!TextUtils.isEmpty(rateString)) {
                                valueStrings = rateString.split("");
                                for (String vs : valueStrings) {
                                    if (TextUtils.isEmpty(vs)) { continue; }
                                    tlv = TlvCodec.encodeTlv(tlv, new byte[] {113}, HexCodec.hexToBytes(vs));
                                }
                            }

                            context.currentTrans.appendExtra(HexCodec.toHex(tlv, tlv.length).getBytes());
                            Log.i("", "" + HexCodec.toHex(tlv, tlv.length));
                        } else if (t == 'd') {
                            Log.i("", "" + subField);
                            context.currentTrans.origAmount = subField;
                        }
                    }
                    break;

                case 'J':
                {
                    // A non-numeric value throws NumberFormatException, which stops the parse of
                    // the whole reply.
                    context.currentTrans.startTime = Long.parseLong(value.trim());
                    break;
                }

                case 'M':
                {
                    String avalue = value.trim();
                    // Only a 32-character value is stored in terminal string 21; other lengths are
                    // ignored.
                    if (avalue.length() == 32) {
                        terminal.saveStr(21, avalue);
                    }
                    break;
                }

                case 'R':
                {
                    context.currentTrans.cardNo = value;
                    break;
                }

                case 'a':
                    // Sub-items open with a tag character and set merchant, discount, cashback,
                    // statement, rate and currency data on the transaction.
                    for (String subFields : value.substring(1).split("")) {
                        if (TextUtils.isEmpty(subFields)) {
                            continue;
                        }

                        String subField = subFields.substring(1).trim();
                        char t = subFields.charAt(0);
                        switch (t) {
                            case 'C':
                                context.currentTrans.merchantCode = subField; break;

                            case 'F':
                                // A non-numeric discount throws and stops the rest of the parse.
                                context.currentTrans.discountAmount = Long.parseLong(subField); break;

                            case 'I': {
                                // Characters 0–2 are the voucher number, character 3 is skipped
                                // and the rest is the cashback amount. The value needs at least
                                // five characters for the parse to succeed.
                                context.currentTrans.voucherNo = subField.substring(0, 3);
                                context.currentTrans.cashbackAmount = Long.parseLong(subField.substring(4));
                                break;
                            }

                            case 'M': {
                                // Two prefix characters, then 20-character records. A length of 42
                                // gives two records, and lengths not of that form leave the
                                // statement list unchanged.
                                if (subField.length() > 22 && (subField.length() - 2) % 20 == 0) {
                                    ArrayList<TransDetailInfo.MinistateRecord> records = new ArrayList<>();
                                    String s = subField.substring(2);
                                    for (int i = 0; i < s.length() / 20; ++i) {
                                        TransDetailInfo.MinistateRecord r = new TransDetailInfo.MinistateRecord();
                                        // Each record holds a 4-character date, a 3-character
                                        // operation code, a 12-character amount (trimmed) and a
                                        // trailing sign character, where '-' negates the amount.
                                        r.date = s.substring(i * 20, i * 20 + 4);
                                        r.operationCode = s.substring(i * 20 + 4, i * 20 + 7);
                                        long amount = Long.parseLong(s.substring(i * 20 + 7, i * 20 + 19).trim());
                                        if (s.charAt(i * 20 + 19) == '-') {
                                            amount = -amount;
                                        }
                                        r.amount = amount;
                                        records.add(r);
                                    }
                                    context.currentTrans.ministateRecords = records;
                                }
                                break;
                            }

                            case 'T': {
                                // The rate table is cleared before the new rows are saved. The
                                // lookup below therefore only finds rows saved earlier in this
                                // same item, and a repeated currency pair reuses that row's id, so
                                // the later entry replaces it.
                                context.cardRateDao.cardRateTableDao.deleteAll(); // 删除原利率表
                                for (String rate : subField.split("")) {
                                    Log.i("", "" + rate);
                                    if (TextUtils.isEmpty(rate)) {
                                        continue;
                                    }

                                    String[] fields0 = rate.split(new String(new byte[] { 0x1d }));
                                    // A rate entry needs exactly eight 0x1D-separated parts; any
                                    // other count is logged and skipped.
                                    if (fields0.length != 8) {
                                        Log.e("", "");
                                        continue;
                                    }

                                    // The currency codes and the two long values must be numeric,
                                    // or the exception stops the rest of the parse.
                                    int currencyFrom = Integer.parseInt(fields0[1]);
                                    int currencyTo = Integer.parseInt(fields0[2]);
                                    CardRateTable cardRate = new CardRateTable(
                                            fields0[0],
                                            currencyFrom,
                                            currencyTo,
                                            fields0[3], fields0[4],
                                            Long.parseLong(fields0[5]),
                                            Long.parseLong(fields0[6]),
                                            fields0[7]);

                                    CardRateTableDao rateDao = context.cardRateDao.cardRateTableDao;
                                    QueryBuilder<CardRateTable> rateQuery = rateDao.queryBuilder();
                                    WhereCondition first = CardRateTableDao.Properties.CurrencyFrom.eq(currencyFrom);
                                    WhereCondition[] rest = {CardRateTableDao.Properties.CurrencyTo.eq(currencyTo)};
                                    rateQuery.where(first, rest);
                                    ArrayList oldCardRates = new ArrayList<>(rateQuery.list());
                                    if (oldCardRates.size() > 0) {
                                        cardRate.id = ((CardRateTable) oldCardRates.get(0)).id;
                                    }

                                    rateDao.save(cardRate);
                                }
                                break;
                            }

                            case 'c': {
                                String[] curns = subField.split("");
                                ArrayList<TransDetailInfo.DccCurrency> dccs = new ArrayList<>();
                                for (String curn : curns) {
                                    Log.i("", "" + curn);
                                    if (TextUtils.isEmpty(curn)) { continue; }

                                    String separator = new String(new byte[]{0x1d});
                                    String[] vs = curn.split(separator);
                                    // Entries with fewer than four parts are ignored. vs[2] starts
                                    // with a single digit giving the number of minor-unit digits,
                                    // and the rest is the amount digits.
                                    if (vs.length >= 4) {
                                        TransDetailInfo.DccCurrency dcc = new TransDetailInfo.DccCurrency();

                                        // addInfo uses the merchant code only if a 'C' item
                                        // appeared earlier in this field. feePercent is the
                                        // percentage buildMessage stored in cardBin for type 28.
                                        dcc.addInfo = context.currentTrans.merchantCode;
                                        dcc.currencyCode = vs[0];
                                        dcc.feePercent = context.currentTrans.cardBin;

                                        // 首位为小数位数
                                        int minorUnit = Integer.parseInt(vs[2].substring(0, 1));

                                        StringBuilder money = new StringBuilder(vs[2].substring(1));
                                        // With no more digits than minorUnit, the digits are
                                        // padded and prefixed at the front. Otherwise one
                                        // insertion is made minorUnit places from the right.
                                        if (money.length() <= minorUnit) {
                                            for (int i = 0; i < minorUnit - money.length(); ++i) {
                                                money.insert(0, "");
                                            }
                                            money.insert(0, "");
                                        } else {
                                            money.insert(money.length() - minorUnit, "");
                                        }
                                        dcc.amount = money.toString();
                                        // The fee of the last buildMessage call, taken from the
                                        // shared static field.
                                        dcc.fee = feeAdjust + "";
                                        dcc.oriCurrencyCode = context.currentTrans.merchantName;
                                        // The rate is set only when the entry has exactly five
                                        // parts.
                                        if (vs.length == 5) {
                                            dcc.rate = vs[4];
                                        }
                                        Log.i("", "" + dcc);
                                        dccs.add(dcc);
                                    }
                                }
                                // The previous currency list is kept when this reply yields no
                                // valid entry.
                                if (dccs.size() >= 1) {
                                    context.currentTrans.dccCurrencies = dccs;
                                }
                                break;
                            }

                            case 'p': {
                                TransRecord trans = context.currentTrans;
                                // Type 13 stores this value as the batch sign; other types store
                                // it as the bank code.
                                if (trans.transType == 13) {
                                    trans.batchSign = subField;
                                } else {
                                    trans.bankCode = subField;
                                }
                                break;
                            }

                            case 'r':
                                context.currentTrans.merchantId = subField; break;

                            default:
                                break;
                        }
                    }
                    break;

                case 'l':
                case 'm':
                case 'o': {
                    // Totals are accepted only at exactly 75 characters: 6 leading characters,
                    // then three groups of a 4-digit count, a sign character and an 18-digit
                    // amount. The groups sit at 6–28, 29–51 and 52–74.
                    if (value.length() == 75) {
                        TptpBatchInfo.TransTotal batchInfo = new TptpBatchInfo.TransTotal();

                        batchInfo.debitNum = Integer.parseInt(value.substring(6, 10));
                        char sign = value.charAt(10);
                        long debitAmount = Long.parseLong(value.substring(11, 29));
                        if (sign == '-') { debitAmount = -debitAmount; }
                        batchInfo.debitAmount = debitAmount;

                        batchInfo.creditNum = Integer.parseInt(value.substring(29, 33));
                        sign = value.charAt(33);
                        long creditAmount = Long.parseLong(value.substring(34, 52));
                        if (sign == '-') { creditAmount = -creditAmount; }
                        batchInfo.creditAmount = creditAmount;

                        batchInfo.adjustNum = Integer.parseInt(value.substring(52, 56));
                        sign = value.charAt(56);
                        long adjustAmount = Long.parseLong(value.substring(57, 75));
                        if (sign == '-') { adjustAmount = -adjustAmount; }
                        batchInfo.adjustAmount = adjustAmount;
                        Log.i("", "" + batchInfo);
                        context.currentTrans.batchInfo = batchInfo;
                    }
                    break;
                }

                case 't':
                {
                    context.currentTrans.terminalNo = value.trim();
                    break;
                }

                case 'V': {
                    TransDetailInfo trans = context.currentTrans;
                    // The response code is characters 3–4 of the value. Type 61 keeps whatever
                    // response code it already had.
                    if (trans.transType != 61) {
                        trans.responseCode = value.substring(3, 5);
                    }
                    break;
                }

                case 'W':
                    // One character is skipped, then items split on 0x1D. Each item's first two
                    // characters select a terminal setting and the trimmed rest is its value.
                    for (String item : value.substring(1).split(new String(new byte[] { 0x1d }))) {
                        if (TextUtils.isEmpty(item)) {
                            continue;
                        }

                        String itemValue = item.substring(2).trim();
                        switch (item.substring(0, 2)) {
                            case "A ":
                                terminal.saveStr(29, itemValue);
                                break;

                            case "B ":
                                terminal.saveStr(30, itemValue);
                                break;

                            case "C ": {
                                if (itemValue.contains("")) {
                                    String flags = itemValue.substring(itemValue.indexOf("") + 5);
                                    int[] pa = {};
                                    // Only an 8-character flag string is used. Any character other
                                    // than '0' or '1', and any position the mapping marks -1, is
                                    // skipped.
                                    if (flags.length() == 8) {
                                        for (int i = 0; i < 8; ++i) {
                                            char t = flags.charAt(i);
                                            if (!(t == '1' || t == '0') || pa[i] == -1) {
                                                continue;
                                            }
                                            boolean on = t == '1';

                                            terminal.saveSwitch(1, pa[i], on);
                                        }
                                    }
                                }
                                break;
                            }

                            case "D ":
                                // Only 9-character values with the expected start are stored, and
                                // only the last six characters are kept.
                                if (itemValue.length() == 9 && itemValue.startsWith("")) {
                                    terminal.saveStr(31, itemValue.substring(3));
                                }
                                break;

                            case "E ":
                                // A non-numeric value is logged and the old setting is kept,
                                // unlike the top-level numeric fields.
                                try {
                                    terminal.saveInt(38, Integer.parseInt(itemValue));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;

                            case "F ":
                                try {
                                    terminal.saveInt(39, Integer.parseInt(itemValue));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                break;

                            case "G ":
                                if (itemValue.contains("")) {
                                    // The text after the marker is saved to both string slots 16
                                    // and 15.
                                    String whitelist = itemValue.substring(itemValue.indexOf("") + 3);
                                    terminal.saveStr(16, whitelist);
                                    terminal.saveStr(15, whitelist);
                                }
                                break;

                            case "H ":
                                terminal.saveStr(32, itemValue);
                                break;

                            case "a ":
                                terminal.saveStr(38, itemValue);
                                break;

                            case "b ":
                                terminal.saveStr(27, itemValue);
                                break;

                            case "c ":
                                terminal.saveStr(39, itemValue);
                                break;

                            case "f ":
                                terminal.saveStr(33, itemValue);
                                break;

                            case "g ":
                                terminal.saveStr(21, itemValue);
                                break;

                            case "h ": {
                                // A comma (44) splits the value: "A,B" saves "A" to string 22 and
                                // "B" to string 37 and turns switch (1,119) on. Without a comma,
                                // only string 22 is saved and the switch goes off. buildMessage
                                // reads that switch as manual-entry mode.
                                int comma = itemValue.indexOf(44);
                                if (comma == -1) {
                                    terminal.saveStr(22, itemValue);
                                    terminal.saveSwitch(1, 119, false);
                                } else {
                                    terminal.saveStr(22, itemValue.substring(0, comma));
                                    terminal.saveStr(37, itemValue.substring(comma + 1));
                                    terminal.saveSwitch(1, 119, true);
                                }
                                break;
                            }

                            case "m ":
                                terminal.saveStr(36, itemValue);
                                break;

                            case "n ":
                                terminal.saveStr(35, itemValue);
                                break;

                            case "p ": {
                                int[] mapper = {};
                                // Reads up to 36 positions, '1' meaning on. Positions mapped to
                                // switches 21, 22 and 23 also set 24, 25 and 26 to the same state.
                                for (int i = 0; i < itemValue.length() && i < 36; ++i) {
                                    if (mapper[i] == -1) {
                                        continue;
                                    }
                                    boolean state = itemValue.charAt(i) == '1';
                                    terminal.saveSwitch(0, mapper[i], state);

                                    switch (mapper[i]) {
                                        case 21:
                                            terminal.saveSwitch(0, 24, state); break;
                                        case 22:
                                            terminal.saveSwitch(0, 25, state); break;
                                        case 23:
                                            terminal.saveSwitch(0, 26, state); break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            }

                            case "q ":
                                terminal.saveStr(1, itemValue);
                                break;

                            case "r ":
                                terminal.saveStr(0, itemValue);
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                case 'g': {
                    // Lines split on newline (0x0A) are taken by position: track1, then
                    // reversalReason, which buildMessage uses for its AID lookup, then appLabel.
                    // Empty lines keep the old value.
                    String[] subfields = value.split(new String(new byte[] { 0x0a }));
                    for (int i = 0; i < subfields.length; ++i) {
                        String subfield = subfields[i];
                        Log.i("", "" + i + "" + subfield);
                        if (TextUtils.isEmpty(subfield)) {
                            continue;
                        }

                        switch (i) {
                            case 0:
                                context.currentTrans.track1 = subfield; break;
                            case 1:
                                context.currentTrans.reversalReason = subfield; break;
                            case 2:
                                context.currentTrans.appLabel = subfield; break;
                            default:
                                break;
                        }
                    }
                    break;
                }

                case 'h':
                    // A 10-character value gives a 3-digit shift number, a 3-digit batch number
                    // and a 3-digit integer for terminal slot 22; the last character is not read.
                    // The trace number advances here and the flag stops a second increment after
                    // the loop.
                    if (value.length() == 10) {
                        TptpBatchInfo.setShiftNum(Integer.parseInt(value.substring(0, 3)));
                        TptpBatchInfo.setBatchNum(Integer.parseInt(value.substring(3, 6)));
                        terminal.saveInt(22, Integer.parseInt(value.substring(6, 9)));
                        terminal.incrementTraceNo();
                        isReservedField = true;
                    }
                    break;

                case 'F':
                {
                    context.currentTrans.aid = value;
                    break;
                }

                case 'G':
                    mac = value.trim();
                    break;

                case 'H': {
                    // The same rule as the 'W'/'h ' item: two parts set strings 22 and 37 and turn
                    // switch (1,119) on, and one part sets string 22 and turns it off. Other part
                    // counts change nothing.
                    String[] terminals = value.split("");
                    if (terminals.length == 2) {
                        terminal.saveStr(22, terminals[0].trim());
                        terminal.saveStr(37, terminals[1].trim());
                        terminal.saveSwitch(1, 119, true);
                    } else if (terminals.length == 1) {
                        terminal.saveStr(22, terminals[0].trim());
                        terminal.saveSwitch(1, 119, false);
                    }
                    break;
                }

                default:
                    break;
            }
        }

        final int transType      = context.currentTrans.transType;
        // For types 18 and 27 the trace number advances once per reply: here, unless the 'h' field
        // already did it.
        if (!isReservedField && (transType == 18 || transType == 27)) {
            terminal.incrementTraceNo();
        }

        // The reply MAC is checked only when the host approved the transaction and the type is not
        // 61, 69 or 56; otherwise the result is 0.
        if (!(TerminalApp.isHostApproved(context.currentTrans)
                && transType != 61 && transType != 69 && transType != 56)) { // 不做MAC校验
            return 0;
        }

        StringBuilder fa1 = new StringBuilder();

        {
            char[] fe = macFieldOrder.get(transType);
            if (fe != null) {
                // The loop runs over the reply's fields first, so the MAC input follows the
                // reply's field order. The request side follows its tag list's order instead.
                for (String f : fields) {
                    for (char t : fe) {
                        if (TextUtils.isEmpty(f) || (f.charAt(0) != t)) {
                            continue;
                        }
                        fa1.append(f.substring(1));
                    }
                }
            }
        }

        // Uses reply characters 2–19, 40–41 and 45–47, then the selected fields, as the input to
        // the pinpad MAC.
        String fa2 = response.substring(2, 4) + response.substring(4, 20) + response.substring(40, 42) +
                response.substring(45, 48) + fa1;
        byte[] realmac = PinpadService.calculateMac(fa2.getBytes());
        Log.i("", "" + mac);
        if (realmac == null) {
            // Without a MAC key the request went unsigned too, so an answer without a MAC is taken.
            return mac == null ? 0 : EnumTransErrCode.PinpadError.getCode();
        } else {
            // The first 8 hex characters of the computed MAC must equal the 'G' field. A reply
            // without 'G' leaves mac null, so the comparison fails.
            String realmac0 = HexCodec.toHex(realmac, realmac.length).substring(0, 8);
            if (!realmac0.equals(mac)) {
                return EnumTransErrCode.MacCheckError.getCode();
            } else {
                return 0;
            }
        }
    }
    /** EMV data as hex: the ICC data bytes, else the iccData column text (extraInfo), as saveReversal keeps it. */
    private static String iccHex(TransDetailInfo trans) {
        return trans.iccData != null ? HexCodec.toHex(trans.iccData, trans.iccData.length) : trans.extraInfo;
    }

    /** The record's date parts: year (transYear, yyyy), month and day (transDate, MMdd); 0 when missing. */
    private static int yearOf(TransRecord trans) {
        return datePart(trans.year, 0, 4);
    }

    private static int monthOf(TransRecord trans) {
        return datePart(trans.monthDay, 0, 2);
    }

    private static int dayOf(TransRecord trans) {
        return datePart(trans.monthDay, 2, 4);
    }

    private static int datePart(String value, int from, int to) {
        // Returns 0 for a null value, a value shorter than the end index, or a slice that is not
        // numeric. A three-character monthDay therefore gives 0 for dayOf, and callers treat 0 as
        // a missing date.
        if (value == null || value.length() < to || !HexCodec.isNumeric(value.substring(from, to))) {
            return 0;
        }
        return Integer.parseInt(value.substring(from, to));
    }
}
