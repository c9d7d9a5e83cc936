/*
 * Lists the validation rules that the text watchers apply to input fields. Each constant pairs two
 * regular expressions with an error string resource and a set of InputType flags. inputPattern
 * must hold for every partial value while typing, so for most rules it accepts the empty string,
 * while fullMatchPattern describes a complete value. The watchers compile the patterns on each
 * use, read errorMessageRes only when a rollback leaves text failing fullMatchPattern, and never
 * roll back edits under any.
 */
package app.validation;

import android.text.InputType;

import com.brarovik.paywizard.demo.R;

/**
 * Where inputPattern rejects the empty string, as in port, maxTransStore or CommTimeout, the first
 * character typed into an empty field is never rolled back, since rollback requires the previous
 * text to match inputPattern. Several full patterns encode numeric ranges: CardTimeout accepts 0
 * and 10–999, KeyIndex 0–49 with an optional leading zero, PreAuthKeepDays 4–9, 14–19 and 20, and
 * Percent accepts "0", "0.25" and "1" but not "1.0".
 */
public enum InputRule {
    /**
     * 输入无限制
     */
    any("^[\\s\\S]*$", "^[\\s\\S]*$", -1, InputType.TYPE_CLASS_TEXT),
    /**
     * 不能为空
     */
    notEmpty("^[\\s\\S]*$", "^[\\s]*[\\S]+[\\s\\S]*$", R.string.str_regularly_not_empty, InputType.TYPE_CLASS_TEXT),

    /**
     * 普通密码,不能为空
     */
    NormalPass("^[\\s\\S]*$","^[\\s]*[\\S]+[\\s\\S]*$", R.string.str_regularly_not_empty, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD),

    /**
     * 6位超级密码,只能是数字
     */
    superPass("^[0-9]{0,6}$", "^[0-9]{6}$", R.string.str_regularly_superpassw, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD),

