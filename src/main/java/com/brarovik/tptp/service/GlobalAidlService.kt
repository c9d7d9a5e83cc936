/*
 * Bound Android service that exposes a payment binder: clients register callbacks, set parameters,
 * cancel, and submit transaction requests as JSON strings. A transact call is parsed and checked,
 * and it may be answered directly by the background path. Otherwise it claims a single
 * process-wide front slot, launches the transaction on a coroutine, and blocks the binder thread
 * on that front's semaphore until exitAidl publishes a result. The front's phase moves from
 * PENDING to STARTED or CANCELLED and then to COMPLETING, always under aidlFrontLock.
 * awaitAidlResult clears the slot after reading the result. Unbinding drops the callbacks and
 * queues cancellation of an AIDL card wait.
 */
package com.brarovik.tptp.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.google.gson.Gson
import com.brarovik.cup_lib.api.EnumTransErrCode
import com.brarovik.cup_lib.api.TransInfo
import com.brarovik.payment.aidl.GlobalAidlParam
import com.brarovik.payment.aidl.GlobalAidlRequest
import com.brarovik.payment.aidl.GlobalAidlResponse
import com.brarovik.payment.aidl.GlobalAidlResult
import com.brarovik.payment.aidl.IPaymentPay
import com.brarovik.payment.aidl.IPaymentPayCallback
import com.brarovik.payment.aidl.IPinpadCallback
import com.brarovik.payment.aidl.ISelectPaymentDataCallback
import com.brarovik.payment.aidl.SelectPaymentDataType
import com.brarovik.tptp.ui.AidlActivity
import events.GlobalAidlTransEvent
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.Semaphore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import app.transaction.CancelWaitingCardAction
import app.transaction.Transaction

class GlobalAidlService : Service() {
    val TAG = "GlobalAidlService"
    private val globalAidlParamApplier = GlobalAidlParamApplier()

    /**
     * Binder returned to every binding client from onBind; its methods run on binder threads and
     * store callbacks in the shared Transaction.appState, where each later registration replaces
     * the earlier one and null clears it.
     */
    private val mBinder: IPaymentPay.Stub = object : IPaymentPay.Stub() {
        override fun addPinpadCallback(callback: IPinpadCallback?) {
            Log.i(TAG, "addPinpadCallback: ")
            Transaction.appState.pinpadCallback = callback
        }

        // Locks on the stub object; the other stub methods are not marked, so this serializes only
        // concurrent procedure-callback registrations.
        @Synchronized
        override fun addProcedureCallback(callback: IPaymentPayCallback?) {
            Log.i(TAG, "addProcedureCallback")
            Transaction.appState.paymentPayCallback = callback
        }

        override fun addSelectPaymentDataCallback(type: String?, callback: ISelectPaymentDataCallback?) {
            Log.i(TAG, "addSelectPaymentDataCallback: $type")
            // Any type other than the two known values, including null, is ignored and the
            // callback is not stored.
            if (type == SelectPaymentDataType.AppSelect.value()) {
                Transaction.appState.selectAppCallback = callback
            } else if (type == SelectPaymentDataType.PanActionSelect.value()) {
                Transaction.appState.selectPanCallback = callback
            }
        }

        // Cancelling happens in order: a front that has not started is cancelled locally;
        // otherwise false is returned when nothing is executing; otherwise the request is handed
        // to posApi with the given transaction id.
        override fun cancelRequest(transaction: String?): Boolean {
            Log.i(TAG, "cancelRequest:$transaction")
            val appState = Transaction.appState
            synchronized(appState) {
                // This only marks the front CANCELLED, and it also returns true if it was already
                // cancelled. The waiting transact call later receives UserCancelled when exitAidl
                // runs for that request.
                if (cancelPendingAidlFront()) {
                    return true
                }
                if (!appState.transExecuting) {
                    return false
                }
                return appState.posApi.cancelCurrentAidlTrans(transaction)
            }
        }

        // Always returns a serialized GlobalAidlResult: "Success", or "Failed" with a message.
        override fun setParam(json: String?): String {
            Log.i(TAG, "setParam:$json")
            val result = GlobalAidlResult()
            try {
                val param = Gson().fromJson(json, GlobalAidlParam::class.java)
                // Gson yields null for null or empty input, so such a payload is reported as
                // failed without calling the applier.
                if (param == null) {
                    result.result = "Failed"
                    result.message = "setParam payload is empty"
                    return Gson().toJson(result)
                }
                globalAidlParamApplier.apply(this@GlobalAidlService, param)
                result.result = "Success"
            } catch (exception: IllegalArgumentException) {
                Log.e(TAG, "setParam validation failed:${exception.message}")
                result.result = "Failed"
                result.message = exception.message
            } catch (exception: Exception) {
                Log.e(TAG, "setParam exception")
                result.result = "Failed"
                result.message = exception.message
                exception.printStackTrace()
            }
            return Gson().toJson(result)
        }

        override fun transact(json: String?): String {
            Log.i(TAG, "transact:$json")
            return processTrans(json)
        }
    }

