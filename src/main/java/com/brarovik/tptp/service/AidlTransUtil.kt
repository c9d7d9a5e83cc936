/*
 * Turns AIDL payment requests into terminal transactions and turns their outcomes back into
 * GlobalAidlResponse objects, most of which pass through applyUnifiedResponse. aidlCheckRequest
 * screens amounts, currency, unsupported types and duplicate index codes. aidlTryExecuteBackground
 * answers informational queries, runs settlement or a reference-based transaction without UI, and
 * returns null for request types it does not take. startAidlTransaction drives the interactive
 * flows and suspends until a result callback fires, whereas background sends block their thread on
 * a Semaphore released by the send callback. The shared Transaction instance gates this work: the
 * card wait is taken before any background send and cleared on every exit after it, and
 * current-batch reads are refused while a batch is closing.
 */
package com.brarovik.tptp.service

import android.util.Log
import app.db.TransDetailInfo
import app.db.TransRecord
import app.device.AccountConfirmListener
import app.flags.AmountFormatter
import app.flags.CurrencyCodes
import app.nfc.TerminalApp
import app.transaction.Transaction
import app.transaction.Transaction.ResultCallback
import com.brarovik.cup_lib.api.CupApi
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.cup_lib.api.EnumTransErrCode
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.cup_lib.api.TransInfo
import com.brarovik.cup_lib.db.TransDetailTableDao
import com.brarovik.cup_lib.preference.TptpBatchInfo
import com.brarovik.payment.aidl.BatchDetailInfo
import com.brarovik.payment.aidl.GlobalAidlRequest
import com.brarovik.payment.aidl.GlobalAidlResponse
import java.util.Locale
import java.util.concurrent.Semaphore
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.google.gson.Gson
import com.brarovik.tptp.service.AidlReferencePayloadKt.aidlCardUniqueId
import com.brarovik.tptp.service.UnifiedAidlResponseMapperKt.applyUnifiedResponse

private const val TAG = "AidlTransUtil"

/**
 * Request types that aidlTryExecuteBackground runs through its generic send path once the special
 * queries and Settle are handled; any other type makes it return null. Refund is listed here but
 * not in the reference set below, because it looks up its original with CupApi.loadOriginalTrans
 * directly.
 */
val GENERIC_BACKGROUND_TRANS_TYPES = setOf(
        GlobalAidlRequest.AuthIncrement,
        GlobalAidlRequest.AuthCompletion,
        GlobalAidlRequest.Reversal,
        GlobalAidlRequest.Refund,
        GlobalAidlRequest.TipAdjust
)

/**
 * Types whose background run needs an original transaction loaded into the new TransDetailInfo
 * through aidlLoadReferenceOriginal, either from PayloadData or from local storage.
 */
private val BACKGROUND_REFERENCE_TRANS_TYPES = setOf(
        GlobalAidlRequest.AuthIncrement,
        GlobalAidlRequest.AuthCompletion,
        GlobalAidlRequest.Reversal,
        GlobalAidlRequest.TipAdjust
)

/**
 * Forward map from request type names to internal numeric type codes, used to build transactions
 * and read in reverse by aidlOriginalTransTypeName and getAidlTransType. All values are distinct,
 * so the first-match and last-match reverse lookups agree; giving two names one code would make
 * them diverge.
 */
val GLOBAL_AIDL_TRANS_TYPE_MAP = mapOf(
        GlobalAidlRequest.Purchase to 1,
        GlobalAidlRequest.PreAuth to 2,
        GlobalAidlRequest.AuthIncrement to 12,
        GlobalAidlRequest.AuthCompletion to 3,
        GlobalAidlRequest.BalanceInquiry to 7,
        GlobalAidlRequest.Reversal to 102,
        GlobalAidlRequest.Refund to 19,
        GlobalAidlRequest.Settle to 21,
        GlobalAidlRequest.PrintLast to 147,
        GlobalAidlRequest.PrintByInvoice to 152,
        GlobalAidlRequest.PrintTotal to 154,
        GlobalAidlRequest.PrintDetail to 153,
        GlobalAidlRequest.PrintParameter to 156,
        GlobalAidlRequest.VerifyCardPan to 6,
        GlobalAidlRequest.TipAdjust to 9,
        GlobalAidlRequest.ReadCard to 54
)

/**
 * Copies the four identifying fields from the request so the response echoes caller, index code,
 * type and scheme, and returns the receiver so it can be chained after a constructor. Mappers such
 * as packTransResp may later overwrite transType, transIndexCode and callerName with stored
 * values.
 */
fun GlobalAidlResponse.copyCommonFields(request: GlobalAidlRequest): GlobalAidlResponse {
    this.callerName = request.callerName
    this.transIndexCode = request.transIndexCode
    this.transType = request.transType
    this.transScheme = request.transScheme
    return this
}

/**
 * Rewrites a loaded original transaction for a tip adjustment and returns the accepted tip. It
 * returns null when the tip is missing, non-numeric, outside 1..Int.MAX_VALUE or not below the
 * current amount. The new tip replaces the old one: amount 1000 with tipAmount 100 and a new tip
 * of 150 gives transAmount 1000, amount 1050, tipAmount 150 and feeAmount 0. It relies on amount
 * and tipAmount already holding the original's values.
 */
fun aidlApplyBackgroundTipAdjustAmount(transDetailInfo: TransDetailInfo, tipAmountStr: String?): Long? {
    if (tipAmountStr == null) return null
    val tip = tipAmountStr.toLongOrNull()?.takeIf { it in 1..Int.MAX_VALUE }
            ?: return null
    // Every check runs before the first write, so a rejected tip leaves the record exactly as
    // loaded.
    if (tip >= transDetailInfo.amount) return null
    val originalTip = transDetailInfo.tipAmount.toLong()
    // transAmount keeps the pre-adjustment total, which still includes the old tip.
    transDetailInfo.transAmount = transDetailInfo.amount
    transDetailInfo.amount = transDetailInfo.transAmount - originalTip + tip
    transDetailInfo.feeAmount = 0L
    transDetailInfo.tipAmount = tip.toInt()
    return tip
}

/**
 * AIDL request 校验
 */
