/*
 * Turns a transaction's standard response code into a category and code pair, or into null when no
 * answer can be given. map() trims the input and tests it against the approved set first, then
 * treats "FF" as no answer. A negative integer is looked up in the local error table, keyed by the
 * EnumTransErrCode codes, and any other string is looked up unchanged in the host table. Both
 * tables are built once when the object is initialized and only read afterwards, so calls share no
 * changing state and can run in any order.
 */
package com.brarovik.tptp.service

import com.brarovik.cup_lib.api.EnumTransErrCode
import com.brarovik.payment.aidl.GlobalAidlRequest

/**
 * The two tables are private and only read through map(), so each input string always gives the
 * same result.
 */
object UnifiedAidlResponseMapper {

    /**
     * Every non-null result from map() carries one of these five category strings, set by the
     * helper that wraps each table entry.
     */
    const val CATEGORY_APPROVED = "APPROVED"
    const val CATEGORY_HARD_DECLINE = "HARD_DECLINE"
    const val CATEGORY_SOFT_DECLINE = "SOFT_DECLINE"
    const val CATEGORY_SYSTEM_ERROR = "SYSTEM_ERROR"
    const val CATEGORY_TERMINAL_ERROR = "TERMINAL_ERROR"

    /**
     * Many host and local codes fall into one of these codes, so a caller cannot recover the raw
     * code from a UnifiedResponse.
     */
    const val CODE_APPROVED = "APPROVED"
    const val CODE_REVERSAL_SUCCESS = "REVERSAL_SUCCESS"
    const val CODE_DECLINE_INSUFFICIENT_FUNDS = "DECLINE_INSUFFICIENT_FUNDS"
    const val CODE_DECLINE_INCORRECT_PIN = "DECLINE_INCORRECT_PIN"
    const val CODE_DECLINE_PICK_UP_CARD = "DECLINE_PICK_UP_CARD"
    const val CODE_DECLINE_EXPIRED_CARD = "DECLINE_EXPIRED_CARD"
    const val CODE_DECLINE_DO_NOT_HONOR = "DECLINE_DO_NOT_HONOR"
    const val CODE_ERROR_TIMEOUT = "ERROR_TIMEOUT"
    const val CODE_DECLINE_EXCEEDS_LIMIT = "DECLINE_EXCEEDS_LIMIT"
    const val CODE_ERROR_ROUTING_UNAVAILABLE = "ERROR_ROUTING_UNAVAILABLE"
    const val CODE_DECLINE_INVALID_AMOUNT = "DECLINE_INVALID_AMOUNT"
    const val CODE_DECLINE_CVV_FAILED = "DECLINE_CVV_FAILED"
    const val CODE_DECLINE_INVALID_CARD = "DECLINE_INVALID_CARD"
    const val CODE_DECLINE_NOT_PERMITTED = "DECLINE_NOT_PERMITTED"
    const val CODE_DECLINE_DUPLICATE_TXN = "DECLINE_DUPLICATE_TXN"
    const val CODE_ERROR_MAC_KEY_SYNC = "ERROR_MAC_KEY_SYNC"
    const val CODE_ERROR_SYSTEM_MALFUNCTION = "ERROR_SYSTEM_MALFUNCTION"
    const val CODE_ERROR_FORMAT_INVALID = "ERROR_FORMAT_INVALID"
    const val CODE_DECLINE_FRAUD_LOST_STOLEN = "DECLINE_FRAUD_LOST_STOLEN"
    const val CODE_HW_ERR_ICC_INIT_FAILED = "HW_ERR_ICC_INIT_FAILED"
    const val CODE_HW_ERR_MSR_FAILED = "HW_ERR_MSR_FAILED"
    const val CODE_HW_ERR_PRINTER_OUT_OF_PAPER = "HW_ERR_PRINTER_OUT_OF_PAPER"
    const val CODE_HW_ERR_READ_TIMEOUT = "HW_ERR_READ_TIMEOUT"
    const val CODE_HW_ERR_PINPAD = "HW_ERR_PINPAD"