    /**
     * Returns the serialized response for one transact call and may block the binder thread until
     * the transaction finishes.
     */
    private fun processTrans(json: String?): String {
        // Only parsing, validation and background execution map failures to a format error.
        val request = try {
            val parsedRequest: GlobalAidlRequest = Gson().fromJson(json, GlobalAidlRequest::class.java)
            // aidlCheckRequest returns whether the request is accepted and, if not, the failure
            // response to send back after unified mapping.
            val (acceptedRequest, setupFailure) = aidlCheckRequest(parsedRequest)
            if (!acceptedRequest) {
                return Gson().toJson(setupFailure?.let(UnifiedAidlResponseMapperKt::applyUnifiedResponse))
            }
            // A non-null string from the background path is returned as-is, so that path never
            // claims the front slot or shows UI.
            aidlTryExecuteBackground(parsedRequest)?.let { finishedBackgroundResult ->
                Log.i(TAG, "BACKGROUND AIDL RESPONSE: returned")
                return finishedBackgroundResult
            }
            parsedRequest
        } catch (exception: Exception) {
            return Gson().toJson(
                GlobalAidlResponse(
                    false,
                    EnumTransErrCode.AidlFormatErr.code.toString(),
                    EnumTransErrCode.AidlFormatErr.message
                ).let(UnifiedAidlResponseMapperKt::applyUnifiedResponse)
            )
        }
        val appState = Transaction.appState
        // The call is busy when a front already exists, a transaction is executing, or a card wait
        // coincides with batch closing; a card wait alone is not enough.
        val isBusy = !tryStartAidlFront(request, appState.transExecuting, appState.cardWaiting && appState.batchClosing)
        if (isBusy) {
            return buildBusyResponse(request)
        }

        Log.i(TAG, "AIDL REQUEST: type=${request.transType}, hasPayload=${!request.payloadData.isNullOrEmpty()}")
        GlobalScope.launch(Dispatchers.IO, block = GlobalAidlServiceProcessTransClosure(request))
        // With skipUI the transaction block runs on IO; otherwise it runs on Main and also
        // receives the service as context.
        val dispatcher = if (request.skipUI) Dispatchers.IO else Dispatchers.Main
        val transBlock: suspend CoroutineScope.() -> Unit = if (request.skipUI) {
            GlobalAidlServiceProcessTransClosure2(request)
        } else {
            GlobalAidlServiceProcessTransClosure3(request, this@GlobalAidlService)
        }
        GlobalScope.launch(dispatcher, block = transBlock)
        // Every front that reaches this point must eventually pass through exitAidl for this
        // request, otherwise this binder call never returns.
        val response = awaitAidlResult(request)
        Log.i(TAG, "AIDL RESPONSE: result=${response.transResult}, code=${response.respCode}, hasPayload=${!response.payloadData.isNullOrEmpty()}")
        return Gson().toJson(response)
    }

