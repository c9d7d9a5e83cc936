/*
 * Gathers the terminal's constants into one interface that also extends BusinessConstant and
 * ParamMapping, so a class implementing it sees every constant from all three unqualified. It
 * holds build flags, app names, capability bit masks, operator levels, card entry and reversal
 * codes, batch step codes, key types, date format bits and ISO 8583 field lengths.
 */
package com.brarovik.cup_lib.model;

import com.brarovik.cup_lib.business.BusinessConstant;

import app.batch.ParamMapping;

/**
 * Every field of an interface is implicitly public, static and final, so the unmarked fields from
 * FMT_YYYY onward are constants just like the ones that carry the modifiers.
 */
public interface Constant extends BusinessConstant, ParamMapping {
    /**
     * These are compile-time constants, and Java inlines their values into the classes that read
     * them, so after changing one every class that uses it must be recompiled.
     */
    public final static boolean debug = true;//判断是否是debug状态
    public final static boolean IsOfflineDemo = false;//是否是脱机演示版本
    public final static boolean IsTestCertification=false;//是否是测试认证版本

    public final static String APP_NAME_EN = "Bank Card Pay";
    public final static String APP_NAME = "银行卡支付";
    /**
     * Built by concatenating APP_NAME, so this is still a constant expression and changes whenever
     * APP_NAME does.
     */
    public final static String APP_NAME_DEMO = APP_NAME+"(脱机演示)";
    public final static String APP_NAME_DEMO_EN = APP_NAME_EN+"(demo)";
    public final static String APP_TITLE = "银联支付终端";
    public final static String APP_TITLE_EN = "Bank Card Pay";
    public final static String APP_VERSION = "321601";
    public final static String CERT_NUMBER = "3241";