fun aidlCheckRequest(request: GlobalAidlRequest): Pair<Boolean, GlobalAidlResponse?> {
    // TipAdjust requests carry no base amount to check, so transAmount stays 0 for them and only
    // the tip range below applies. For AuthIncrement, a non-empty incrementalAmount is the amount
    // checked instead of transAmount.
    var transAmount = 0L
    if (request.transType != GlobalAidlRequest.TipAdjust) {
        val amountStr = when (request.transType) {
            GlobalAidlRequest.AuthIncrement ->
                if (!request.incrementalAmount.isNullOrEmpty()) request.incrementalAmount else request.transAmount
            else -> request.transAmount
        }
        // Empty text means 0, while non-numeric text becomes -1 so the range check fails: "12a"
        // gives -1 and is rejected, and "" gives 0 and passes.
        transAmount = if (amountStr.isNullOrEmpty()) 0L else (amountStr.toLongOrNull() ?: -1L)
    }

    // A non-numeric otherAmount becomes null and is rejected with an error response below.
    val otherAmount = if (request.otherAmount.isNullOrEmpty()) 0L else request.otherAmount.toLongOrNull()
    // The -1 start is always replaced: it becomes 0 when no tip is given and the parsed value
    // otherwise.
    var tipAmount: Long? = -1L
    if (!request.tipAmount.isNullOrEmpty()) {
        // For types other than TipAdjust a non-numeric tip becomes null and is rejected below,
        // while TipAdjust maps it to -1 so the range check rejects it.
        tipAmount = if (request.transType != GlobalAidlRequest.TipAdjust) {
            request.tipAmount.toLongOrNull()
        } else {
            request.tipAmount.toLongOrNull() ?: -1L
        }
    } else {
        tipAmount = 0L
    }

    if (otherAmount == null || tipAmount == null) {
        Log.e(TAG, "request: invalid amount")
        val code = EnumTransErrCode.AidlAmtFormatErr
        return Pair(false, GlobalAidlResponse(
                false, code.code.toString(), code.message).copyCommonFields(request))
    }

    // TipAdjust only needs a tip between 1 and Int.MAX_VALUE, so "0" and unparsable text (mapped
    // to -1) are both rejected. The upper bound keeps the value within the Int tipAmount it is
    // later stored in.
    if (request.transType == GlobalAidlRequest.TipAdjust) {
        if (tipAmount !in 1..Int.MAX_VALUE) {
            Log.e(TAG, "request: invalid amount")
            val code = EnumTransErrCode.AidlAmtFormatErr
            return Pair(false, GlobalAidlResponse(
                    false, code.code.toString(), code.message).copyCommonFields(request))
        }
    } else {
        // Other types allow base amounts from 0 up to twelve nines, and a positive other or tip
        // amount must be strictly below the base: with transAmount 1000 a tip of 999 passes and
        // 1000 fails. A zero base with zero tip and other amounts passes.
        if (transAmount !in 0..999999999999L
                || (otherAmount > 0 && otherAmount >= transAmount)
                || (tipAmount > 0 && tipAmount >= transAmount)) {
            Log.e(TAG, "request: invalid amount")
            val code = EnumTransErrCode.AidlAmtFormatErr
            return Pair(false, GlobalAidlResponse(
                    false, code.code.toString(), code.message).copyCommonFields(request))
        }
    }

    if (!request.currencyCode.isNullOrEmpty()) {
        // toInt throws on non-numeric or out-of-range text. That case and the placeholder case
        // both land in the catch and yield an FF response naming the code.
        try {
            // A code that resolves to the numeric-code-0 placeholder is treated the same as one that cannot be parsed.
            if (CurrencyCodes.findByNumericCode(request.currencyCode.toInt()).numericCode == 0) {
                throw Exception("invalid currency code")
            }
        } catch (e: Exception) {
            Log.e(TAG, "request: invalid currency code")
            val response = GlobalAidlResponse(
                    false, "FF", "invalid currency code ${request.currencyCode}")
            response.copyCommonFields(request)
            return Pair(false, response)
        }
    }

    // PartialReversal is refused here after passing the amount checks; it has no entry in
    // GLOBAL_AIDL_TRANS_TYPE_MAP either.
    if (request.transType == GlobalAidlRequest.PartialReversal) {
        Log.e(TAG, "request: PartialReversal unsupported")
        val response = GlobalAidlResponse(false, "FF", "transType not supported")
        response.copyCommonFields(request)
        return Pair(false, response)
    }

    // An index code already in the transaction store is refused, which keeps the loadByAidlIndex
    // lookups elsewhere in this file pointing at one record. Requests without an index skip the
    // check.
    if (!request.transIndexCode.isNullOrEmpty()) {
        val exist = TerminalApp.getInstance().getTransDao().loadByAidlIndex(request.transIndexCode)
        if (exist != null) {
            Log.e(TAG, "request: duplicated TransIndexCode")
            val response = GlobalAidlResponse(false, "FF", "duplicated TransIndexCode")
            response.copyCommonFields(request)
            return Pair(false, response)
        }
    }
    // Success carries no response; every failure above pairs false with a response already stamped
    // with the request's common fields.
    return Pair(true, null)
}

/**
 * Runs block and then release whether block returns or throws, so in its caller the reference,
 * card wait and latch are freed even if the callback body fails. An exception still propagates
 * after release runs. Because the function is inline, a return inside block leaves the enclosing
 * function and still passes through the finally.
 */
internal inline fun <T> aidlRunBackgroundCallback(release: () -> Unit, block: () -> T): T {
    try {
        return block()
    } finally {
        release()
    }
}

fun aidlBackgroundRequiresOriginalTrans(transType: String?): Boolean =
        transType in BACKGROUND_REFERENCE_TRANS_TYPES

/**
 * Returns the base amount for the background path. It gives null for TipAdjust, whose amount comes
 * from the original, and for missing or non-numeric text, in which case the caller leaves amount
 * untouched. For AuthIncrement a non-empty incrementalAmount wins: incrementalAmount "500" with
 * transAmount "2000" gives 500.
 */
fun aidlBackgroundAmount(request: GlobalAidlRequest): Long? {
    if (request.transType == GlobalAidlRequest.TipAdjust) return null
    val rawAmount = when (request.transType) {
        GlobalAidlRequest.AuthIncrement ->
            request.incrementalAmount.takeUnless { it.isNullOrEmpty() } ?: request.transAmount
        else -> request.transAmount
    }
    return rawAmount?.toLongOrNull()
}