    /**
     * Clears the four callbacks held in shared appState so none of them outlives the service.
     */
    override fun onDestroy() {
        super.onDestroy()
        Transaction.appState.paymentPayCallback = null
        Transaction.appState.selectAppCallback = null
        Transaction.appState.pinpadCallback = null
        Transaction.appState.selectPanCallback = null
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Log.i(TAG, "onUnbind:$intent")
        aidlBound = false
        Transaction.appState.paymentPayCallback = null
        Transaction.appState.selectAppCallback = null
        Transaction.appState.pinpadCallback = null
        Transaction.appState.selectPanCallback = null

        // The transaction, its AIDL origin and its card-wait token are read together under the
        // posApi lock. Only the cancellation itself is posted afterwards, outside that lock, to
        // the business thread.
        val pendingCardWait: Pair<TransInfo, Any>? = synchronized(Transaction.appState.posApi) {
            val transInfo = Transaction.appState.posApi.transInfo
            if (transInfo == null) {
                Log.i("Transaction", "AIDL unbind card wait cancellation skipped: no SDK transaction")
                null
            } else if (!transInfo.isComeFromAidl) {
                Log.i("Transaction", "AIDL unbind card wait cancellation skipped: transaction is not from AIDL")
                null
            } else {
                val cardWaitToken = Transaction.appState.posApi.getCardWaitToken(transInfo)
                if (cardWaitToken == null) {
                    Log.i(
                        "Transaction",
                        "AIDL unbind card wait cancellation skipped: not waiting for card, state=${Transaction.appState.posApi.getCurTransState()}"
                    )
                    null
                } else {
                    transInfo to cardWaitToken
                }
            }
        }
        if (pendingCardWait != null) {
            val (transInfo, pendingCardWaitToken) = pendingCardWait
            if (Transaction.appState.postToBusiness(Runnable(
                    CancelWaitingCardAction(
                        Transaction.appState,
                        transInfo,
                        pendingCardWaitToken
                    )
                ))
            ) {
                Log.i("Transaction", "AIDL unbind card wait cancellation queued")
            } else {
                Log.e("Transaction", "cannot queue AIDL unbind card wait cancellation")
            }
        }
        return super.onUnbind(intent)
    }

    /**
     * Builds the Busy error, copies the request's common fields into it and applies the unified
     * mapping.
     */
    private fun buildBusyResponse(request: GlobalAidlRequest): String {
        Log.w(TAG, "Last transaction not completed!")
        return Gson().toJson(
            GlobalAidlResponse(false, EnumTransErrCode.Busy.code.toString(), EnumTransErrCode.Busy.message)
                .copyCommonFields(request)
                .let(UnifiedAidlResponseMapperKt::applyUnifiedResponse)
        )
    }

    override fun onBind(intent: Intent?): IBinder {
        Log.i(TAG, "onBind:$intent")
        // aidlBound is set true on bind and rebind and false in onUnbind; these lifecycle
        // callbacks run on the main thread.
        aidlBound = true
        return mBinder
    }

    override fun onRebind(intent: Intent?) {
        Log.i(TAG, "onReBind:$intent")
        aidlBound = true
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "onStartCommand: " + intent + " flags:" + flags + " startId:" + startId)
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        var aidlBound = false
        /**
         * Holds at most one in-flight AIDL request; every read and write of it and of its fields
         * happens under aidlFrontLock.
         */
        private var aidlFront: FrontRequest? = null
        private val aidlFrontLock = Any()
        const val EXTRA_FRONT_TOKEN = "aidl_front_token"

        /**
         * True only while a thread is parked in awaitAidlResult. Before the acquire, or after the
         * release, it is false even though a front exists. Semaphore.queueLength is an estimate.
         */
        fun isAidlWorking(): Boolean {
            synchronized(aidlFrontLock) {
                val front = aidlFront ?: return false
                return front.semaphore.queueLength > 0
            }
        }

