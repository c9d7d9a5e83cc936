/*
 * Collects the integer codes for business modes, transaction types, print jobs, queries and upload
 * steps as interface constants, grouped by inline comments. The values are compared by number
 * alone, and the mode codes reuse numbers that the transaction codes also take. A code is only
 * meaningful together with the group the caller expects it to belong to.
 */
package com.brarovik.cup_lib.business;

public interface BusinessConstant {
    // BUSINESS
    int BSS_NORMAL = 1;
    /**
     * BSS codes 1 to 3 share their values with B_TRAN_PURCHASE, B_TRAN_PRE_AUTH and
     * B_TRAN_PRE_AUTH_COMP, so one switch statement cannot hold case labels from both groups.
     */
    int BSS_AUTORUN = 2;
    int BSS_AIDL = 3;
    /**
     * 10000 is taken by no other constant here.
     */
    int B_USELESS = 10000;
    int B_AIDL_GET_POS_INFO = 999;
    // /< BUSINESS CODE>
    int B_TRAN_PURCHASE = 1;
    int B_TRAN_PRE_AUTH = 2;
    int B_TRAN_PRE_AUTH_COMP = 3;
    int B_TRAN_DEPOSIT = 4;
    int B_TRAN_CASHADVANCE = 5;
    int B_TRAN_CARD_VERIFY = 6;
    int B_TRAN_BALANCE = 7;
    int B_TRAN_PURCHASE_CASHBACK = 8;
    int B_TRAN_PURCHASE_ADJUSTMENT = 9;
    int B_TRAN_DEPOSIT_ADJUSTMENT = 10;
    int B_TRAN_CASH_ADVANCE_ADJUSTMENT = 11;
    int B_TRAN_AUTH_INCREMENT = 12;
    int B_TRAN_FEE_CALC = 13;
    int B_TRAN_PURCHASE_CANCEL = 14;
    int B_TRAN_PRE_CHECK = 15;
    int B_TRAN_PAYMENT = 16;
    int B_TRAN_CASH_PAYMENT = 17;
    int B_TRAN_MINI_STATE = 18;
    int B_TRAN_MERCHANDISE_RETURN = 19; 
    int B_TRAN_MERCHANDISE_RETURN_ADJUST = 20; 
    int B_TRAN_CLOSE_BATCH = 21; 
    int B_TRAN_CLOSE_SHIFT = 22;
    int B_TRAN_CLOSE_DAY = 23;
    int B_TRAN_BATCH_SUBTOTALS = 24;
    int B_TRAN_SHIFT_SUBTOTALS = 25;
    int B_TRAN_DAY_SUBTOTALS = 26;
    int B_TRAN_PIN_CHANGE = 27; 
    int B_TRAN_DCC = 28;
    int B_TRAN_GET_RATES = 29;
    int B_TRAN_MAIL_PHONE_ORDER = 30; 
    //tokmob
    int B_TRAN_TOKMOB_LOGIN = 32;
    /**
     * The tokmob codes run from 32 to 45 without a gap; 31 is not assigned.
     */
    int B_TRAN_TOKMOB_EARN = 33;
    int B_TRAN_TOKMOB_GETREDEEM = 34;
    int B_TRAN_TOKMOB_REDEEM = 35;
    int B_TRAN_TOKMOB_GETCOUPON = 36;
    int B_TRAN_TOKMOB_COUPON_REDEEM = 37;
    int B_TRAN_TOKMOB_QR_PAY = 38;
    int B_TRAN_TOKMOB_QR_CANCEL = 39;
    int B_TRAN_TOKMOB_QR_GET = 40;
    int B_TRAN_TOKMOB_QR_STATUS_CHECK = 41;
    int B_TRAN_TOKMOB_QR_AUTO_CANCEL = 42;
    int B_TRAN_TOKMOB_QR_SELECT = 43; 
    int B_TRAN_TOKMOB_QR_REFUND = 44;
    int B_TRAN_SCAN_QR = 45;
    /**
     * Codes 100 to 104 are declared out of numeric order, with 104 listed before 103, so check
     * values rather than position when adding a new code.
     */
    int B_TRAN_REFUND = 100;
    int B_TRAN_VOID_SALE = 101;
    int B_TRAN_REVERSAL = 102;
    int B_TRAN_AUTO_REVERSAL = 104;
    int B_TRAN_E_GIFT = 103;
    /**
     * Codes 54 to 73 are listed out of order and leave numbers such as 60 unassigned; a new code
     * must avoid the 1 to 45 block as well.
     */
    int B_TRAN_VERIFY_CAR_PAN = 55;
    int B_TRAN_LOGIN = 56;
    int B_TRAN_LOGOUT = 57;
    int B_TRAN_HANDSHAKE = 58;
    int B_TRAN_SETTLE = 59;
    int B_TRAN_DOWN_TMK = 61;
    int B_TRAN_READ_CARD_TOKEN = 54;
    int B_TRAN_DOWN_PARAM = 69;
    int B_TRAN_DOWN_CAPK = 72;
    int B_TRAN_DOWN_AID = 73;
    int B_TRAN_TESTING = 10047;
    int B_TRAN_UPSTATUS = 10048;
    int B_TRAN_DOWN_BLACKLIST = 10049;
    // 打印
    int B_PRINT_LAST_TRANS = 147; //打印末笔单据
    int B_PRINT_ANY_TRANS = 152; //打印任意单据
    int B_PRINT_DETAIL_REPORT = 153; //打印详细报表
    int B_PRINT_TOTAL_REPORT = 154; //打印总计报表
    int B_PRINT_SETTLE_REPORT = 155; //打印结算报表
    int B_PRINT_PARAM = 156; //打印参数报表
    int B_PRINT_CURRENT_TRANS = 157; //打印当前交易报表
    int B_PRINT_AMEX_TOTAL = 158; //amex打印总计报表
    int B_PRINT_AMEX_DETAIL = 159; //amex打印详细报表
    int B_PRINT_ARAB_AUDIT_REPORT = 160;
    int B_PRINT_ARAB_SETTLE_REPORT = 161;
    int B_PRINT_TOKMOB_QR_DETAIL = 162;
    int B_PRINT_TOKMOB_QR_REPORT = 163;
    int B_PRINT_TOKMOB_GEMS_DETIAL = 164;
    int B_PRINT_TOKMOB_GEMS_REPORT = 165;
    int B_PRINT_PRE_AUTH_REPORT = 166;
    /**
     * Declared among the print codes, taking 167, the next number after B_PRINT_PRE_AUTH_REPORT,
     * though its name marks it as a transaction code.
     */
    int B_TRAN_BATCH_SUBTOTALS_PRE_AUTH = 167;