/**
 * Reverse lookup from a stored numeric type to a request type name. 100 has no map entry but is
 * reported as Refund, and an unknown code gives null.
 */
fun aidlOriginalTransTypeName(oldTransType: Int): String? =
        if (oldTransType == 100) {
            GlobalAidlRequest.Refund
        } else {
            GLOBAL_AIDL_TRANS_TYPE_MAP.entries.firstOrNull { it.value == oldTransType }?.key
        }

/**
 * Fills target with the original transaction for a reference-based background request and returns
 * 0 or an error code. Without PayloadData it loads locally, by default through
 * CupApi.loadOriginalTrans with the original invoice number and transaction id, and returns that
 * code unchanged. With PayloadData it only decodes and does not touch local storage. Both steps
 * are parameters with defaults, so a caller can substitute them.
 */
fun aidlLoadReferenceOriginal(
        request: GlobalAidlRequest,
        target: TransDetailInfo,
        loadLocal: () -> Int = { CupApi.loadOriginalTrans(target, request.oriInvoiceNum, request.oriTransId) },
        applyPayload: () -> Boolean = { AidlReferencePayloadCodec.INSTANCE.decodeAndApply(request, target) },
): Int {
    if (request.payloadData.isNullOrEmpty()) {
        val result = loadLocal()
        if (result < 0) Log.e(TAG, "reference: local original lookup failed, code=$result")
        return result
    }

    if (!applyPayload()) {
        Log.e(TAG, "reference: PayloadData rejected")
        return EnumTransErrCode.AidlFormatErr.code
    }
    // Only a successfully decoded payload sets offlineFlag to 2 before success is returned.
    target.offlineFlag = 2
    return 0
}

/**
 * Returns a JSON response for requests it serves without the interactive flow. It returns null for
 * types outside the queries, Settle and GENERIC_BACKGROUND_TRANS_TYPES, for a type missing from
 * the map, and for a background Refund whose original cannot be found. Generic types build a
 * TransDetailInfo, load and adjust the original as needed, send it, and block until the send
 * callback has filled the response.
 */
fun aidlTryExecuteBackground(request: GlobalAidlRequest): String? {
    when {
        request.transType == GlobalAidlRequest.GetPosInfo ->
            return Gson().toJson(buildPosInfoResp(request))

        request.transType == GlobalAidlRequest.GetCurrentBatchInfo -> {
            val transaction = Transaction.InstanceHolder.get()
            // Checking batchClosing and calling beginBatchRead inside one synchronized block makes
            // the pair atomic for any code holding the same monitor. A closing batch yields the
            // Busy response instead, and endBatchRead in the finally pairs with beginBatchRead
            // even if building the info throws.
            val acquired = synchronized(transaction) {
                if (transaction.batchClosing) return@synchronized false
                transaction.beginBatchRead()
                true
            }
            if (!acquired) {
                Log.e(TAG, "batch query: settlement busy")
                return Gson().toJson(buildBackgroundBusyResponse(request))
            }
            return try {
                Gson().toJson(buildBatchInfoResp(request, AidlBatchInfoUtil.buildCurrentBatchInfo()))
            } finally {
                transaction.endBatchRead()
            }
        }

        // Unlike the current-batch query, this reads the last-settle info without taking the
        // batch-read guard.
        request.transType == GlobalAidlRequest.GetLastSettleInfo ->
            return Gson().toJson(buildBatchInfoResp(request, AidlBatchInfoUtil.buildLastBatchInfo()))

        request.transType == GlobalAidlRequest.QueryTransaction ->
            return Gson().toJson(buildQueryTranResp(request))

        // Settle runs through executeBackgroundSettle, which takes and clears the card wait
        // itself; only its response is serialized here.
        request.transType == GlobalAidlRequest.Settle ->
            return Gson().toJson(applyUnifiedResponse(executeBackgroundSettle(request).response))

        request.transType !in GENERIC_BACKGROUND_TRANS_TYPES -> return null
    }

    val cmdType = GLOBAL_AIDL_TRANS_TYPE_MAP[request.transType] ?: return null
    val transaction = Transaction.InstanceHolder.get()
    // If the card wait cannot be taken, a Busy response is returned before the try, so the finally
    // below never releases a wait this call did not take.
    if (!transaction.tryBeginCardWait(false)) {
        Log.e(TAG, "background transaction: busy")
        return Gson().toJson(buildBackgroundBusyResponse(request))
    }

    // Until the send has been handed over, this function releases the reference and the card wait itself
    var releaseOnExit = true
    // Set to the new record at once so the finally can release it even when loading the original
    // fails partway.
    var referenceTrans: TransDetailInfo? = null
    try {
        Log.i(TAG, "background aidl transaction run")
        val response = GlobalAidlResponse().copyCommonFields(request)
        val transDetail = TransDetailInfo()
        transDetail.loadTerminalConfig()
        TransDetailInfo.stampDateTime(transDetail)
        referenceTrans = transDetail
        transDetail.transType = cmdType
        // packTransResp reads a record's sysData and extData back as transIndexCode and
        // callerName.
        transDetail.sysData = request.transIndexCode
        transDetail.extData = request.callerName
        if (request.transType != GlobalAidlRequest.TipAdjust) {
            aidlBackgroundAmount(request)?.let { transDetail.amount = it }
        }

        // Refund loads its original by invoice number and transaction id, and the reference types
        // go through aidlLoadReferenceOriginal, which may use PayloadData instead. Anything else
        // proceeds with 0.
        val ret = when {
            request.transType == GlobalAidlRequest.Refund ->
                CupApi.loadOriginalTrans(transDetail, request.oriInvoiceNum, request.oriTransId)
            aidlBackgroundRequiresOriginalTrans(request.transType) ->
                aidlLoadReferenceOriginal(request, transDetail)
            else -> 0
        }
        // A background Refund with no local original comes back as null rather than as an error;
        // the finally still releases the card wait and the reference.
        if (request.transType == GlobalAidlRequest.Refund &&
                ret == EnumTransErrCode.CanFindOriginalTrans.code) {
            return null
        }
        // Any other negative code becomes a failed response whose respCode is the numeric code and
        // whose description comes from EnumTransErrCode.getMessage.
        if (ret < 0) {
            response.transResult = false
            response.respCode = ret.toString()
            response.respDesc = EnumTransErrCode.getMessage(ret)
            return Gson().toJson(applyUnifiedResponse(response))
        }

        // The tip is applied after the original is loaded, because the new total is computed from
        // the original's amount and tip. An accepted tip of 150 is echoed as "000000000150".
        if (request.transType == GlobalAidlRequest.TipAdjust) {
            val tipAmount = aidlApplyBackgroundTipAdjustAmount(transDetail, request.tipAmount)
            if (tipAmount == null) {
                Log.e(TAG, "background TipAdjust: invalid tip amount")
                response.transResult = false
                val code = EnumTransErrCode.AidlAmtFormatErr
                response.respCode = code.code.toString()
                response.respDesc = code.message
                return Gson().toJson(applyUnifiedResponse(response))
            } else {
                response.tipAmount = String.format(Locale.ENGLISH, "%012d", tipAmount)
            }
        }

        // Semaphore(0) makes acquire below block the calling thread until the callback's release
        // step runs.
        val latch = Semaphore(0)
        AccountConfirmListener.getInstance().send(transDetail) { code, msg, item ->
            aidlRunBackgroundCallback({
                CupApi.releaseReferenceTransaction(transDetail)
                transaction.clearCardWait()
                latch.release()
            }) {
                try {
                    Log.i(TAG, "background trans complete: $code, $msg")
                    // A non-zero callback code is reported as respCode FD with the callback's
                    // message; on code 0 the reply in rawData decides the outcome.
                    if (code != 0) {
                        Log.e(TAG, "background transaction: send failed, code=$code")
                        response.transResult = false
                        response.respCode = "FD"
                        response.respDesc = msg
                    } else {
                        Log.i(TAG, "test aidl transIdx: ${item.sysData}")
                        // Only an approved reply is saved with saveOnlineTrans. packTransResp then
                        // maps the record whether approved or declined, recomputing transResult
                        // from the same reply code.
                        val respSuccess = CupApi.getInstance().isRespSuccess(String(item.rawData))
                        if (respSuccess) TerminalApp.getInstance().saveOnlineTrans(item)
                        packTransResp(response, item)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "background transaction callback failed")
                    response.transResult = false
                    response.respCode = EnumTransErrCode.UnknownError.code.toString()
                    response.respDesc = EnumTransErrCode.UnknownError.message
                }
            }
        }
        // From here the callback owns the release. If send threw before this line, the outer
        // finally performs it instead, so the release happens once either way.
        releaseOnExit = false
        // Waits until the callback has filled the response. The semaphore release also makes the
        // callback's writes to response visible to this thread.
        latch.acquire()
        return Gson().toJson(applyUnifiedResponse(response))
    } finally {
        if (releaseOnExit) {
            CupApi.releaseReferenceTransaction(referenceTrans)
            transaction.clearCardWait()
        }
    }
}