    public final static int DEFAULT_TIMER_SECONDS = 60;
    public final static byte[] DEFAULT_KEY = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Each T_ value is a distinct single bit, so several can be OR'd into one int and tested with
     * &; for example T_NO_PINPAD | T_NO_RECEIPT is 0x000C, and (0x000C & T_NO_RECEIPT) != 0 is
     * true.
     */
    public final static int T_CHECK_INTO = 0x1000;
    public final static int T_NO_CONTACTLESS_CARD = 0x0400;
    public final static int T_NO_CONTACT_CARD = 0x0200;
    public final static int T_NO_MSR = 0x0100;
    public final static int T_SCAN = 0x0800;
    public final static int T_UPCASH = 0x0080;
    public final static int T_REV = 0x0020;
    public final static int T_ENTIRE_EMV = 0x0040;
    public final static int T_NO_LOGIN = 0x0010;
    public final static int T_NO_PINPAD = 0x0008;
    public final static int T_NO_RECEIPT = 0x0004;
    public final static int T_NO_CAPTURE = 0x0002;
    public final static int INVALID_ID = -1;
    public final static int GOT_NONE = 0;
    public final static int GOT_COMMON = 1;
    /**
     * GOT_ADMIN is 0x82 and GOT_SYSTEM is 0x84, so both share the 0x80 bit with GOT_ISMANAGER, and
     * a test of value & GOT_ISMANAGER is nonzero for all three.
     */
    public final static int GOT_ISMANAGER = 128;
    public final static int GOT_ADMIN = 130;
    public final static int GOT_SYSTEM = 132;
    /**
     * SVC_ values 1, 2 and 4 are separate bits, with SVC_NONE as zero.
     */
    public final static int SVC_NONE = 0;
    public final static int SVC_BEGIN = 1;
    public final static int SVC_RUNNING = 2;
    public final static int SVC_END = 4;
    public final static int CI_YES = 1;
    public final static int CI_NO = 0;
    public final static int ONLINE_SUCCESS = 1;
    public final static int ONLINE_DENIAL = 0;
    public final static int UNABLE_ONLINE = -1;
    public final static String OPID_ADMIN = "00";
    public final static String OPID_SYSTEM = "99";
    public final static byte MANUAL_ENTRY = 0x01;
    /**
     * The cast is needed because 0x90 is 144, which is above the byte maximum of 127, so the
     * stored value is -112; likewise 0x96 becomes -106, 0x98 becomes -104 and 0xA0 becomes -96. A
     * byte compared with an unsigned int such as 0x90 only matches after masking with & 0xFF.
     */
    public final static byte SWIPE_ENTRY = (byte) 0x90;
    public final static byte INSERT_ENTRY = 0x05;
    public final static byte QPBOC_ENTRY = 0x07;
    public final static byte SCAN_ENTRY = 0x03;
    public final static byte UPCARD_ENTRY = (byte) 0x96;
    public final static byte CONTACTLESS_ENTRY = (byte) 0x98;
    /**
     * This has the same byte value as CONTACTLESS_ENTRY, and REVERSAL_FOR_OTHER has the same value
     * as INSERT_ENTRY, so a reversal reason can't be told apart from an entry mode by its value
     * alone.
     */
    public final static byte REVERSAL_FOR_TIMEOUT = (byte) 0x98;
    public final static byte REVERSAL_FOR_MAC = (byte) 0xA0;
    public final static byte REVERSAL_FOR_OTHER = 0x06;
    public final static byte PROCESS_NORMAL = 0x03;
    public final static byte PROCESS_REVERSAL = 0x02;
    public final static byte PROCESS_OFFLINE = 0x08;
    public final static byte PROCESS_UPLOAD = 0x07;
    public final static byte PROCESS_PREPARE = 0x09;
    public final static int SMART_CARD_EVENT_INSERT_CARD = 0;
    public final static int SMART_CARD_EVENT_REMOVE_CARD = 1;
    public final static int SMART_CARD_EVENT_POWERON_ERROR = 9;
    public final static int SMART_CARD_EVENT_CONTALESS_HAVE_MORE_CARD = 10;
    public final static int SMART_CARD_EVENT_CONTALESS_ANTI_SHAKE = 11;
    public final static int CONTACTLESS_CARD_MIFARE_CARD_TAPPED = 13;

    /**
     * The batch codes run without gaps from 0x01 to 0x10, then BATCH_UPLOAD_END takes 0x11 and the
     * print steps take 0x12 to 0x15.
     */
    public final static byte BATCH_UPLOAD_CUP_MAG_OFFLINE = 0x01;
    public final static byte BATCH_UPLOAD_ABR_MAG_OFFLINE = 0x02;
    public final static byte BATCH_UPLOAD_CUP_PBOC_OFFLINE_SUCC = 0x03;
    public final static byte BATCH_UPLOAD_ABR_PBOC_OFFLINE_SUCC = 0x04;
    public final static byte BATCH_UPLOAD_MAG_ONLINE = 0x05;
    public final static byte BATCH_UPLOAD_CUP_MAG_ADVICE_REFUND = 0x06;
    public final static byte BATCH_UPLOAD_ABR_MAG_ADVICE_REFUND = 0x07;
    public final static byte BATCH_UPLOAD_CUP_MAG_ADVICE_AUTHSETTLE = 0x08;
    public final static byte BATCH_UPLOAD_ABR_MAG_ADVICE_AUTHSETTLE = 0x09;
    public final static byte BATCH_UPLOAD_CUP_PBOC_ADVICE_REFUND = 0x0A;
    public final static byte BATCH_UPLOAD_ABR_PBOC_ADVICE_REFUND = 0x0B;
    public final static byte BATCH_UPLOAD_CUP_PBOC_ADVICE_AUTHSETTLE = 0x0C;
    public final static byte BATCH_UPLOAD_ABR_PBOC_ADVICE_AUTHSETTLE = 0x0D;
    public final static byte BATCH_UPLOAD_PBOC_ONLINE = 0x0E;
    public final static byte BATCH_UPLOAD_PBOC_OFFLINE_FAIL = 0x0F;
    public final static byte BATCH_UPLOAD_PBOC_RISK = 0x10;