    /**
     * A data class, so two results with the same category and code compare equal.
     */
    data class UnifiedResponse(val category: String, val code: String)

    /**
     * Each helper fixes the category, so an entry's category comes from the helper that wraps it
     * and not from the code name.
     */
    private fun approved(code: String) = UnifiedResponse(CATEGORY_APPROVED, code)
    private fun soft(code: String) = UnifiedResponse(CATEGORY_SOFT_DECLINE, code)
    private fun hard(code: String) = UnifiedResponse(CATEGORY_HARD_DECLINE, code)
    private fun system(code: String) = UnifiedResponse(CATEGORY_SYSTEM_ERROR, code)
    private fun terminal(code: String) = UnifiedResponse(CATEGORY_TERMINAL_ERROR, code)

    /**
     * Matching uses the whole trimmed string, with no padding. "00" and "000" are both approved,
     * but "0" and "0000" are not in the set and fall through to the later checks.
     */
    private val approvedCodes = setOf("000", "001", "003", "004", "007", "010", "00")

    /**
     * Keys are matched as exact strings, so leading zeros change the result. "51" gives
     * insufficient funds, while "051" gives expired card. Two-digit and three-digit codes share
     * this one table.
     */
    private val hostMappings: Map<String, UnifiedResponse> = hashMapOf(
        "076" to soft(CODE_DECLINE_INSUFFICIENT_FUNDS),
        "116" to soft(CODE_DECLINE_INSUFFICIENT_FUNDS),
        "51" to soft(CODE_DECLINE_INSUFFICIENT_FUNDS),
        "057" to hard(CODE_DECLINE_PICK_UP_CARD),
        "151" to hard(CODE_DECLINE_PICK_UP_CARD),
        "41" to hard(CODE_DECLINE_PICK_UP_CARD),
        "051" to soft(CODE_DECLINE_EXPIRED_CARD),
        "101" to soft(CODE_DECLINE_EXPIRED_CARD),
        "54" to soft(CODE_DECLINE_EXPIRED_CARD),
        "059" to hard(CODE_DECLINE_DO_NOT_HONOR),
        "107" to hard(CODE_DECLINE_DO_NOT_HONOR),
        "05" to hard(CODE_DECLINE_DO_NOT_HONOR),
        "074" to system(CODE_ERROR_TIMEOUT),
        "306" to system(CODE_ERROR_TIMEOUT),
        "82" to system(CODE_ERROR_TIMEOUT),
        "052" to soft(CODE_DECLINE_INCORRECT_PIN),
        "201" to soft(CODE_DECLINE_INCORRECT_PIN),
        "900" to soft(CODE_DECLINE_INCORRECT_PIN),
        "901" to soft(CODE_DECLINE_EXPIRED_CARD),
        "095" to soft(CODE_DECLINE_EXCEEDS_LIMIT),
        "082" to soft(CODE_DECLINE_EXCEEDS_LIMIT),
        "205" to soft(CODE_DECLINE_INVALID_AMOUNT),
        "210" to soft(CODE_DECLINE_CVV_FAILED),
        "211" to soft(CODE_DECLINE_CVV_FAILED),
        "050" to hard(CODE_DECLINE_DO_NOT_HONOR),
        "053" to hard(CODE_DECLINE_DO_NOT_HONOR),
        "055" to hard(CODE_DECLINE_DO_NOT_HONOR),
        "056" to hard(CODE_DECLINE_DO_NOT_HONOR),
        "063" to hard(CODE_DECLINE_DO_NOT_HONOR),
        "064" to hard(CODE_DECLINE_DO_NOT_HONOR),
        "811" to hard(CODE_DECLINE_DO_NOT_HONOR),
        "058" to hard(CODE_DECLINE_INVALID_CARD),
        "075" to hard(CODE_DECLINE_INVALID_CARD),
        "100" to hard(CODE_DECLINE_INVALID_CARD),
        "105" to hard(CODE_DECLINE_INVALID_CARD),
        "200" to hard(CODE_DECLINE_INVALID_CARD),
        "909" to hard(CODE_DECLINE_FRAUD_LOST_STOLEN),
        "085" to hard(CODE_DECLINE_NOT_PERMITTED),
        "209" to hard(CODE_DECLINE_NOT_PERMITTED),
        "959" to hard(CODE_DECLINE_NOT_PERMITTED),
        "078" to hard(CODE_DECLINE_DUPLICATE_TXN),
        "106" to hard(CODE_DECLINE_DUPLICATE_TXN),
        "810" to system(CODE_ERROR_TIMEOUT),
        "820" to system(CODE_ERROR_ROUTING_UNAVAILABLE),
        "898" to system(CODE_ERROR_MAC_KEY_SYNC),
        "899" to system(CODE_ERROR_MAC_KEY_SYNC),
        "062" to system(CODE_ERROR_FORMAT_INVALID),
        "069" to system(CODE_ERROR_FORMAT_INVALID),
        "800" to system(CODE_ERROR_FORMAT_INVALID),
        "882" to system(CODE_ERROR_SYSTEM_MALFUNCTION),
        "995" to system(CODE_ERROR_SYSTEM_MALFUNCTION)
    )