/**
 * Runs a settlement without UI and reports BUSY, SUCCESS or FAILED together with the response. It
 * holds the card wait from tryBeginCardWait(true) for the whole run, sends a settle-type record
 * and blocks on a semaphore. On an approved reply the callback saves the record, snapshots and
 * closes the batch, and clears transaction data. The third result flag is true only when the
 * settle succeeded and a snapshot was saved.
 */
fun executeBackgroundSettle(request: GlobalAidlRequest): BackgroundSettleResult {
    val response = GlobalAidlResponse().copyCommonFields(request)
    val transaction = Transaction.InstanceHolder.get()
    if (!transaction.tryBeginCardWait(true)) {
        Log.e(TAG, "settle: transaction busy")
        response.transResult = false
        response.respCode = EnumTransErrCode.Busy.code.toString()
        response.respDesc = EnumTransErrCode.Busy.message
        return BackgroundSettleResult(BackgroundSettleStatus.BUSY, response)
    }

    var batchSnapshot: SavedBatchSnapshot? = null
    return try {
        val transDetail = TransDetailInfo()
        transDetail.loadTerminalConfig()
        TransDetailInfo.stampDateTime(transDetail)
        // 21 is the same code GLOBAL_AIDL_TRANS_TYPE_MAP gives Settle.
        transDetail.transType = 21
        transDetail.sysData = request.transIndexCode
        transDetail.extData = request.callerName

        val latch = Semaphore(0)
        AccountConfirmListener.getInstance().send(transDetail) { code, msg, item ->
            try {
                Log.i(TAG, "background settle complete: $code, $msg")
                if (code == 0) {
                    packTransResp(response, item)
                    // The batch is closed only after an approved reply. The snapshot and the batch
                    // number for the fallback info are both read before closeBatch, so they come
                    // from the batch state before closing, and clearTransSync runs last.
                    if (response.transResult) {
                        TerminalApp.getInstance().saveOnlineTrans(item)
                        val util = AidlBatchInfoUtil
                        // Written on the callback's thread and read after latch.acquire, which the
                        // semaphore orders.
                        batchSnapshot = util.saveCloseBatchSnapshot()
                        aidlApplyBackgroundSettleSuccess(
                                response, batchSnapshot, util.buildEmptyClosedBatchInfo(TptpBatchInfo.getBatchNum()))
                        TptpBatchInfo.closeBatch()
                        CupApi.getInstance().clearTransSync(false)
                    }
                } else {
                    Log.e(TAG, "background settle: send failed, code=$code")
                    response.transResult = false
                    response.respCode = "FD"
                    response.respDesc = msg
                }
            } catch (e: Exception) {
                Log.e(TAG, "background settle callback failed")
                response.transResult = false
                response.respCode = EnumTransErrCode.UnknownError.code.toString()
                response.respDesc = EnumTransErrCode.UnknownError.message
            } finally {
                // Released in finally so the waiting thread wakes whether the callback body
                // succeeds, fails or throws.
                latch.release()
            }
        }
        latch.acquire()
        BackgroundSettleResult(
                if (response.transResult) BackgroundSettleStatus.SUCCESS else BackgroundSettleStatus.FAILED,
                response,
                response.transResult && batchSnapshot != null)
    } catch (e: InterruptedException) {
        // Restores the thread's interrupt flag so callers further up still see the interruption,
        // and reports FAILED.
        Log.e(TAG, "background settle: interrupted")
        Thread.currentThread().interrupt()
        response.transResult = false
        response.respCode = EnumTransErrCode.UnknownError.code.toString()
        response.respDesc = EnumTransErrCode.UnknownError.message
        BackgroundSettleResult(BackgroundSettleStatus.FAILED, response)
    } catch (e: Exception) {
        Log.e(TAG, "background settle failed")
        response.transResult = false
        response.respCode = EnumTransErrCode.UnknownError.code.toString()
        response.respDesc = EnumTransErrCode.UnknownError.message
        BackgroundSettleResult(BackgroundSettleStatus.FAILED, response)
    } finally {
        // Clears the card wait on every path after it was taken, including interruption and
        // exceptions.
        transaction.clearCardWait()
    }
}