    public final static byte BATCH_UPLOAD_END = 0x11;
    public final static byte BATCH_PRINT_SETTLE = 0x12;
    public final static byte BATCH_PRINT_DETAIL_REPORT = 0x13;
    public final static byte BATCH_PRINT_UPLOAD_UNSUCCESS_REPORT = 0x14;
    public final static byte BATCH_PRINT_UPLOAD_DENIED_REPORT = 0x15;

    /**
     * This has the same value, 2, as UPLOAD_FAIL and as the offlineFlag value that
     * TptpBatchInfo.calcTrans skips.
     */
    public final static byte BATCH_EXCLUDED_FROM_TOTALS = 2;
    public final static byte UPLOAD_SUCCESS = 1;
    public final static byte UPLOAD_FAIL = 2;
    public final static byte UPLOAD_DENIED = 3;

    public static final byte STATUS_ERROR = 0x00;
    public static final byte STATUS_CONTINUE = 0x01;
    public static final byte STATUS_COMPLETION = 0x02;

    public final static byte PARAM_MAG = 0x00;
    public final static byte PARAM_CAPK = 0x01;
    public final static byte PARAM_AID = 0x02;
    public final static byte PARAM_BLACKLIST = 0x03;
    public final static byte HAVE_PIN = 0x10;
    public final static byte NO_PIN = 0x20;

    public final static byte PBOC_KERNAL = 0x01;
    public final static byte QPBOC_KERNAL = 0x02;
    public final static byte UPCASH_KERNAL = 0x03;

    /**
     * Stored as the signed byte -1, which is 0xFF as an unsigned byte.
     */
    public final static byte CARD_NONE = -1;
    public final static byte CARD_CONTACT = 0x01;
    public final static byte CARD_CONTACTLESS = 0x02;

    public final static byte OFFLINE_UPLOAD_MAG = (byte) 0;
    public final static byte OFFLINE_UPLOAD_PBOC = (byte) 1;
    public final static byte OFFLINE_UPLOAD_SCRIPT_RESULT = (byte) 2;

    public final static int CC_NORMAL = 0;
    public final static int CC_PAUSE = 1;
    public final static int CC_RESUME = 2;

    public final static byte SINGLE_KEY = (byte) 0;
    public final static byte DOUBLE_KEY = (byte) 1;
    public final static byte DOUBLE_KEY_SM4 = (byte) 2;

    public final static int MAX_PIN_RETRY = 3;

    /**
     * The four base format values are separate bits, so the combinations below are unions:
     * FMT_MMDD is 0x06, FMT_MMDDHHMMSS is 0x0E and FMT_YYYYMMDDHHMMSS is 0x0F. FMT_DELIMETER at
     * 0x80 lies outside all of them, so it can be OR'd onto any of them.
     */
    int FMT_YYYY = 0x01;
    int FMT_MM = 0x02;
    int FMT_DD = 0x04;
    int FMT_HHMMSS = 0x08;
    int FMT_MMDD = FMT_MM | FMT_DD;
    int FMT_MMDDHHMMSS = FMT_MM | FMT_DD | FMT_HHMMSS;
    int FMT_YYYYMMDDHHMMSS = FMT_YYYY | FMT_MMDD | FMT_HHMMSS;
    int FMT_DELIMETER = 0x80;

    int ISO8583_LENGTH_LEN = 2;
    int ISO8583_HEADER_LEN = 2;
    int ISO8583_APDU_LEN = 0;
    int ISO8583_TPDU_LEN = 0;
    int ISO8583_MSGID_LEN = 4;
    int ISO8583_MAC_LEN = 8;


    public final static int AIDL_AIDL_BARCODE_QRCODE_TYPE = 2000;
}