    /**
     * Keys are the Int code of each EnumTransErrCode entry. map() reads this table only after the
     * input parses to a negative integer. If two entries share a code value, hashMapOf keeps the
     * later pair.
     */
    private val localMappings: Map<Int, UnifiedResponse> = hashMapOf(
        EnumTransErrCode.AmountZero.code to soft(CODE_DECLINE_INVALID_AMOUNT),
        EnumTransErrCode.AidlAmtFormatErr.code to soft(CODE_DECLINE_INVALID_AMOUNT),
        EnumTransErrCode.AmountOverLimit.code to soft(CODE_DECLINE_EXCEEDS_LIMIT),
        EnumTransErrCode.RefundOverLimit.code to soft(CODE_DECLINE_EXCEEDS_LIMIT),
        EnumTransErrCode.TipOverLimit.code to soft(CODE_DECLINE_EXCEEDS_LIMIT),
        EnumTransErrCode.InsufficientBalance.code to soft(CODE_DECLINE_INSUFFICIENT_FUNDS),
        EnumTransErrCode.PasswordError.code to soft(CODE_DECLINE_INCORRECT_PIN),
        EnumTransErrCode.OldPasswordError.code to soft(CODE_DECLINE_INCORRECT_PIN),
        EnumTransErrCode.NewPinMismatch.code to soft(CODE_DECLINE_INCORRECT_PIN),
        EnumTransErrCode.ExpiryCard.code to soft(CODE_DECLINE_EXPIRED_CARD),
        EnumTransErrCode.BlackCard.code to hard(CODE_DECLINE_FRAUD_LOST_STOLEN),
        EnumTransErrCode.CardBlocked.code to hard(CODE_DECLINE_FRAUD_LOST_STOLEN),
        EnumTransErrCode.CardNotAccepted.code to hard(CODE_DECLINE_NOT_PERMITTED),
        EnumTransErrCode.CardNotSupported.code to hard(CODE_DECLINE_NOT_PERMITTED),
        EnumTransErrCode.CardUnSupported.code to hard(CODE_DECLINE_NOT_PERMITTED),
        EnumTransErrCode.CardBinUnSupported.code to hard(CODE_DECLINE_INVALID_CARD),
        EnumTransErrCode.TransAlreadyReversed.code to hard(CODE_DECLINE_DUPLICATE_TXN),
        EnumTransErrCode.AlreadyComplete.code to hard(CODE_DECLINE_DUPLICATE_TXN),
        EnumTransErrCode.CommReadTimeout.code to system(CODE_ERROR_TIMEOUT),
        EnumTransErrCode.ConnectFailed.code to system(CODE_ERROR_ROUTING_UNAVAILABLE),
        EnumTransErrCode.LoginFail.code to system(CODE_ERROR_SYSTEM_MALFUNCTION),
        EnumTransErrCode.KeyDownloadError.code to system(CODE_ERROR_SYSTEM_MALFUNCTION),
        EnumTransErrCode.TokmobQrHttpErr.code to system(CODE_ERROR_SYSTEM_MALFUNCTION),
        EnumTransErrCode.ChecksumError.code to system(CODE_ERROR_MAC_KEY_SYNC),
        EnumTransErrCode.DecryptKeyError.code to system(CODE_ERROR_MAC_KEY_SYNC),
        EnumTransErrCode.KeyCheckError.code to system(CODE_ERROR_MAC_KEY_SYNC),
        EnumTransErrCode.MacCheckError.code to system(CODE_ERROR_MAC_KEY_SYNC),
        EnumTransErrCode.MacSetError.code to system(CODE_ERROR_MAC_KEY_SYNC),
        EnumTransErrCode.DataMissing.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.ParaError.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.Pack8583Error.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.AidlFormatErr.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.AidlAmtMismatch.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.PanMisMatch.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.Unpack8583Error.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.UnpackMsgtypeError.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.UnpackAmountError.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.UnpackSettleFlagError.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.UnpackTidError.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.UnpackMidError.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.UnpackProcessCodeError.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.UnpackPanError.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.UnpackTraceError.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.UnpackAIDError.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.UnpackCAPKError.code to system(CODE_ERROR_FORMAT_INVALID),
        EnumTransErrCode.InitIcError.code to terminal(CODE_HW_ERR_ICC_INIT_FAILED),
        EnumTransErrCode.OpenIcError.code to terminal(CODE_HW_ERR_ICC_INIT_FAILED),
        EnumTransErrCode.ICPowerOnError.code to terminal(CODE_HW_ERR_ICC_INIT_FAILED),
        EnumTransErrCode.IcError.code to terminal(CODE_HW_ERR_READ_TIMEOUT),
        EnumTransErrCode.ReadIcError.code to terminal(CODE_HW_ERR_READ_TIMEOUT),
        EnumTransErrCode.CardRemoved.code to terminal(CODE_HW_ERR_READ_TIMEOUT),
        EnumTransErrCode.OpenMsrError.code to terminal(CODE_HW_ERR_MSR_FAILED),
        EnumTransErrCode.PinTimeout.code to terminal(CODE_HW_ERR_PINPAD),
        EnumTransErrCode.PinpadError.code to terminal(CODE_HW_ERR_PINPAD),
        EnumTransErrCode.PrinterNoPaper.code to terminal(CODE_HW_ERR_PRINTER_OUT_OF_PAPER)
    )