/**
 * Prefers the batch info stored in the saved snapshot and falls back to the supplied info when
 * there is no snapshot or it holds none. With a null snapshot, the settle path reports the empty
 * closed-batch info for the current batch number.
 */
fun aidlApplyBackgroundSettleSuccess(
        response: GlobalAidlResponse,
        snapshot: SavedBatchSnapshot?,
        fallbackBatchInfo: BatchDetailInfo,
): GlobalAidlResponse {
    response.batchDetailInfo = snapshot?.batchInfo ?: fallbackBatchInfo
    return response
}

/**
 * Maps a stored TransRecord into the response. The record's field names differ from the response
 * fields they fill (mid comes from issuerName, rrn from merchantId, and so on). transResult comes
 * from isRespSuccess on the reply code held in rawData, the identity fields take the record's
 * stored values, and payloadData is encoded only for a successful result.
 */
private fun packTransResp(response: GlobalAidlResponse, item: TransRecord): GlobalAidlResponse {
    response.respCode = String(item.rawData)
    if (item.signature != null) {
        response.respDesc = String(item.signature)
    }
    response.transResult = CupApi.getInstance().isRespSuccess(response.respCode)
    if (!response.transResult) {
        Log.e(TAG, "response: transaction declined or failed")
    }
    response.mid = item.issuerName
    response.tid = item.issuerId
    response.merchantName = item.txCurrency
    response.merchantAddress = item.merchantCode
    response.transDate = item.year + item.monthDay
    response.transTime = item.timeHms
    // Status 153 leaves the card number unmasked; any other status masks it with
    // AmountFormatter.maskNumber.
    response.cardNum = if (item.status.toInt() == 153)
        item.operatorNo else AmountFormatter.maskNumber(item.operatorNo)
    // Status byte -112 is reported as entry mode 2. Any other byte is passed on signed, so a
    // status of 200 gives -56.
    val mode = item.status.toByte()
    response.entryMode = if (mode == (-112).toByte()) 2 else mode.toInt()
    // Type 45 is reported as a Purchase with scheme QR, matching how startAidlTransaction maps a
    // QR purchase to 45; other types go through getAidlTransType.
    if (item.transType == 45) {
        response.transType = GlobalAidlRequest.Purchase
        response.transScheme = "QR"
    } else {
        response.transType = getAidlTransType(item.transType)
    }
    response.expiryDate = item.printInfo
    response.authCode = item.systemTrace
    response.cardBrand = item.terminalNo
    if (!item.operatorNo.isNullOrEmpty()) {
        response.cardUniqueId = aidlCardUniqueId(item.operatorNo)
    }
    response.rrn = item.merchantId
    response.transID = item.serialNo
    response.invoiceNum = item.token
    response.transIndexCode = item.sysData
    response.callerName = item.extData
    response.traceNum = item.slotIndex.toString()
    // Amounts are written only when positive and are zero-padded to 12 digits, so 1050 becomes
    // "000000001050"; a zero value leaves the field at its default.
    if (item.amount > 0)
        response.transAmount = String.format(Locale.ENGLISH, "%012d", item.amount)
    if (item.tipAmount > 0)
        response.tipAmount = String.format(Locale.ENGLISH, "%012d", item.tipAmount)
    if (item.startTime > 0)
        response.balance = item.startTime.toString()
    response.currencyCode = item.merchantName
    response.emvCryptogram = item.printHeader
    response.emvTVR = item.receiptLine
    response.emvAid = item.reversalReason
    response.emvAppName = item.appLabel
    response.oriTransId = item.additionalInfo
    response.oriInvoiceNum = item.transTag
    response.oriRrn = item.respMsg
    // oriTransType comes from the record's batchCount through aidlOriginalTransTypeName, so 100
    // reads back as Refund.
    response.oriTransType = aidlOriginalTransTypeName(item.batchCount)
    if (response.transResult) {
        response.payloadData = AidlReferencePayloadCodec.INSTANCE.encodeOrNull(item)
    }
    return applyUnifiedResponse(response)
}

/**
 * Busy response stamped with the request's fields, used by both busy exits of
 * aidlTryExecuteBackground.
 */
private fun buildBackgroundBusyResponse(request: GlobalAidlRequest): GlobalAidlResponse =
        applyUnifiedResponse(GlobalAidlResponse(
                false,
                EnumTransErrCode.Busy.code.toString(),
                EnumTransErrCode.Busy.message
        ).copyCommonFields(request))

/**
 * Answers GetPosInfo from fixed slots of the terminal config's string values, always as a success
 * with code 000.
 */
private fun buildPosInfoResp(request: GlobalAidlRequest): GlobalAidlResponse {
    val config = TerminalApp.getInstance().terminalConfig
    val response = GlobalAidlResponse(true, "000", EnumTransErrCode.NoError.message).copyCommonFields(request)
    response.mid = config.strValues[1]
    response.tid = config.strValues[2]
    response.merchantName = config.strValues[0]
    response.countryCode = config.strValues[15]
    response.currencyCode = config.strValues[16]
    return applyUnifiedResponse(response)
}