        /**
         * True for a UI front in PENDING, CANCELLED or STARTED; it turns false once exitAidl marks
         * it COMPLETING.
         */
        fun isAidlUiWorking(): Boolean {
            synchronized(aidlFrontLock) {
                val front = aidlFront ?: return false
                return !front.request.skipUI && front.phase != FrontPhase.COMPLETING
            }
        }

        /**
         * Check and claim are atomic, so of two concurrent transact calls only the first gets the
         * slot and the second gets Busy.
         */
        internal fun tryStartAidlFront(
            request: GlobalAidlRequest,
            transactionExecuting: Boolean,
            cardWaitingOrBatchClosing: Boolean
        ): Boolean {
            synchronized(aidlFrontLock) {
                if (
                    aidlFront != null ||
                    transactionExecuting ||
                    cardWaitingOrBatchClosing
                ) {
                    return false
                }
                aidlFront = FrontRequest(request)
                return true
            }
        }

        /**
         * Requires the same request object, compared by identity. It allows PENDING to STARTED
         * exactly once and returns false after a cancellation or on a second call.
         */
        internal fun beginAidlFront(request: GlobalAidlRequest): Boolean {
            synchronized(aidlFrontLock) {
                val front = aidlFront
                if (
                    front?.request !== request ||
                    front.phase != FrontPhase.PENDING
                ) {
                    return false
                }
                front.phase = FrontPhase.STARTED
                return true
            }
        }

        /**
         * Returns false once the front is STARTED or COMPLETING, which makes cancelRequest fall
         * through to posApi.
         */
        internal fun cancelPendingAidlFront(): Boolean {
            synchronized(aidlFrontLock) {
                val front = aidlFront ?: return false
                if (
                    front.phase != FrontPhase.PENDING &&
                    front.phase != FrontPhase.CANCELLED
                ) {
                    return false
                }
                front.phase = FrontPhase.CANCELLED
                return true
            }
        }

        /**
         * The token is handed out only while this same request is still PENDING.
         */
        internal fun aidlFrontToken(request: GlobalAidlRequest): String? {
            synchronized(aidlFrontLock) {
                return aidlFront
                    ?.takeIf { it.request === request && it.phase == FrontPhase.PENDING }
                    ?.token
            }
        }

        /**
         * A null request never matches, because a front always holds a non-null request.
         */
        internal fun ownsAidlUi(request: GlobalAidlRequest?): Boolean {
            synchronized(aidlFrontLock) {
                val front = aidlFront ?: return false
                return front.request === request && front.phase != FrontPhase.COMPLETING
            }
        }

        /**
         * Rejects skipUI fronts, completing fronts and mismatched tokens; a null token is accepted
         * for any front. The activity is held weakly so the front does not keep it alive.
         */
        internal fun attachAidlActivity(activity: AidlActivity, token: String?): GlobalAidlRequest? {
            synchronized(aidlFrontLock) {
                val front = aidlFront ?: return null
                if (
                    front.request.skipUI ||
                    front.phase == FrontPhase.COMPLETING ||
                    (token != null && token != front.token)
                ) {
                    return null
                }
                front.activity = WeakReference(activity)
                // AidlFragment waits for this sticky event to run executeAidlFront.
                EventBus.getDefault().postSticky(GlobalAidlTransEvent(front.request))
                return front.request
            }
        }

        /**
         * Startup exceptions become an "FF" response, so every outcome is handed to exitAidl.
         */
        internal suspend fun executeAidlFront(request: GlobalAidlRequest) {
            val result = try {
                startAidlTransaction(request, !request.skipUI)
            } catch (exception: Exception) {
                Log.e("GlobalAidlService", "AIDL startup failed", exception)
                GlobalAidlResponse(
                    false,
                    "FF",
                    "start payment transaction failed"
                ).copyCommonFields(request)
            }
            exitAidl(request, result)
        }