    // 查询
    int B_QUERY_CARD_RECORD = 10050;
    int B_QUERY_LOAD_RECORD = 10051;
    int B_QUERY_CARD_BALANCE = 10052;

    /**
     * The UPCASH and MAG load codes fill the contiguous block 10080 to 10089.
     */
    int B_TRAN_UPCASH_SALE = 10080;
    int B_TRAN_UPCASH_REFUND = 10081;
    int B_TRAN_UPCASH_LOAD_CASH = 10082;
    int B_TRAN_UPCASH_VOID_LOAD_CASH = 10083;
    int B_TRAN_UPCASH_LOAD_ALLOCATED = 10084;
    int B_TRAN_UPCASH_LOAD_UNALLOCATED = 10085;
    int B_TRAN_MAG_LOAD_CHECK = 10086;
    int B_TRAN_MAG_LOAD_CASH = 10087;
    int B_TRAN_MAG_LOAD_CASH_CON = 10088;
    int B_TRAN_MAG_LOAD_ACCOUNT = 10089;

    //上传下载
    int B_TRAN_UPLOAD_TRANS = 140;
    int B_TRAN_UPLOAD_FINISH = 141;
    int B_TRAN_UPLOAD_OFFLINE = 142;
    int B_TRAN_UPLOAD_MAG_OFFLINE = 10100;
    int B_TRAN_UPLOAD_PBOC_OFFLINE = 10101;
    /**
     * Codes 10102 to 10104 are declared in reverse order; the batch-upload codes then continue
     * from 10105 up to B_TRAN_BATCH_END at 10113.
     */
    int B_TRAN_BATCH = 10104; //批处理
    int B_TRAN_UPLOAD_SIGN = 10103; //上送电子签名
    int B_TRAN_UPLOAD_SCRIPT_RESULT = 10102; //上送脚本结果
    int B_TRAN_BATCH_UPLOAD_MAG_OFFLINE = 10105;
    int B_TRAN_BATCH_UPLOAD_PBOC_OFFLINE_SUCC = 10106;
    int B_TRAN_BATCH_UPLOAD_MAG_ONLINE = 10107;
    int B_TRAN_BATCH_UPLOAD_MAG_ADVICE = 10108;
    int B_TRAN_BATCH_UPLOAD_PBOC_ADVICE = 10109;
    int B_TRAN_BATCH_UPLOAD_PBOC_ONLINE = 10110;
    int B_TRAN_BATCH_UPLOAD_PBOC_OFFLINE_FAIL = 10111;
    int B_TRAN_BATCH_UPLOAD_PBOC_RISK = 10112;
    int B_TRAN_BATCH_END = 10113;
}