private fun buildBatchInfoResp(request: GlobalAidlRequest, info: BatchDetailInfo): GlobalAidlResponse {
    val response = GlobalAidlResponse(
            true,
            "000",
            EnumTransErrCode.NoError.message).copyCommonFields(request)
    response.batchDetailInfo = info
    // applyUnifiedResponse's return value is ignored, and the response built above is what the
    // caller gets.
    applyUnifiedResponse(response)
    return response
}

/**
 * Looks up a stored transaction by its original AIDL index code. A missing code gives FF, an
 * unknown one gives TransNotFound, and a found record is mapped in full by packTransResp.
 */
private fun buildQueryTranResp(request: GlobalAidlRequest): GlobalAidlResponse {
    if (request.oriTransIndexCode.isNullOrEmpty()) {
        Log.e(TAG, "query: missing original transaction index")
        return applyUnifiedResponse(
                GlobalAidlResponse(false, "FF", "Invalid OriTransIndexCode").copyCommonFields(request))
    }
    val item = TerminalApp.getInstance().getTransDao().loadByAidlIndex(request.oriTransIndexCode)
    if (item == null) {
        Log.e(TAG, "query: original transaction not found")
        return applyUnifiedResponse(GlobalAidlResponse(
                false,
                EnumTransErrCode.TransNotFound.code.toString(),
                EnumTransErrCode.TransNotFound.message).copyCommonFields(request))
    }
    return packTransResp(GlobalAidlResponse().copyCommonFields(request), item)
}

/**
 * Re-reads the persisted record by its index code to encode a reference payload for a live result.
 * Blank indexes and records not found both give null, and the response then carries no payload.
 */
private fun findReferencePayload(transIndex: String?): String? {
    if (transIndex.isNullOrBlank()) return null
    val item = TerminalApp.getInstance().getTransDao().loadByAidlIndex(transIndex)
    if (item == null) {
        Log.e(TAG, "response payload: persisted transaction not found")
        return null
    }
    return AidlReferencePayloadCodec.INSTANCE.encodeOrNull(item)
}

/**
 * Maps a live TransInfo result from the interactive flow onto the same response fields
 * packTransResp fills, read from TransInfo names. Without item, only the result, code, description
 * and the request's common fields are returned. transResult is isRespSuccess(code) both in the
 * constructor and in the item branch.
 */
private fun buildGlobalAidlResp(
        request: GlobalAidlRequest,
        code: String,
        response: String,
        item: TransInfo?,
): GlobalAidlResponse {
    if (!CupApi.getInstance().isRespSuccess(code)) {
        Log.e(TAG, "transaction: failed result")
    }
    val respObj = GlobalAidlResponse(CupApi.getInstance().isRespSuccess(code), code, response)
    respObj.copyCommonFields(request)
    item?.also {
        respObj.transResult = CupApi.getInstance().isRespSuccess(code)
        respObj.mid = it.mid
        respObj.tid = it.tid
        respObj.merchantName = it.merchantName
        respObj.merchantAddress = it.merchantAddr
        respObj.transDate = it.transYear + it.transDate
        respObj.transTime = it.transTime
        // Entry mode -103 leaves the PAN unmasked; every other mode masks it.
        respObj.cardNum = if (it.entryMode == (-103).toByte()) it.pan else AmountFormatter.maskNumber(it.pan)
        val mode = it.entryMode
        // -112 becomes 2, and the byte is then read as unsigned, so a byte of -56 is reported as
        // 200.
        respObj.entryMode = (if (mode == (-112).toByte()) 2.toByte() else mode).toInt() and 0xff
        if (it.transType == 45) {
            respObj.transType = GlobalAidlRequest.Purchase
            respObj.transScheme = "QR"
        } else {
            respObj.transType = getAidlTransType(it.transType)
        }
        respObj.expiryDate = it.expiryDate
        respObj.authCode = it.authCode
        respObj.cardBrand = it.cardScheme
        if (!it.pan.isNullOrEmpty()) {
            respObj.cardUniqueId = aidlCardUniqueId(it.pan)
        }
        respObj.rrn = it.rrn
        respObj.transID = it.transId
        respObj.invoiceNum = it.invoiceNumber
        respObj.transIndexCode = it.aidlTrxIdx
        respObj.callerName = it.aidlCaller
        respObj.traceNum = it.trace.toString()
        if (it.transAmount > 0)
            respObj.transAmount = String.format(Locale.ENGLISH, "%012d", it.transAmount)
        if (it.tipAmount > 0)
            respObj.tipAmount = String.format(Locale.ENGLISH, "%012d", it.tipAmount)
        if (it.balance > 0)
            respObj.balance = it.balance.toString()
        respObj.currencyCode = it.currencyCode
        respObj.emvCryptogram = it.tc
        respObj.emvTVR = it.tvr
        respObj.emvAid = it.aid
        respObj.emvAppName = it.appName
        respObj.oriTransId = it.oldTransactionId
        respObj.oriTransIndexCode = it.oldAidlTrxIdx
        respObj.oriRrn = it.oldRRN
        respObj.oriInvoiceNum = it.oldInvoiceNumber
        respObj.oriTransType = aidlOriginalTransTypeName(it.oldTransType)
        respObj.cardHolderName = it.cardHolerName
        // A positive incrementAmt replaces the transAmount written above, so 500 is reported as
        // "000000000500".
        if (it.incrementAmt > 0) {
            respObj.transAmount = String.format(Locale.ENGLISH, "%012d", it.incrementAmt)
        }
        // Only Settle requests get batch details, rebuilt from the settle timestamp and batch
        // number in the result.
        if (request.transType == GlobalAidlRequest.Settle) {
            respObj.batchDetailInfo = AidlBatchInfoUtil.buildBatchInfoForSettleTime(
                    it.batchReportTimeStamp, it.batchNumber)
        }
        // The payload is read from the stored record under aidlTrxIdx, so it appears only once the
        // transaction is persisted under that index.
        if (respObj.transResult) {
            respObj.payloadData = findReferencePayload(it.aidlTrxIdx)
        }
    }
    return applyUnifiedResponse(respObj)
}

/**
 * Suspends until the interactive transaction or command job reports back. It converts the request
 * into a TransInfo, chooses an EnumCommand from the numeric type, and resumes the continuation
 * with the mapped response. Resuming a continuation twice throws IllegalStateException, so each
 * started job must report once; rejected requests resume at once without starting anything.
 */