    /**
     * Returns null for null or blank input, for "FF", and for any code that neither table holds.
     * txnType only decides which approved code is returned and has no effect on declines or
     * errors.
     */
    fun map(stdCode: String?, txnType: String? = null): UnifiedResponse? {
        // A null input becomes an empty string, so both the null case and the blank case end at
        // the check below. An input of " 00 " becomes "00" and is approved.
        val normalized = stdCode?.trim().orEmpty()
        if (normalized.isEmpty()) return null

        // The approved check runs before numeric parsing. This keeps approvals out of both tables,
        // even though "000" would parse to 0.
        if (normalized in approvedCodes) {
            // The strings are compared with ==. A null or any other txnType gives CODE_APPROVED,
            // so only a reversal reports REVERSAL_SUCCESS.
            val approvedCode = if (txnType == GlobalAidlRequest.Reversal) {
                CODE_REVERSAL_SUCCESS
            } else {
                CODE_APPROVED
            }
            return approved(approvedCode)
        }

        // "FF" returns null at once, with no table lookup, so callers see it the same way as an
        // unmapped code.
        if (normalized == "FF") {
            return null
        }

        // Negative numeric codes are local terminal error codes; everything else is a host response code
        val localCode = normalized.toIntOrNull()
        // For example, "-7" parses to -7 and only the local table is searched. A negative code
        // missing from that table returns null and never falls back to the host table. "051"
        // parses to 51, which is not negative, so it goes on to the host lookup.
        if (localCode != null && localCode < 0) {
            return localMappings[localCode]
        }

        // The host lookup uses the trimmed original string and not the parsed number, so "051"
        // keeps its leading zero. A code with no entry returns null.
        return hostMappings[normalized]
    }
}
