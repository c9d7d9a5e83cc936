/*
 * Gives each payment API result a fixed code and English message. A constant carries both,
 * readable through getCode and getMessage. The static getMessage(int) turns a bare int result back
 * into text by scanning every constant, and any code with no constant reads as UnknownError.
 */
package com.brarovik.cup_lib.api;

/**
 * Result codes of the payment API. NoError is 0 and every error is negative (CupApi.error looks
 * up the message of a negative code). No caller gives the number of an error, so the errors are
 * numbered -1, -2, ... in the order below; each code is used once.
 */
public enum EnumTransErrCode {
    /**
     * Success: getMessage(0) returns this constant's "No error" text. UnknownError, just below,
     * also supplies the fallback text of getMessage(int).
     */
    NoError(0, "No error"),

    // general
    UnknownError(-1, "Unknown error"),
    ParaError(-2, "Parameter error"),
    Busy(-3, "Busy"),
    UserCancelled(-4, "User cancelled"),
    EndFailed(-5, "End failed"),
    TransUncompleted(-6, "Transaction uncompleted"),
    NotSupport(-7, "Not supported"),

    // original transaction and batch state
    SettleFirst(-8, "Settle first"),
    AlreadySettled(-9, "Already settled"),
    AlreadyComplete(-10, "Already completed"),
    CanFindOriginalTrans(-11, "Cannot find original transaction"),
    TransNotFound(-12, "Transaction not found"),
    TransAlreadyReversed(-13, "Transaction already reversed"),
    ReversalAdjustFirst(-14, "Reverse the adjustment first"),
    NoTransInTerminal(-15, "No transaction in terminal"),
    PanMisMatch(-16, "PAN mismatch"),
    TransDeclined(-17, "Transaction declined"),

    // amounts
    AmountZero(-18, "Amount is zero"),
    AmountOverLimit(-19, "Amount over limit"),
    RefundOverLimit(-20, "Refund over limit"),
    TipOverLimit(-21, "Tip over limit"),
    InsufficientBalance(-22, "Insufficient balance"),

    // passwords and PIN
    PasswordError(-23, "Password error"),
    OldPasswordError(-24, "Old password error"),
    NewPinMismatch(-25, "New PIN mismatch"),
    PinTimeout(-26, "PIN timeout"),
    PinpadError(-27, "PIN pad error"),

    // keys and MAC
    KeyDownloadError(-28, "Key download error"),
    KeyCheckError(-29, "Key check error"),
    DecryptKeyError(-30, "Decrypt key error"),
    ChecksumError(-31, "Checksum error"),
    MacSetError(-32, "MAC set error"),
    MacCheckError(-33, "MAC check error"),

    // host communication
    ConnectFailed(-34, "Connect failed"),
    CommReadTimeout(-35, "Communication read timeout"),
    LoginFail(-36, "Login failed"),

    // host message packing
    Pack8583Error(-37, "Pack 8583 error"),
    Unpack8583Error(-38, "Unpack 8583 error"),
    UnpackMsgtypeError(-39, "Unpack message type error"),
    UnpackProcessCodeError(-40, "Unpack processing code error"),
    UnpackAmountError(-41, "Unpack amount error"),
    UnpackTraceError(-42, "Unpack trace error"),
    UnpackTidError(-43, "Unpack TID error"),
    UnpackMidError(-44, "Unpack MID error"),
    UnpackPanError(-45, "Unpack PAN error"),
    UnpackSettleFlagError(-46, "Unpack settle flag error"),
    UnpackAIDError(-47, "Unpack AID error"),
    UnpackCAPKError(-48, "Unpack CAPK error"),

    // card reading
    OpenMsrError(-49, "Open MSR error"),
    OpenIcError(-50, "Open IC error"),
    InitIcError(-51, "Init IC error"),
    IcError(-52, "IC error"),
    ReadIcError(-53, "Read IC error"),
    ICPowerOnError(-54, "IC power on error"),
    RetryCardForPowerErr(-55, "Power on error, retry card"),
    RetryContact(-56, "Retry contact"),
    RePresentCard(-57, "Re-present card"),
    UseICCard(-58, "Use IC card"),
    MoreCard(-59, "More than one card"),
    CardRemoved(-60, "Card removed"),
    MifareCardDetected(-61, "MIFARE card detected"),
    TryOtherCard(-62, "Try other card"),
    SmartCardCMDError(-63, "Smart card command error"),

    // card checks
    ExpiryCard(-64, "Card expired"),
    BlackCard(-65, "Blacklisted card"),
    CardBlocked(-66, "Card blocked"),
    AppBlocked(-67, "Application blocked"),
    CardNotAccepted(-68, "Card not accepted"),
    NotAccepted(-69, "Not accepted"),
    CardNotSupported(-70, "Card not supported"),
    CardUnSupported(-71, "Card unsupported"),
    CardBinUnSupported(-72, "Card BIN unsupported"),
    GenAcError(-73, "Generate AC error"),
    DataMissing(-74, "Data missing"),

    // printer
    PrinterNoPaper(-75, "Printer out of paper"),

    // Tokmob
    TokmobQrHttpErr(-76, "Tokmob QR HTTP error"),
    TokmobQrManualCancel(-77, "Tokmob QR manually cancelled"),
    RedeemFailedAfterTrans(-78, "Redeem failed after transaction"),

    // AIDL requests
    AidlFormatErr(-79, "AIDL format error"),
    AidlAmtFormatErr(-80, "AIDL amount format error"),
    /**
     * This constant ends the list. A constant added after it needs a code no other constant uses,
     * or getMessage(int) returns whichever of the two comes first.
     */
    AidlAmtMismatch(-81, "AIDL amount mismatch");

    /**
     * The codes are distinct across all 82 constants, from 0 down to -81, so getMessage(int) can
     * stop at its first match without hiding another constant.
     */
    private final int code;
    private final String message;

    EnumTransErrCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * The instance message never falls back, since each constant has its own text; only the static
     * lookup below can return another constant's message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * The message of the constant with this code; a code without a constant gets the message of
     * UnknownError.
     */
    public static String getMessage(int code) {
        // values() returns a new array on each call, so every lookup allocates one and walks up to
        // 82 constants. For example, -19 is found at AmountOverLimit after twenty comparisons and
        // returns "Amount over limit".
        for (EnumTransErrCode errCode : values()) {
            if (errCode.code == code) {
                return errCode.message;
            }
        }
        // This line is reached for positive codes, codes below -81, or any other code with no
        // constant. getMessage(5) and getMessage(-82) both return "Unknown error", the same text
        // as a real -1, so the message alone cannot tell an unlisted code from UnknownError.
        return UnknownError.message;
    }
}