suspend fun startAidlTransaction(
        aidlRequest: GlobalAidlRequest,
        enablePreDialog: Boolean = true): GlobalAidlResponse {

    return suspendCoroutine {

        val transaction = Transaction.InstanceHolder.get()
        val transInfo = TransInfo()

        // Amounts are copied only when non-empty. toLong throws NumberFormatException on
        // non-numeric text and that exception leaves this call, so the amounts must be plain
        // digits.
        aidlRequest.transAmount.takeUnless { it.isNullOrEmpty() }?.run {
            transInfo.transAmount = toLong()
        }

        aidlRequest.tipAmount.takeUnless { it.isNullOrEmpty() }?.run {
            transInfo.tipAmount = toLong()
        }

        aidlRequest.otherAmount.takeUnless { it.isNullOrEmpty() }?.run {
            transInfo.otherAmount = toLong()
        }

        aidlRequest.incrementalAmount.takeUnless { it.isNullOrEmpty() }?.run {
            transInfo.incrementAmt = toLong()
            // For AuthIncrement the incremental amount also becomes transAmount, replacing any
            // value copied above.
            if (aidlRequest.transType == GlobalAidlRequest.AuthIncrement) {
                transInfo.transAmount = toLong()
            }
        }

        // An empty currency code falls back to the configured currency from
        // SetSingleParam.getCurrency.
        transInfo.currencyCode = if (aidlRequest.currencyCode.isNullOrEmpty()) SetSingleParam.getCurrency() else aidlRequest.currencyCode
        transInfo.aidlCaller = aidlRequest.callerName
        transInfo.aidlTrxIdx = aidlRequest.transIndexCode
        transInfo.isDisableReceipt = !aidlRequest.enableReceipt
        transInfo.oldTransactionId = aidlRequest.oriTransId
        // A null original RRN or invoice number becomes an empty string, while oldTransactionId is
        // copied as given, possibly null.
        transInfo.oldRRN = if (aidlRequest.oriRrn == null) "" else aidlRequest.oriRrn
        transInfo.oldInvoiceNumber = if (aidlRequest.oriInvoiceNum == null) "" else aidlRequest.oriInvoiceNum
        transInfo.isSkipConfirmProcedure = aidlRequest.skipConfirmProcedure
        transInfo.isDisableEmptySettleReport = false
        transInfo.isDisableCancelOperation = !aidlRequest.enableCancelInPayment
        transInfo.isAidlReturnAfterReceipt = true
        transInfo.isComeFromAidl = true
        // Only a positive entry mode overrides the TransInfo value.
        if (aidlRequest.entryMode > 0) {
            transInfo.entryMode = aidlRequest.entryMode.toByte()
        }

        // A QR-scheme Purchase uses 45 instead of the map's 1. Unmapped type names become -1 and
        // end in the unsupported branch.
        val transType = if (aidlRequest.transType == GlobalAidlRequest.Purchase
                && aidlRequest.transScheme == "QR") {
            45
        } else {
            GLOBAL_AIDL_TRANS_TYPE_MAP[aidlRequest.transType] ?: -1
        }
        transInfo.transType = transType
        Log.i(TAG, "transType:$transType")

        val oriTransIndexCode = aidlRequest.oriTransIndexCode
        val oriTransId = aidlRequest.oriTransId

        // Shared callback for most branches: it maps the result with buildGlobalAidlResp and
        // resumes the coroutine.
        val cb = ResultCallback { retCode, retResp, item ->
            Log.i(TAG, "onResult:$retCode, $retResp")
            it.resume(buildGlobalAidlResp(aidlRequest, retCode, retResp, item))
        }

        var tmpResp:GlobalAidlResponse

        when (transType) {

            1 -> {
                transaction.startTransaction(EnumCommand.Purchase, enablePreDialog, transInfo, cb, true, aidlRequest)
            }

            // The QR scan always passes true where the other commands pass enablePreDialog.
            45 -> {
                transaction.startTransaction(EnumCommand.ScanQR, true, transInfo, cb, true, aidlRequest)
            }
            19 -> {
                transaction.startTransaction(EnumCommand.MerchandiseReturn, enablePreDialog, transInfo, cb, true, aidlRequest)
            }
            2 -> {
                transaction.startTransaction(EnumCommand.Auth, enablePreDialog, transInfo, cb, true, aidlRequest)
            }
            12 -> {
                transaction.startTransaction(EnumCommand.AuthIncrement, enablePreDialog, transInfo, cb, true, aidlRequest)
            }
            3 -> {
                transaction.startTransaction(EnumCommand.AuthComplete, enablePreDialog, transInfo, cb, true, aidlRequest)
            }

            5 -> {
                transaction.startTransaction(EnumCommand.CashAdvance, enablePreDialog, transInfo, cb, true, aidlRequest)
            }
            7 -> {
                transaction.startTransaction(EnumCommand.Balance, enablePreDialog, transInfo, cb, true, aidlRequest)
            }
            102 -> {
                transaction.startTransaction(EnumCommand.ReversalManually, enablePreDialog, transInfo, cb, true, aidlRequest)
            }

            21 -> {
                transaction.startTransaction(EnumCommand.CLoseBatch, enablePreDialog, transInfo, cb, true, aidlRequest)
            }
            // Card verification needs an original, found by index code or else by transaction id;
            // the stored card number is then compared with the PAN read now.
            6 -> {
                if (oriTransIndexCode.isNullOrEmpty() && oriTransId.isNullOrEmpty()) {
                    Log.e(TAG, "card verification: missing original transaction identifiers")
                    tmpResp = GlobalAidlResponse(false, "FF"
                            ,"Invalid OriTransIndexCode/OriTransId")
                    tmpResp.copyCommonFields(aidlRequest)
                    applyUnifiedResponse(tmpResp)
                    it.resume(tmpResp)
                    return@suspendCoroutine
                }
                var oriTran: TransRecord? = null
                // The index code takes priority. The transaction-id lookup fills a fresh
                // TransRecord and reports whether it found one.
                if (!oriTransIndexCode.isNullOrEmpty()) {
                    oriTran = TerminalApp.getInstance().getTransDao().loadByAidlIndex(oriTransIndexCode)
                } else {
                    val tempTR = TransRecord()
                    if (TerminalApp.getInstance().getTransDao().loadByTransactionId(oriTransId, tempTR, null)) {
                        oriTran = tempTR;
                    }
                }
                if (oriTran == null) {
                    Log.e(TAG, "card verification: original transaction not found")
                    tmpResp = GlobalAidlResponse(false, "FF"
                            ,"Original transaction not found")
                    tmpResp.copyCommonFields(aidlRequest)
                    applyUnifiedResponse(tmpResp)
                    it.resume(tmpResp)
                    return@suspendCoroutine
                }

                val finalOriTran = oriTran
                // An approved verification still fails with PanMisMatch when the card read differs
                // from the original's stored operatorNo. A null item counts as a mismatch unless
                // the stored number is null too, and the response carries only code and message.
                val cb2 = ResultCallback { resultCode, msg, item ->
                    tmpResp = if (CupApi.getInstance().isRespSuccess(resultCode)) {
                        if (finalOriTran.operatorNo != item?.pan) {
                            Log.e(TAG, "card verification: PAN mismatch")
                            GlobalAidlResponse(false
                                    , EnumTransErrCode.PanMisMatch.code.toString()
                                    , EnumTransErrCode.PanMisMatch.message)
                        } else {
                            GlobalAidlResponse(true, resultCode, msg)
                        }
                    } else {
                        GlobalAidlResponse(false, resultCode, msg)
                    }
                    tmpResp.copyCommonFields(aidlRequest)
                    applyUnifiedResponse(tmpResp)
                    it.resume(tmpResp)
                    return@ResultCallback
                }
                transaction.startTransaction(EnumCommand.VerifyCardPan, enablePreDialog, transInfo, cb2, true, aidlRequest)
            }
            9 -> {
                transaction.startTransaction(EnumCommand.PurchaseAdjust, enablePreDialog, transInfo, cb, true, aidlRequest)
            }
            8 -> {
                transaction.startTransaction(EnumCommand.PurchaseCashBack, enablePreDialog, transInfo, cb, true, aidlRequest)
            }
            69 -> {
                transaction.startTransaction(EnumCommand.DownloadParam, enablePreDialog, transInfo, cb, true, aidlRequest)
            }
            54 -> {
                transaction.startTransaction(EnumCommand.ReadCardToken, enablePreDialog, transInfo, cb, true, aidlRequest)
            }

            // Print jobs run through startCommandJob. PrintAny also receives the original invoice
            // number, while PrintLast and PrintParam use the shared callback.
            147 -> {
                transaction.startCommandJob(EnumCommand.PrintLast, null, cb, transInfo, aidlRequest)
            }
            152 -> {
                transaction.startCommandJob(EnumCommand.PrintAny, aidlRequest.oriInvoiceNum, cb, transInfo, aidlRequest)
            }
            154 -> {
                // Summary and detail prints pass no TransInfo and answer through their own
                // callbacks, which report only success, code and message.
                transaction.startCommandJob(EnumCommand.PrintSummary, null, ResultCallback { resultCode, msg, item ->
                    Log.i(TAG, "print total:$resultCode")
                    tmpResp = GlobalAidlResponse(CupApi.getInstance().isRespSuccess(resultCode), resultCode, msg)
                    tmpResp.copyCommonFields(aidlRequest)
                    applyUnifiedResponse(tmpResp)
                    it.resume(tmpResp)
                }, null, aidlRequest)
            }
            153 -> {
                transaction.startCommandJob(EnumCommand.PrintDetail, null, ResultCallback { resultCode, msg, item ->
                    Log.i(TAG, "print detail:$resultCode")
                    tmpResp = GlobalAidlResponse(CupApi.getInstance().isRespSuccess(resultCode), resultCode, msg)
                    tmpResp.copyCommonFields(aidlRequest)
                    applyUnifiedResponse(tmpResp)
                    it.resume(tmpResp)
                }, null, aidlRequest)
            }
            156 -> {
                transaction.startCommandJob(EnumCommand.PrintParam, null, cb, transInfo, aidlRequest)
            }
            else -> {
                // Unknown types, including -1 from an unmapped name, resume at once with an FF
                // response and start nothing.
                Log.e(TAG, "transaction: unsupported type")
                tmpResp = GlobalAidlResponse(false, "FF"
                        ,"transType not supported")
                tmpResp.copyCommonFields(aidlRequest)
                applyUnifiedResponse(tmpResp)
                it.resume(tmpResp)
            }
        }
    }
}