    /**
     * mid
     */
    mid("^[a-zA-Z0-9]{0,30}$", "^[a-zA-Z0-9]{0,30}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),

    /**
     * tid
     */
    tid("^[a-zA-Z0-9]{0,30}$", "^[a-zA-Z0-9]{0,30}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),

    /**
     * mcc
     */
    mcc("^[0-9]{0,4}$", "^[0-9]{2,4}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),

    /**
     * 国家代码
     */
    countryCode("^[0-9]{0,4}$", "^[0-9]{2,4}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),

    /**
     * 货币代码
     */
    currencyCode("^[0-9]{0,4}$", "^[0-9]{2,4}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),

    /**
     * AuthCode
     */
    AuthCode("^[0-9]{0,6}$", "^[0-9]{6,6}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),
    /**
     * TerminalType
     */
    TerminalType("^[a-fA-F0-9]{0,2}$", "^[a-fA-F0-9]{2,2}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),

    /**
     * amount0
     */
    amount0("^[0-9]{0,12}$", "(^[0-9]{1,12}$)|(^$)", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL),

    /**
     * amount1
     */
    amount1("^[0-9]{0,11}([.][0-9]{0,1})?$", "(^[0-9]{1,11}[.][0-9]{0,1}|[0-9]{1,12}$)|(^$)", R.string.str_regularly_amount, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL),

    /**
     * amount
     */
    amount("^[0-9]{0,10}([.][0-9]{0,2})?$", "(^[0-9]{1,10}[.][0-9]{1,2}|[0-9]{1,10}$)|(^$)", R.string.str_regularly_amount, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL),

    /**
     * amount3
     */
    amount3("^[0-9]{0,9}([.][0-9]{0,3})?$", "(^[0-9]{1,9}[.][0-9]{1,3}|[0-9]{1,9}$)|(^$)", R.string.str_regularly_amount3, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL),

    /**
     * Capability
     */
    Capability("^[a-fA-F0-9]{0,6}$", "^[a-fA-F0-9]{6,6}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),
    /**
     * AddiCapability
     */
    AddiCapability("^[a-fA-F0-9]{0,10}$", "^[a-fA-F0-9]{10,10}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),

    /**
     * RiskData
     */
    RiskData("^[a-fA-F0-9]{0,16}$", "^[a-fA-F0-9]{16,16}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),
    /**
     * KernelCfg
     */
    KernelCfg("^[a-fA-F0-9]{0,2}$", "^[a-fA-F0-9]{2,2}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),
    /**
     * TacData
     */
    TacData("^[a-fA-F0-9]{0,10}$", "^[a-fA-F0-9]{10}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),
    /**
     * EnhancedCtlCapability
     */
    EnhancedCtlCapability("^[a-fA-F0-9]{0,8}$", "^[a-fA-F0-9]{8,8}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),

    /**
     * 批次号
     */
    batch("^[0-9]{0,6}$", "^[0-9]{1,6}$", R.string.str_regularly_batch, InputType.TYPE_CLASS_NUMBER),

    /**
     * 凭证号
     */
    trace("^[0-9]{0,6}$", "^[0-9]{1,6}$", R.string.str_regularly_trace, InputType.TYPE_CLASS_NUMBER),

    /**
     * 卡有效期
     */
    expirydate("^[0-9]{0,4}$", "^[0-9]{2}([0][1-9]|[1][0-2])$", R.string.str_regularly_deadline, InputType.TYPE_CLASS_NUMBER),

    /**
     * 卡有效期MMYY格式
     */
    expirydateMMYY("^[0-9]{0,4}$", "^([0][1-9]|[1][0-2])[0-9]{2}$", R.string.str_regularly_mmyy, InputType.TYPE_CLASS_NUMBER),

    /**
     * 原始交易日期
     */
    olddate("^[0-9]{0,4}$", "^([0][0-9]|[1][0-2])([0-2][0-9]|[3][0-1])$", R.string.str_regularly_original_date, InputType.TYPE_CLASS_NUMBER),

    /**
     * 原始交易日期和时间
     */
    olddatetime("^[0-9]{0,10}$", "^([0][0-9]|[1][0-2])([0-2][0-9]|[3][0-1])([0-1][0-9]|[2][0-4])([0-5][0-9]|[6]0)([0-5][0-9]|[6]0)$", R.string.str_regularly_original_date_time, InputType.TYPE_CLASS_NUMBER),

    /**
     * 交易重试次数
     */
    transRetryTimes("^[1-3]{1}$", "^[1-3]{1}$", R.string.str_regularly_trans_retry_times, InputType.TYPE_CLASS_NUMBER),

    /**
     * 交易最大存储数
     */
    maxTransStore("^[1-9][0-9]{0,4}$", "^[1-9][0-9]{2,4}$", R.string.str_regularly_max_trans_store, InputType.TYPE_CLASS_NUMBER),

    /**
     * Ti风控百分比
     */
    tiPratio("^[1-9][0-9]?$", "^[1-9][0-9]?$", R.string.str_regularly_ti_pratio, InputType.TYPE_CLASS_NUMBER),

    /**
     * IP地址(域名)
     */
    ip(".*", "(^(?=^.{3,255}$)[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+$)|((((\\d{1,2})|(1\\d{2})|(2[0-4]\\d)|(25[0-5]))\\.){3}((\\d{1,2})|(1\\d{2})|(2[0-4]\\d)|(25[0-5])))",R.string.str_regularly_ip, InputType.TYPE_CLASS_TEXT),

    /**
     * 端口号
     */
    port("^[1-9][0-9]{0,4}$", "^[1-9][0-9]{0,4}$", R.string.str_regularly_post, InputType.TYPE_CLASS_NUMBER),

    /**
     * tpdu
     */
    tpdu("^[0-9]{0,10}$", "^[0-9]{0,10}$", R.string.str_regularly_tpdu, InputType.TYPE_CLASS_NUMBER),

    /**
     * 通讯超时
     */
    CommTimeout("^([1-9]\\d|[1-9]\\d{2,5})$", "^([1-9]\\d|[1-9]\\d{2,5})$", R.string.str_regularly_comm_timeout, InputType.TYPE_CLASS_NUMBER),

    /**
     * 卡片操作超时
     */
    CardTimeout("^(0|1[0-9]|[2-9]\\d|[1-9]\\d{2})$", "^(0|1[0-9]|[2-9]\\d|[1-9]\\d{2})$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),

    /**
     * KeyClear
     */
    KeyClear("^[a-zA-Z0-9]{0,32}$", "^[a-zA-Z0-9]{32}$", R.string.str_regularly_key_clear, InputType.TYPE_CLASS_TEXT),

    /**
     * Key Index
     */
    KeyIndex("^[0-9]{0,2}$", "^((0)?[0-9]|[1-4][0-9])$", R.string.str_regularly_key_index, InputType.TYPE_CLASS_NUMBER),

    /**
     * OpterId
     */
    OpterId("^[0-9]{0,2}$", "^[0-9]{2}$", R.string.str_regularly_opter_id, InputType.TYPE_CLASS_NUMBER),

    /**
     * OpterPass
     */
    OpterPass("^[0-9]{0,8}$", "^[0-9]{4,8}$", R.string.str_regularly_all_opter_pass, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD),

    /**
     * Phone
     */
    Phone("^[0-9]{0,11}$", "^[0-9]{11}$", R.string.str_regularly_phone_number, InputType.TYPE_CLASS_NUMBER),

    /**
     * Pan
     */
    Pan("^[0-9]{0,19}$", "^[0-9]{12,19}$", R.string.str_regularly_pan, InputType.TYPE_CLASS_NUMBER),

    /**
     * RRN
     */
    RRN("^[0-9]{0,12}$", "^[0-9]{12}$", R.string.str_regularly_rrn, InputType.TYPE_CLASS_NUMBER),

    /**
     * adminPass 管理员密码
     */
    adminPass("^[0-9]{0,8}$", "^[0-9]{8}$", R.string.str_regularly_adminpassw, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD),

    /**
     * InvoiceNum
     */
    InvoiceNum("^[0-9]{0,12}$", "^[0-9]{12}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),
    /**
     * SequenceNum
     */
    SequenceNum("^[0-9]{0,9}$", "^[0-9]{9}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),
    /**
     * SystemKeyIdx
     */
    SystemKeyIdx("^[0-9]{0,5}$", "^[0-9]{1,5}$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_NUMBER),

    /**
     * 百分比
     */
    Percent("^([0]([.][0-9]{0,2})?)|[1]$", "^([0]([.][0-9]{0,2})?)|[1]$", R.string.str_regularly_percent, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL),

    /**
     * 手机号前缀
     */
    PhonePrefix("^[0-9]{0,3}$", "^[0-9]{1,3}$", R.string.str_regularly_phone_prefix, InputType.TYPE_CLASS_NUMBER),

    /**
     * Accepts any 1 to 12 digits, e.g. "42"; an empty field fails fullMatchPattern, unlike the
     * amount rules whose (^$) branch accepts it.
     */
    AccountNumber("^[0-9]{0,12}$", "^[0-9]{1,12}$", R.string.str_regularly_account, InputType.TYPE_CLASS_NUMBER),

    /**
     * 交易ID
     */
    QrTransId("^[0-9]{0,12}$", "^[0-9]{1,12}$", R.string.str_regularly_qr_trans_id_error, InputType.TYPE_CLASS_NUMBER),

    /**
     * 预授权保留天数
     */
    PreAuthKeepDays("^[0-9]{0,2}$", "^((1)?[4-9]|20)$", R.string.str_regularly_keep_day, InputType.TYPE_CLASS_NUMBER),


    /**
     * 分钟数
     */
    Minutes("^[1-9][0-9]{0,4}$", "^[1-9][0-9]{0,4}$", R.string.str_regularly_minute, InputType.TYPE_CLASS_NUMBER),

    Url("^[\\s\\S]*$", "^(?=^.{3,255}$)(http(s)?:\\/\\/)?(www\\.)?[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+(:\\d+)*(\\/\\w+\\.\\w+)*$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),
    /**
     * While typing, up to 11 characters of digits, '-' and ':' are allowed; the complete value is
     * two 24-hour H:MM or HH:MM times joined by '-', so "9:05-18:30" passes and "24:00-01:00"
     * fails.
     */
    TimeRange("^[0-9-:]{0,11}$", "^([01]?[0-9]|2[0-3]):[0-5][0-9]-([01]?[0-9]|2[0-3]):[0-5][0-9]$", R.string.str_regularly_wrong, InputType.TYPE_CLASS_TEXT),
    ;

    /**
     * Stores the four values as given; nothing is checked or compiled here.
     */
    InputRule(String inputPattern, String fullMatchPattern, int errorMessageRes, int inputType) {
        this.inputPattern = inputPattern;
        this.fullMatchPattern = fullMatchPattern;
        this.errorMessageRes = errorMessageRes;
        this.inputType = inputType;

    }

    /**
     * Checked on every keystroke, so it must admit each prefix of a valid value: amount's pattern
     * lets "12." through so a decimal can be typed, though its fullMatchPattern needs "12.5".
     */
    public final String inputPattern;
    /**
     * Describes a finished value and is checked only against the text a rollback restores.
     * expirydate requires the last two of four digits to be 01–12, so "0913" fails and "0912"
     * passes.
     */
    public final String fullMatchPattern;
    /**
     * String resource id of the error text; any uses -1, which is never looked up because the
     * watchers skip rollback for any.
     */
    public final int errorMessageRes;
    /**
     * android.text.InputType class and variation flags OR-ed together, e.g. superPass combines
     * TYPE_CLASS_NUMBER with TYPE_NUMBER_VARIATION_PASSWORD.
     */
    public final int inputType;
}
