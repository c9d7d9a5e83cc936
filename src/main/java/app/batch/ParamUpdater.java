/*
 * Applies a remotely delivered properties stream to the terminal configuration and keeps any names
 * it does not recognize in a file. updateFromStream walks paramTable three strings at a time,
 * reads each named property, converts it by its type code and writes it through TerminalConfig's
 * saveStr, saveInt or saveSwitch. Values that fail checkParam, fail to parse or break the inline
 * int limits are rejected. Each known name is then removed from the Properties, so only names
 * absent from the table are stored to the app's "remoteParam" file, after which the app's reprint
 * and pending flags are set. The singleton binds to TerminalApp.instance when first built, and the
 * result pairs a status of 0 or -1 with the names that failed.
 */
package app.batch;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.flags.AmountFormatter;
import app.nfc.TerminalApp;
import util.HexCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

public final class ParamUpdater {
    /**
     * Built lazily by getInstance, which is the only place in this class that assigns it.
     */
    public static ParamUpdater instance;

    /**
     * Returns (status, message): status 0 with an empty message when every listed parameter was
     * applied or absent, otherwise -1 with the failed names, e.g. "priPort,tid, update failed"; an
     * empty stream returns -1 at once without touching config or the file, and load errors
     * propagate as IOException.
     */
    public final Pair<Integer, String> updateFromStream(InputStream stream) throws IOException {
        // Per-entry outcome: 0 handled, 1 property missing or empty, -1 rejected; only -1 affects
        // the overall status.
        int rc = 0;
        String name;
        int type;
        int index;
        Object value;
        StringBuilder msg = new StringBuilder();
        Properties properties = new Properties();
        properties.load(stream);
        final int size = properties.size();
        // A stream with no key/value entries gives size 0 and ends the call here, so the stored
        // remoteParam file is left as it was.
        if (size <= 0) {
            Log.e("RemoteParamUpdate", "empty param");
            return new Pair<>(-1, "empty param " + size);
        }
        int status = 0;
        // Each pass reads one (name, type code, config index) triple, so the table length must
        // stay a multiple of three for paramTable[i + 2] to exist.
        for (int i = 0; i < paramTable.length; i += 3) {
            // Reset so an earlier entry's failure or absence does not carry into this one.
            rc = 0;
            name = paramTable[i];
            type = Integer.parseInt(paramTable[i + 1]);
            // The index means a slot in the store picked by the type, so one number can name
            // different settings: 13 is terminalCap as a string but commTimeout as an int.
            index = Integer.parseInt(paramTable[i + 2]);
            value = properties.get(name);

            // Null or empty values count as not sent (rc 1) and leave the stored setting
            // unchanged.
            if ((value != null) && !TextUtils.isEmpty(value.toString())) {
                String paramValue = value.toString();
                // Any name containing PASS or USER in any letter case, such as gemsUser or
                // refundPass, has its value masked in the log.
                boolean isSensitive = name.toUpperCase().contains("PASS") || name.toUpperCase().contains("USER");
                Log.i("RemoteParamUpdate", "update " + name + ":" + (isSensitive ? "****" : paramValue));

                // Keeps -1 for string parameters, which never read it.
                int intValue = -1;
                // Types 1, 2 and 3 all need an integer, so a switch value such as "yes" is
                // rejected here instead of turning the switch off.
                if (type != 0) {
                    try {
                        intValue = Integer.parseInt(paramValue);
                    } catch (Exception e) {
                        Log.e("RemoteParamUpdate", name + " parse Int param exception");
                        e.printStackTrace();
                        // Marks the entry rejected so the store step below is skipped and the name
                        // is reported.
                        rc = -1;
                    }
                }

                if (rc >= 0) {
                    // A type code outside 0 to 3 matches no case, so such an entry is ignored yet
                    // still counts as handled.
                    switch (type) {
                        case 0:
                            // Validation is by string-store index; indexes with no case in
                            // checkParam accept any non-empty text.
                            if (checkParam(index, paramValue)) {
                                // Password names whose index is in remapTable zero a paired int
                                // first, e.g. adminPass at 9 sets int slot 71 to 0; this runs on
                                // every accepted password, even one equal to the stored value,
                                // while gemsPass at 81 has no mapping and skips it.
                                if (name.toUpperCase().contains("PASS")) {
                                    app.terminalConfig.resetMapped(index);
                                }
                                // saveStr writes only when the text differs from the value already
                                // held.
                                app.terminalConfig.saveStr(index, paramValue);
                            } else {
                                Log.e("RemoteParamUpdate", "check param format error," + index + ":" + paramValue);
                                rc = -1;
                            }
                            break;
                        case 1:
                            // Only three int slots are range-checked: commTimeout (13) must be at
                            // least 20, qrQueryTimeOut (59) at least 1, and enableAutoCloseBatch
                            // (49) only 0 or 1; e.g. commTimeout=15 is rejected while 30 is saved.
                            if (((index == 13) && (intValue < 20)) ||
                                    ((index == 59) && (intValue < 1)) ||
                                    ((index == 49) && (intValue != 0) && (intValue != 1))) {
                                Log.e("RemoteParamUpdate", "check param format error," + index + ":" + paramValue);
                                rc = -1;
                            } else {
                                // saveInt skips the storage write when the value is unchanged.
                                app.terminalConfig.saveInt(index, intValue);
                            }
                            break;
                        case 2:
                            // Type 2 goes to switch store 1; any positive number turns the bit on
                            // and zero or a negative number turns it off, e.g. useSSL=1 sets bit
                            // 106 of store 1.
                            app.terminalConfig.saveSwitch(1, index, intValue > 0);
                            break;
                        case 3:
                            // Index 10082 sets three store-0 switches to one shared value; every
                            // other type-3 index sets only its own bit.
                            if (index == 10082) {
                                boolean status2 = intValue > 0;
                                app.terminalConfig.saveSwitch(0, 10082, status2);
                                app.terminalConfig.saveSwitch(0, 10084, status2);
                                app.terminalConfig.saveSwitch(0, 10085, status2);
                            } else {
                                app.terminalConfig.saveSwitch(0, index, intValue > 0);
                            }
                            break;
                    }
                }
            } else {
                // An absent parameter is neither applied nor reported as a failure.
                rc = 1;
            }
            // Only rejected entries are named in the message and pull the status to -1.
            if (rc < 0) {
                msg.append(paramTable[i]);
                msg.append(",");
                status = -1;
            }
            // Every table name is removed whether it was applied, rejected or absent, so a
            // rejected value is not kept in the stored file either.
            properties.remove(paramTable[i]);
        }

        // Failures opening or writing the file are logged and swallowed; parameters already saved
        // stay saved, the returned status ignores this step, and needsReprint and transPending
        // stay unset if it throws.
        try {
            // Lives in the app's private files directory returned by the Android context.
            File file = new File(TerminalApp.appContext.getFilesDir(), "remoteParam");
            if (!file.exists()) {
                file.createNewFile();
            }

            // Writes only what is left, i.e. names not in paramTable; opening the stream this way
            // truncates, so earlier contents of remoteParam are replaced.
            properties.store(new FileOutputStream(file), null);
            app.needsReprint = true;
            app.transPending = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The suffix is added only when a name was recorded, so a full success returns an empty
        // message.
        if (msg.length() > 0) {
            msg.append(" update failed");
        }
        return new Pair<>(status, msg.toString());
    }

    /**
     * Captured once when the singleton is constructed, so TerminalApp.instance must already be set
     * before the first getInstance call for the config writes above to have a target.
     */
    public final TerminalApp app = TerminalApp.instance;

    /**
     * Checks once without the lock and again inside it, so concurrent first calls construct only
     * one instance under the class lock.
     */
    public static ParamUpdater getInstance() {
        if (instance == null) {
            synchronized (ParamUpdater.class) {
                if (instance == null) {
                    instance = new ParamUpdater();
                }
            }
        }
        return instance;
    }

    // Triples of property name, value type (0 string, 1 int, 2 and 3 switch) and config index
    public static final String[] paramTable = {
        "adminPass", "0", Integer.toString(9),
        "superPass", "0", Integer.toString(7),
        "refundPass", "0", Integer.toString(54),
        "reversalPass", "0", Integer.toString(55),
        "motoPass", "0", Integer.toString(66),

        "merchantName", "0", Integer.toString(0),
        "merchantAddress", "0", Integer.toString(27),
        "merchantPhone", "0", Integer.toString(29),
        "mid", "0", Integer.toString(1),
        "tid", "0", Integer.toString(2),
        "amexMid", "0", Integer.toString(73),

        "priIP", "0", Integer.toString(3),
        "priPort", "1", Integer.toString(18),
        "commTimeout", "1", Integer.toString(13),

        "useSSL", "2", Integer.toString(106),
        "leasedLine", "2", Integer.toString(121),
        "bksFile", "0", Integer.toString(41),

        "TMKIndex", "1", Integer.toString(14),
        "EWKIndex", "1", Integer.toString(36),
        "hostKeyIdx", "1", Integer.toString(40),

        "terminalCap", "0", Integer.toString(13),
        "addiCap", "0", Integer.toString(48),

        "countryCode", "0", Integer.toString(15),
        "currencyCode", "0", Integer.toString(16),
        "contactlessLimit", "0", Integer.toString(42),
        "contactlessCVM", "0", Integer.toString(58),
        "contactlessCVM_JOD", "0", Integer.toString(44),
        "contactlessCVM_ILS", "0", Integer.toString(57),
        "contactlessCVM_USD", "0", Integer.toString(56),
        "contactlessFloor", "0", Integer.toString(43),
        "terminalFloor", "0", Integer.toString(45),
        "TACDenial", "0", Integer.toString(49),
        "TACOnline", "0", Integer.toString(50),
        "TACDefault", "0", Integer.toString(51),
        "RiskManageData", "0", Integer.toString(46),
        "TACDenialAmex", "0", Integer.toString(75),
        "TACOnlineAmex", "0", Integer.toString(76),
        "TACDefaultAmex", "0", Integer.toString(77),
        "kernelConfig", "0", Integer.toString(47),
        "cvmCapNoCvm", "0", Integer.toString(52),
        "cvmCapOnCvm", "0", Integer.toString(53),

        "enableFee", "1", Integer.toString(42),
        "fee", "0", Integer.toString(59),
        "feeJod", "0", Integer.toString(60),
        "feeIls", "0", Integer.toString(61),
        "feeUsd", "0", Integer.toString(62),

        "enableTip", "1", Integer.toString(43),
        "maxTipPercent", "0", Integer.toString(65),

        "traceNo", "1", Integer.toString(22),
        "receipt", "1", Integer.toString(6),
        "receiptFont", "1", Integer.toString(27),

        "DCC", "2", Integer.toString(120),
        "dccFeePercent", "0", Integer.toString(63),
        "forceOnlinePIN", "2", Integer.toString(122),

        "maxTrans", "1", Integer.toString(16),
        "urlList", "0", Integer.toString(40),

        "authIncrement", "3", Integer.toString(12),
        "merchandiseReturn", "3", Integer.toString(19),
        "duplicateBatchReceipt", "1", Integer.toString(41),
        "printDetailBrandTotal", "1", Integer.toString(46),
        "reversal", "3", Integer.toString(102),
        "mailPhoneOrderPin", "1", Integer.toString(44),
        "maxAuthCompPercent", "0", Integer.toString(67),
        "printTipBlank", "1", Integer.toString(45),
        "preAuthPass", "0", Integer.toString(68),
        "authCompPass", "0", Integer.toString(69),
        "amexEnhancedCtlCap", "0", Integer.toString(71),
        "amexCtlCap", "0", Integer.toString(72),
        "enableBypassPin", "1", Integer.toString(47),
        "enableOfflineTrans", "1", Integer.toString(48),
        "enableAutoCloseBatch", "1", Integer.toString(49),
        "autoCloseBatchTime", "0", Integer.toString(74),

        "egiftEnable", "3", Integer.toString(103),
        "gemsUrl", "0", Integer.toString(78),
        "gemsPurchaseEnable", "1", Integer.toString(50),
        "gemsCouponEnable", "3", Integer.toString(37),
        "gemsUser", "0", Integer.toString(80),
        "gemsPass", "0", Integer.toString(81),
        "qrTid", "0", Integer.toString(83),
        "qrUrl", "0", Integer.toString(84),
        "qrPayEnable", "3", Integer.toString(38),
        "qrRefundEnable", "3", Integer.toString(44),
        "qrUser", "0", Integer.toString(86),
        "qrPass", "0", Integer.toString(87),
        "qrQueryTimeOut", "1", Integer.toString(59),
        "auditSettleFormat", "1", Integer.toString(51),
        "enableKeepPreAuth", "1", Integer.toString(52),
        "keepPreAuthDays", "1", Integer.toString(53),

        "autoSwitchSimEnable", "1", Integer.toString(54),
        "checkSimBeforeTrans", "1", Integer.toString(55),
        "autoSimTelnetAddress", "0", Integer.toString(89),
        "autoSimTelnetPort", "0", Integer.toString(90),
        "autoSimResetTime", "0", Integer.toString(91),
        "autoSimInterval", "0", Integer.toString(92),

        "enableAuthCompPass", "1", Integer.toString(57),
        "enablePreAuthPass", "1", Integer.toString(58),
        "maxTransAmount", "0", Integer.toString(93),
        "enableAmexReport", "1", Integer.toString(60),
        "enableFixedTimezone", "1", Integer.toString(61),
        "enableInputRefundTransId", "1", Integer.toString(62),
        "maxRefundAmount", "0", Integer.toString(94),
        "maxTransAmtJOD", "0", Integer.toString(104),
        "maxTransAmtUSD", "0", Integer.toString(105),
        "maxTransAmtILS", "0", Integer.toString(106),
        "maxRefundAmtJOD", "0", Integer.toString(107),
        "maxRefundAmtUSD", "0", Integer.toString(108),
        "maxRefundAmtILS", "0", Integer.toString(109),

        "closeBatchByBrand", "1", Integer.toString(63),
        "printAuthByBrand", "1", Integer.toString(64),
        "batchTotalsForPreAuth", "1", Integer.toString(65),
        "printDeclinedTrans", "1", Integer.toString(66),
        "reversalQueryTrans", "1", Integer.toString(67),
        "enableEmptyBatch", "1", Integer.toString(68),
        "downloadParamTrigger", "1", Integer.toString(69),
        "enableAidlBatchSkipPaperCheck", "1", Integer.toString(78),
        "requestCardTimeout", "1", Integer.toString(79),
        "enableMdrFee", "1", Integer.toString(80),
        "localMdrPercent", "0", Integer.toString(102),
        "internationalMdrPercent", "0", Integer.toString(103),
        "enableMultiJOD", "1", Integer.toString(83),
        "enableMultiUSD", "1", Integer.toString(81),
        "enableMultiILS", "1", Integer.toString(82),
        "enableQrInPurchase", "1", Integer.toString(84),
        "enableTransIdBarcode", "1", Integer.toString(85),
        "enableCardInAuthComp", "1", Integer.toString(86),
        "enableMSR", "1", Integer.toString(87),
        "enableTTS", "1", Integer.toString(88),

        "forceSkipPIN", "1", Integer.toString(89)
    };

    /**
     * String param value check
     *
     * @param key config index of the string param
     * @param val new value want check
     * @return true: check pass    false: data error
     */
    private boolean checkParam(int key, String val) {
        // Used only by the HH:mm check for index 74.
        String regx;
        // Keys are string-store indexes from paramTable, e.g. 9 adminPass and 7, 54, 55 the super,
        // refund and reversal passwords.
        switch (key) {
            case 9:
                // adminPass must be exactly 8 characters that HexCodec.isNumeric accepts.
                if ((val.length() != 8) || !HexCodec.isNumeric(val)) {
                    return false;
                }
                break;
            case 7:
            case 54:
            case 55:
                // motoPass (66) has no case here, so it takes any non-empty value.
                if ((val.length() != 6) || !HexCodec.isNumeric(val)) {
                    return false;
                }
                break;
            case 13:
                // terminalCap must be 6 hex characters, checked by length before HexCodec.isHex.
                if ((val.length() != 6) || !HexCodec.isHex(val)) {
                    return false;
                }
                break;
            case 48:
                // addiCap must be 10 hex characters.
                if ((val.length() != 10) || !HexCodec.isHex(val)) {
                    return false;
                }
                break;
            case 71:
                // amexEnhancedCtlCap must be 8 hex characters.
                if ((val.length() != 8) || !HexCodec.isHex(val)) {
                    return false;
                }
                break;
            case 72:
            case 47:
                // amexCtlCap (72) and kernelConfig (47) must each be one hex byte of 2 characters.
                if ((val.length() != 2) || !HexCodec.isHex(val)) {
                    return false;
                }
                break;
            case 51:
            case 50:
            case 49:
                // TACDenial, TACOnline and TACDefault must be 10 hex characters; the Amex TACs at
                // 75 to 77 have no case and pass unchecked.
                if ((val.length() != 10) || !HexCodec.isHex(val)) {
                    return false;
                }
                break;
            case 46:
                // RiskManageData must be 16 hex characters.
                if ((val.length() != 16) || !HexCodec.isHex(val)) {
                    return false;
                }
                break;
            case 15:
            case 16:
                // countryCode and currencyCode accept 3 or 4 numeric characters.
                if (((val.length() != 3) && (val.length() != 4)) || !HexCodec.isNumeric(val)) {
                    return false;
                }
                break;
            case 58: //  fall through
            case 42:
            case 43:
            case 44:
            case 57:
            case 56:
            case 59:
            case 60:
            case 61:
            case 62:
            case 93:
                // The length test runs first and stops at the first failure, so Long.parseLong
                // only sees at most 12 characters that passed isNumeric; 999999999999 is the
                // largest 12-digit number.
                if (val.length() > 12 || !HexCodec.isNumeric(val) || Long.parseLong(val) > 999999999999L)
                    return false;
                break;
            case 52:
            case 53:
                if ((val.length() != 2) || !HexCodec.isHex(val)) {
                    return false;
                }
                break;
            case 63:
            case 65:
            case 67:
                try {
                    // dccFeePercent, maxTipPercent and maxAuthCompPercent pass when parseAmount
                    // returns without throwing; the log text names dccFeePercent for all three.
                    AmountFormatter.parseAmount(2, val);
                } catch (Exception e) {
                    Log.e("RemoteParamUpdate", "dccFeePercent parsed error");
                    e.printStackTrace();
                    return false;
                }
                break;
            case 74:
                // Exactly HH:mm on a 24-hour clock, "00:00" to "23:59"; "9:30" or "24:00" fail
                // because String.matches needs the whole value to match.
                regx = "(?:[01]\\d|2[0-3]):[0-5]\\d";
                if (!val.matches(regx)) return false;
                break;
            case 101:
                try {
                    // Returns at once instead of breaking; accepts H:mm-H:mm with one- or
                    // two-digit hours, e.g. "8:00-17:30", without comparing start and end.
                    return Pattern.compile("^([01]?[0-9]|2[0-3]):[0-5][0-9]-([01]?[0-9]|2[0-3]):[0-5][0-9]$")
                            .matcher(val).matches();
                } catch (Exception e) {
                    Log.e("RemoteParamUpdate", "hiddenMenuActiveTimeRange parsed error");
                    e.printStackTrace();
                    return false;
                }
            case 102:
            case 103:
                try {
                    // Non-numeric text throws NumberFormatException here and is handled like an
                    // out-of-range value; e.g. "0.015" passes, while "0", "1" and "1.5" fail.
                    BigDecimal decimal = new BigDecimal(val);
                    NumberFormat format = NumberFormat.getInstance(Locale.ENGLISH);
                    format.setRoundingMode(RoundingMode.HALF_UP);
                    format.format(decimal);
                    // MDR percent must lie strictly between 0 and 1
                    if (decimal.compareTo(BigDecimal.valueOf(1L)) >= 0
                            || decimal.compareTo(BigDecimal.valueOf(0L)) <= 0) {
                        // Thrown into the local catch so range failures share the parse failures'
                        // logging and false result.
                        throw new Exception("invalid MDR fee percent");
                    }
                } catch (Exception e) {
                    Log.e("RemoteParamUpdate", "MDR percent parsed error");
                    e.printStackTrace();
                    return false;
                }
                break;
        }
        // Keys with no case, e.g. merchantName at 0, pass with any non-empty value.
        return true;
    }
}