/**
 * Falls back to the original-type name (code 100 is Refund), or an empty string when nothing
 * matches; for repeated codes the last matching entry wins.
 */
private fun getAidlTransType(transLogType: Int): String {
    // Reverse lookup examples: 102 gives Reversal, 100 is not in the map and falls back to Refund,
    // and an unknown code such as 999 gives "".
    return GLOBAL_AIDL_TRANS_TYPE_MAP.entries.lastOrNull {
        it.value == transLogType
    }?.key ?: aidlOriginalTransTypeName(transLogType) ?: ""
}

/**
 * Fills conf with the invoice number, transaction id and amount of the stored record that has the
 * given AIDL index and one of the listed transaction types. It returns false when the query finds
 * none.
 */
private fun loadOriginalTransDataWithAidlTransId(aidlTransId: String, conf: TransInfo): Boolean {

    val tableDao = TerminalApp.getInstance().getTransDao().dao

    val qbOrigin = tableDao.queryBuilder()
    qbOrigin.where(
            TransDetailTableDao.Properties.AidlTransIdx.eq(aidlTransId),
            qbOrigin.or(
                    TransDetailTableDao.Properties.TransType.eq(1),
                    TransDetailTableDao.Properties.TransType.eq(3),
                    TransDetailTableDao.Properties.TransType.eq(1)
            )
    )
    // unique() yields a single matching row or null; a null result is logged and reported as false
    // with conf unchanged.
    val oriTrans = qbOrigin.unique() as TransRecord?
    if (oriTrans == null) {
        Log.e(TAG, "reference: original purchase not found by AIDL index")
        return false
    } else {
        conf.oldInvoiceNumber = oriTrans.token
        conf.oldTransactionId = oriTrans.serialNo
        conf.transAmount = oriTrans.amount
    }
    return true
}