        /**
         * Publishes one result per front. It returns without releasing when the front is gone,
         * belongs to another request, is already COMPLETING, or is STARTED while
         * ignoreStartedTransaction is set.
         */
        internal suspend fun exitAidl(
            request: GlobalAidlRequest,
            result: GlobalAidlResponse,
            ignoreStartedTransaction: Boolean = false
        ) {
            val resolvedFront = synchronized(aidlFrontLock) {
                // This return inside the inline synchronized block leaves exitAidl itself.
                val front = aidlFront ?: return
                if (
                    front.request !== request ||
                    front.phase == FrontPhase.COMPLETING ||
                    (
                        ignoreStartedTransaction &&
                            front.phase == FrontPhase.STARTED
                    )
                ) {
                    return
                }
                // For a cancelled front the given result is discarded and replaced with
                // UserCancelled.
                front.result = (
                    if (front.phase == FrontPhase.CANCELLED) {
                        GlobalAidlResponse(
                            false,
                            EnumTransErrCode.UserCancelled.code.toString(),
                            EnumTransErrCode.UserCancelled.message
                        ).copyCommonFields(request)
                    } else {
                        result
                    }
                    ).let(UnifiedAidlResponseMapperKt::applyUnifiedResponse)
                // Setting COMPLETING under the lock makes any later exitAidl call a no-op, so this
                // path releases the semaphore at most once per front.
                front.phase = FrontPhase.COMPLETING
                front
            }

            try {
                // The AIDL page is closed on the main thread before the waiting binder call is released.
                withContext(Dispatchers.Main, GlobalAidlServiceCompanionExitAidlClosure2(resolvedFront, request))
            } catch (exception: Exception) {
                Log.e("GlobalAidlService", "finish AIDL page failed", exception)
            } finally {
                // Releasing in finally wakes the binder thread even if closing the page throws.
                // The result is already stored, and the release/acquire pair makes it visible to
                // the waiting thread.
                resolvedFront.semaphore.release()
            }
        }

        // Blocks the calling binder thread until exitAidl publishes the result.
        internal fun awaitAidlResult(request: GlobalAidlRequest): GlobalAidlResponse {
            // Throws IllegalStateException if the slot is empty or held by another request.
            // processTrans calls this right after claiming the slot, and only finishAidlFront
            // clears it.
            val front = synchronized(aidlFrontLock) {
                checkNotNull(aidlFront?.takeIf { it.request === request })
            }
            // The semaphore starts with zero permits, so this waits for exitAidl's single release
            // and ignores interrupts.
            front.semaphore.acquireUninterruptibly()
            val result = checkNotNull(front.result)
            // Until this runs, the slot stays occupied and tryStartAidlFront keeps rejecting new
            // requests.
            finishAidlFront(request)
            return result
        }

        internal fun finishAidlFront(request: GlobalAidlRequest) {
            synchronized(aidlFrontLock) {
                // The identity check keeps a stale call from clearing a newer front.
                if (aidlFront?.request === request) {
                    aidlFront = null
                }
            }
        }

        /**
         * Per-request state shared by the binder thread, the transaction coroutine and the
         * activity. activity, result and phase are changed only under aidlFrontLock, and token is
         * a fresh random UUID.
         */
        class FrontRequest(val request: GlobalAidlRequest) {
            val token = UUID.randomUUID().toString()
            val semaphore = Semaphore(0)
            var activity: WeakReference<AidlActivity>? = null
            var result: GlobalAidlResponse? = null
            var phase = FrontPhase.PENDING
        }

        /**
         * PENDING becomes STARTED through beginAidlFront or CANCELLED through
         * cancelPendingAidlFront; exitAidl moves PENDING, CANCELLED or STARTED to COMPLETING.
         */
        enum class FrontPhase {
            PENDING,
            CANCELLED,
            STARTED,
            COMPLETING
        }
    }
}
