package app.transaction

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import app.flags.AmountFormatter
import app.nfc.TerminalApp
import app.business.CodeTable
import app.command.CommandRegistry
import app.ui.model.QrStatus
import app.ui.model.RedeemItem
import app.ui2.PaymentService
import app.user.UserManager
import com.google.gson.Gson
import com.brarovik.cup_lib.api.CupApi
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.cup_lib.api.EnumProgressCode
import com.brarovik.cup_lib.api.EnumTransErrCode
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.cup_lib.api.SimpleTransInfo
import com.brarovik.cup_lib.api.TradeListener
import com.brarovik.cup_lib.api.TransInfo
import com.brarovik.cup_lib.business.BusinessConstant
import com.brarovik.cup_lib.preference.TptpBatchInfo
import com.brarovik.cup_lib.tokmob.bean.TokmobGetQrResponse
import com.brarovik.cup_lib.tokmob.bean.TokmobQrSelectResp
import com.brarovik.cup_lib.tokmob.bean.TokmobQrStatusResp
import com.brarovik.payment.aidl.GlobalAidlRequest
import com.brarovik.payment.aidl.IPaymentPayCallback
import com.brarovik.payment.aidl.IPinpadCallback
import com.brarovik.payment.aidl.ISelectPaymentDataCallback
import com.brarovik.payment.aidl.SelectPanAction
import com.brarovik.tptp.App
import com.brarovik.tptp.service.GlobalAidlService
import device.RequestDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.Locale
import util.HexCodec
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Receives every trade callback CupApi sends to the listener registered in init, and runs one
 * transaction at a time. startTransaction sets the state flags and issues the first command.
 * onProgress either hands a step to a screen or AIDL callback, or continues it with doTransaction.
 * Failures end in exitWithResult on some paths, which clears the flags and reports once to
 * resultCallback.
 */
class Transaction : TradeListener {
    /**
     * Receives the response code, message and packed TransInfo from exitWithResult;
     * startTransaction passes a null TransInfo when it refuses to start.
     */
    fun interface ResultCallback {
        fun onResult(respCode: String, respMessage: String, transInfo: TransInfo?)
    }

    @JvmField
    val cupApi: CupApi

    /**
     * Registering this object as CupApi's trade listener means the onProgress, onTransFailed,
     * onTransSucceed and related overrides below are driven by that library.
     */
    init {
        val instance = CupApi.getInstance()
        instance.setTradeListener(this)
        cupApi = instance
    }

    /**
     * getCupApi and posApi both return the same cupApi field.
     */
    fun getCupApi() = cupApi
    val posApi get() = cupApi
    val noUiCardWaitTimeout = NoUiCardWaitTimeout(cupApi)
    /**
     * Each call builds a main-looper Handler and posts the task; the Boolean is Handler.post's
     * result, false when the main looper is quitting.
     */
    val postToBusiness: (Runnable) -> Boolean = { task -> Handler(Looper.getMainLooper()).post(task) }
    /**
     * exitWithResult joins printJob before reporting the result, so the callback fires only after
     * printing ends.
     */
    var printJob: Job? = null
    @JvmField
    var receiptJob: Job? = null
    /**
     * Last receipt invoice seen at start; onTransFailed prints a declined receipt only when the
     * current last invoice differs from it.
     */
    var lastInvoice: String? = null
    /**
     * Guards tokmobPayMethodCache between startTransaction and onIntercept.
     */
    val lock = Any()

    /**
     * AIDL caller's progress sink: onProgress forwards each code, and onTransFailed sends 3830 on
     * user cancel or 3820 on other failures.
     */
    var paymentPayCallback: IPaymentPayCallback? = null
    var selectAppCallback: ISelectPaymentDataCallback? = null
    var selectPanCallback: ISelectPaymentDataCallback? = null
    @JvmField
    var pinpadCallback: IPinpadCallback? = null

    /**
     * Weak so a closed screen is not kept alive; every UI call goes through viewRef?.get() and is
     * skipped when the screen is gone.
     */
    @JvmField
    var viewRef: WeakReference<PaymentService>? = null
    fun getViewRef() = viewRef
    fun setViewRef(ref: WeakReference<PaymentService>?) { viewRef = ref }

    /**
     * The command doTransaction re-issues when a step continues; onProgress and onTransFailed
     * overwrite it with the library's command.
     */
    @JvmField
    var currentCommand: EnumCommand? = null

    /**
     * Set by startTransaction and cleared by exitWithResult; while false, onProgress,
     * doTransaction (except EndTrans) and runNextAction do nothing.
     */
    @JvmField
    @Volatile
    var transExecuting = false

    /**
     * Set by tryBeginCardWait and cleared by clearCardWait; while true, a CLoseBatch cannot start.
     */
    @Volatile
    var cardWaiting = false

    /**
     * True during a CLoseBatch transaction or an exclusive card wait; either blocks
     * startTransaction and tryBeginCardWait until cleared.
     */
    @Volatile
    var batchClosing = false

    /**
     * Active batch reads, changed only in the synchronized beginBatchRead and endBatchRead; any
     * nonzero count blocks a CLoseBatch start and an exclusive card wait.
     */
    var batchReadCount = 0

    /**
     * Set by endTransaction before EndTrans so late progress from the running command is dropped;
     * doTransaction resets it when endTrans is rejected.
     */
    @JvmField
    @Volatile
    var ending = false

    /**
     * Set by showProgressIfNeeded; while true, startTransaction refuses everything except an AIDL
     * ReversalManually.
     */
    @JvmField
    @Volatile
    var lastCardPending = false

    /**onProgress() parameters*/
    @JvmField
    var lastProgressCode = -1
    @JvmField
    var lastMessage: String? = null
    var progressShown = false

    /**
     * Copied from startTransaction's flag; it selects the AIDL callback paths in onProgress and
     * onTransFailed.
     */
    var comeFromAidl = false

    /**
     * Cleared at each start; runNextAction continues the command only while this is true, and
     * consumes it.
     */
    @Volatile
    var nextActionPending = false

    /**
     * Taken and nulled in exitWithResult before being called, so one exit reports to it at most
     * once.
     */
    var resultCallback: ResultCallback? = null

    /**response code & message for the current business*/
    var respCodeText: String? = null
    var respMessage: String? = null

    /**
     * When set, exitWithResult clears it and sends the settle broadcast once.
     */
    @Volatile
    var needAppRestart = false
    @JvmField
    var transInfo = TransInfo()
    /** The screens' name for [transInfo]: each assignment of transInfo sets it to the same object. */
    @JvmField
    var curTransInfo = transInfo

    var lastErrCode = -1
    /**
     * True sends each progress step to OnProgressHandler on the main thread; false continues steps
     * automatically after the AIDL callbacks.
     */
    var homePageOnExit = true

    fun endTransaction() {
        // Same monitor as the @Synchronized methods, so ending a transaction cannot interleave
        // with startTransaction or tryBeginCardWait.
        synchronized(this) {
            Log.i(TAG, "endTransaction,transExecuting:$transExecuting")
            if (transExecuting) {
                queueCardWaitUpdate(clear = true)
                // ending is set before EndTrans so onProgress ignores the running command;
                // doTransaction lets EndTrans through this flag.
                ending = true
                cupApi.cancelSingleRequest()
                doTransaction(EnumCommand.EndTrans)
            } else {
                // With no transaction running there is no command to end, so only the coroutine's
                // end handling runs, on the main thread.
                GlobalScope.launch(Dispatchers.Main, block = EndTransactionCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }

    /**
     * Posts a card-wait refresh for the given info (clear = true to reset it) to the main thread;
     * a failed post is only logged.
     */
    fun queueCardWaitUpdate(transInfo: TransInfo = this.transInfo, clear: Boolean = false) {
        if (!postToBusiness(CardWaitUpdateTask(transInfo, this, clear))) {
            Log.e(TAG, "cannot queue no-UI card wait update")
        }
    }

    /**
     * Polls every 3 s on the IO dispatcher: it emits QrStatus(true) before each check, then the
     * result. A failed check emits nothing and polls again; it stops after any status other than
     * "Waiting" or "Verified", a null status included.
     */
    fun autoCheckQrStatus(qrId: Long?): Flow<QrStatus> = flow {
        while (true) {
            delay(3000)
            emit(QrStatus(true))
            val qrCheckPair = doQrStatusCheck(qrId)
            if (qrCheckPair.first) {
                val qrStatusResp = qrCheckPair.second
                val end = qrStatusResp?.status != "Waiting" && qrStatusResp?.status != "Verified"
                val state = qrStatusResp?.status
                val timePaid = qrStatusResp?.data?.timeIssued
                emit(QrStatus(false, state, timePaid))
                if (end) {
                    break
                }
            }
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Ends the current transaction and suspends until the IO coroutine below has reported the
     * result; a call while nothing is executing returns at once.
     */
    suspend fun exitWithResult(
        respCode: String? = null,
        respMessage: String? = null,
        transInfo: TransInfo? = null
    ) {
        queueCardWaitUpdate(clear = true)
        if (!transExecuting) {
            Log.e(TAG, "exitWithResult, transaction is not executing!")
            return
        }
        Log.i(TAG, "exitWithResult")
        // The wait order is: printing, then the remove-card job (non-AIDL only), then the optional
        // home page, then clearing the flags, then the callback.
        suspendCoroutine<Unit> { continuation ->
            GlobalScope.launch(Dispatchers.IO) {
                printJob?.join()
                if (!comeFromAidl) {
                    receiptJob?.join()
                }
                if (respCode != null) {
                    respCodeText = respCode
                }
                if (respMessage != null) {
                    this@Transaction.respMessage = respMessage
                }
                if (homePageOnExit) {
                    Log.i(TAG, "go homePage")
                    withContext(Dispatchers.Main, FinishResultPageAction(this@Transaction))
                }
                // These flags are cleared under the instance lock used by startTransaction and
                // tryBeginCardWait, so a new transaction cannot see half-cleared state.
                synchronized(this@Transaction) {
                    transExecuting = false
                    ending = false
                    batchClosing = false
                }
                if (needAppRestart) {
                    needAppRestart = false
                    App.instance.sendSettleBroadcast()
                }
                // Captured before transInfo may be replaced below, so the callback sees the
                // finished transaction's data.
                val packedTransInfo = transInfo ?: cupApi.packedTransInfo
                // A null code keeps the current TransInfo; Busy also keeps it, because
                // onTransFailed's Busy path passes that same object in.
                if (respCode != null && respCode.toInt() != EnumTransErrCode.Busy.code) {
                    this@Transaction.transInfo = TransInfo()
                    curTransInfo = this@Transaction.transInfo
                }
                val callback = resultCallback
                resultCallback = null
                // The !! reads run only when a callback is registered, so respCodeText and
                // respMessage must be set by then on those exits.
                callback?.onResult(respCodeText!!, this@Transaction.respMessage!!, packedTransInfo)
                Log.i(TAG, "exitWithResult resumed")
                continuation.resume(Unit)
            }
        }
    }

    /** The fee the host reports for the current transaction, as the check screen shows it. */
    suspend fun suspendFeeCalculate(): String = suspendCoroutine {
        // RequestDispatcher sends B_TRAN_FEE_CALC; the coroutine stays suspended until
        // FeeCalculationCallback resumes it.
        RequestDispatcher.getInstance().send(BusinessConstant.B_TRAN_FEE_CALC, FeeCalculationCallback(this, it), false)
    }

    /** The card paid while the merchant QR was up: the QR is cancelled and its context dropped. */
    suspend fun handleTagPaid(transId: Long?) = ContinueCardOrQrTransCleanup(this, transId)()

    /** The QR was paid but its pay command could not start: the QR is cancelled the same way. */
    suspend fun handleQrPayFailed(transId: Long?) = ContinueCardOrQrTransCleanup(this, transId)()

    suspend fun getTransInfoList(): List<SimpleTransInfo> {
        Log.i(TAG, "getTransInfoList")
        // Reads the stored transactions on the IO dispatcher so the caller's thread is not
        // blocked.
        return withContext(Dispatchers.IO) {
            cupApi.queryAllTransDirect()
        }
    }

    /**
     * Pattern shared by the QR helpers below: if the token check fails, log in first. On login
     * failure, toast its message and return (false, null); otherwise suspend until the request
     * callback resumes with its pair.
     */
    suspend fun performQrCancel(qrId: Long?): Pair<Boolean, TokmobQrStatusResp?> {
        Log.i(TAG,"performQrCancel ${Thread.currentThread()}")
        if (!cupApi.checkTokmobTokenAvailable(true)) {
            val loginPair = performTokmobLogin(qrId, true)
            if (!loginPair.first) {
                onPromptToast(loginPair.second)
                return Pair(false, null)
            }
        }
        return suspendCoroutine {
            Log.i(TAG,"performQrCancel req ${Thread.currentThread()}")
            cupApi.performTokmobRequestBackground(
                qrId,
                EnumCommand.TokmobQrCancel,
                true,
                QrStatusCallback(this, it)
            )
        }
    }

    suspend fun performQrGet(qrId: Long?): Pair<Boolean, TokmobGetQrResponse?> {
        Log.i(TAG,"performQrGet ${Thread.currentThread()}")
        if (!cupApi.checkTokmobTokenAvailable(true)) {
            val loginPair = performTokmobLogin(qrId, true)
            if (!loginPair.first) {
                onPromptToast(loginPair.second)
                return Pair(false, null)
            }
        }
        return suspendCoroutine {
            // Throws CancellationException before sending the request if the caller's job was
            // already cancelled.
            it.context.ensureActive()
            cupApi.performTokmobRequestBackground(
                qrId,
                EnumCommand.TokmobQrGet,
                true,
                QrGetCallback(this, it)
            )
        }
    }

    /**
     * Same login-then-request pattern as performQrCancel, resumed by QrSelectCallback.
     */
    suspend fun performQrSelect(qrId: Long?): Pair<Boolean, TokmobQrSelectResp?> {
        if (!cupApi.checkTokmobTokenAvailable(true)) {
            val loginPair = performTokmobLogin(qrId, true)
            if (!loginPair.first) {
                onPromptToast(loginPair.second)
                return Pair(false, null)
            }
        }
        return suspendCoroutine {
            cupApi.performTokmobRequestBackground(
                qrId,
                EnumCommand.TokmobQrSelect,
                true,
                QrSelectCallback(this, it)
            )
        }
    }

    /**
     * Called by autoCheckQrStatus every 3 s; a false first value makes the poll skip that round.
     */
    suspend fun doQrStatusCheck(qrId: Long?): Pair<Boolean, TokmobQrStatusResp?> {
        Log.i(TAG,"performQrStatusCheck ${Thread.currentThread()}")
        if (!cupApi.checkTokmobTokenAvailable(true)) {
            val loginPair = performTokmobLogin(qrId, true)
            if (!loginPair.first) {
                onPromptToast(loginPair.second)
                return Pair(false, null)
            }
        }
        return suspendCoroutine {
            Log.i(TAG,"performQrStatusCheck req ${Thread.currentThread()}")
            it.context.ensureActive()
            cupApi.performTokmobRequestBackground(
                qrId,
                EnumCommand.TokmobQrStatusCheck,
                true,
                QrStatusCheckCallback(this, it)
            )
        }
    }

    /**
     * Unlike the QR helpers, login runs without a toast and its error text is returned; a failure
     * message "timeout" gives (null, "login error-timeout").
     */
    suspend fun performTokmobGetCoupon() : Pair<Bitmap?, String?> {
        if (!cupApi.checkTokmobTokenAvailable(false)) {
            val pair = performTokmobLogin(null, false)
            if (!pair.first) {
                return Pair(null,"login error-${pair.second}")
            }
        }

        return suspendCoroutine {
            // Uses performSingleRequest, which endTransaction can cancel through
            // cancelSingleRequest.
            cupApi.performSingleRequest(EnumCommand.TokmobGetCoupon, CouponCallback(this, it))
        }
    }

    suspend fun performTokmobGetRedeem(): Pair<List<RedeemItem>?, String?> {
        if (!cupApi.checkTokmobTokenAvailable(false)) {
            val pair = performTokmobLogin(null, false)
            if (!pair.first) {
                return Pair(null,"login error-${pair.second}")
            }
        }

        return suspendCoroutine {
            cupApi.performSingleRequest(EnumCommand.TokmobGetRedeem, RedeemCallback(this, it))
        }
    }


    /**
     * Issues the same showCountdown call as onTipDialog, but with zero time, an empty title and
     * true as the third argument.
     */
    override fun onHideDialog() {
        GlobalScope.launch(Dispatchers.Main) {
            viewRef?.get()?.run {
                showCountdown(0L, "", true, 0)
            }
        }
    }

    override fun onProgress(
        cmd: EnumCommand?,
        code: Int,
        message: String?,
        info: TransInfo?,
        updateMsgOnly: Boolean?
    ) {
        // The library must always pass updateMsgOnly; a null here throws.
        val isUpdateMsgOnly = updateMsgOnly!!
        Log.d(
            TAG,
            "onProgress, progressCode:$code,message:$message,updateMsgOnly:$isUpdateMsgOnly"
        )
        // Late callbacks after exitWithResult or endTransaction, and progress from EndTrans
        // itself, must not restart a step.
        if (!transExecuting || ending || cmd == EnumCommand.EndTrans) {
            Log.w(
                TAG,
                "ignore onProgress after transaction ending, command:$cmd, progressCode:$code"
            )
            return
        }
        currentCommand = cmd
        if (info == null) {
            Log.e(TAG, "param TransInfo is null")
        } else {
            // The library's object replaces ours so the next doTransaction passes its updated
            // fields back.
            transInfo = info
            curTransInfo = info
        }
        lastMessage = message
        queueCardWaitUpdate()

        if (comeFromAidl) {
            var intentMsg = lastMessage
            // For PAN confirmation and PIN entry, the AIDL message gets the masked PAN on a new
            // line.
            if (code == EnumProgressCode.ConfirmPAN.code || code == EnumProgressCode.InputPIN.code || code == EnumProgressCode.InputOfflinePin.code) {
                intentMsg += "\n${AmountFormatter.maskNumber(transInfo.pan)}"
            }

            // For code 51 with a PAN select callback, two JSON choices are offered: CONTINUE with
            // the masked PAN and the 64-character hex SHA-256 of the UTF-8 PAN, or DECLINE.
            // AppSelectCallback takes the answer; with no callback the command continues at once.
            if (code == 51) {
                if (selectPanCallback != null) {
                    val aidlTrxIdx = transInfo.aidlTrxIdx
                    val maskedPan = AmountFormatter.maskNumber(transInfo.pan)
                    val digest = MessageDigest.getInstance("SHA-256")
                    val pan: String = transInfo.pan
                    val panBytes = pan.toByteArray(Charsets.UTF_8)
                    val panSha256 = digest.digest(panBytes).let { HexCodec.toHex(it, it.size) }
                    val s1 = SelectPanAction(aidlTrxIdx, "CONTINUE", maskedPan, panSha256)
                    val selectAppResultStr = Gson().toJson(s1)
                    val s2Action = SelectPanAction(transInfo.aidlTrxIdx, "DECLINE")
                    val selectAppResultStrError = Gson().toJson(s2Action)
                    selectPanCallback?.processSelect(
                        listOf(selectAppResultStr, selectAppResultStrError),
                        AppSelectCallback(this)
                    )
                    return
                }
                doTransaction(currentCommand)
                return
            }
            paymentPayCallback?.process(code, intentMsg)
            // For code 21 the EMV app list goes to selectAppCallback and the step waits for
            // EmvAppSelectCallback. For codes 7 and 22, PinPadCallback is registered as the PIN
            // listener and the step then continues below.
            if (!homePageOnExit) {
                when (code) {
                    21 -> {
                        val appList = transInfo.getsEmvAppList()
                        Log.i(TAG, "onSelectApp:appList.size:" + appList.size)
                        Log.i(
                            TAG,
                            "iSelectAppCallback == null:" + (selectAppCallback == null)
                        )
                        val appListData = appList.toList()
                        Log.i(TAG, "onSelectApp:appListData.size:" + appListData.size)
                        selectAppCallback?.processSelect(appListData, EmvAppSelectCallback(this))
                        return
                    }

                    7, 22 -> CupApi.getInstance().setInputPinListener(PinPadCallback(this))

                    else -> {}
                }
            }
        }

        // With the home page flow, OnProgressHandler decides on the main thread whether and when
        // to continue; lastProgressCode is not stored here.
        if (homePageOnExit) {
            GlobalScope.launch(Dispatchers.Main) {
                OnProgressHandler(this@Transaction, code, isUpdateMsgOnly, cmd)()
            }
            return
        }
        // No screen is involved: remember the code and continue automatically, unless only the
        // message changed.
        lastProgressCode = code
        if (isUpdateMsgOnly) {
            return
        }
        doTransaction(currentCommand)
    }

    override fun onPromptToast(message: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            // A null message is shown as an empty string.
            viewRef?.get()?.showProgress(message ?: "", false)
        }
    }

    override fun onTipDialog(
        title: String?,
        timeout: Int,
        arg0: Long
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Forwards arg0, the title (empty when null) and the timeout to showCountdown on the
            // main thread.
            viewRef?.get()?.showCountdown(arg0, title ?: "", false, timeout)
        }
    }

    override fun onTransFailed(cmd: EnumCommand?, code: Int, message: String?) {
        // Busy while the library reports state -1 and holds our very object (===) ends the
        // transaction at once; passing the Busy code keeps transInfo intact.
        if (code == EnumTransErrCode.Busy.code && cupApi.curTransState == -1) {
            val info = cupApi.transInfo
            if (info === transInfo) {
                queueCardWaitUpdate(clear = true)
                GlobalScope.launch(Dispatchers.IO) {
                    exitWithResult(code.toString(), message, info)
                }
                return
            }
        }
        // Busy and EndFailed leave the card-wait state and the transaction running; below they
        // only record the command and message.
        if (code != EnumTransErrCode.Busy.code && code != EnumTransErrCode.EndFailed.code) {
            queueCardWaitUpdate(clear = true)
        }
        Log.d(TAG, "onTransFailed, command:$cmd, error:$code-$message")
        GlobalScope.launch(Dispatchers.IO) {
            currentCommand = cmd
            lastErrCode = 0
            lastMessage = message.toString()
            if (code == EnumTransErrCode.Busy.code || code == EnumTransErrCode.EndFailed.code) {
                return@launch
            }
            // Negative codes are kept as is, others are zero-padded to three digits: 5 gives
            // "005", 51 gives "051", -3 gives "-3" and 1234 gives "1234".
            respCodeText = if (code < 0) {
                code.toString()
            } else {
                String.format(Locale.ENGLISH, "%03d", code)
            }
            when (code) {
                EnumTransErrCode.UserCancelled.code -> {
                    paymentPayCallback?.process(3830, message)
                }

                EnumTransErrCode.MifareCardDetected.code -> {

                }
                else -> {
                    paymentPayCallback?.process(3820, message)
                }
            }
            respMessage = message.toString()

            when (currentCommand) {
                EnumCommand.CLoseBatch, EnumCommand.CloseShift, EnumCommand.CloseDay -> {
                    // the batch/shift/day is closed only after printing a "995" reply
                    if (transInfo.respCode == "995") {
                        // The print job is awaited before the close, and CloseDay also clears the
                        // stored transactions with clearTransSync(false).
                        val job = startCommandJob(EnumCommand.PrintCurrentTrans)
                        printJob = job
                        job?.join()
                        when (currentCommand) {
                            EnumCommand.CLoseBatch -> TptpBatchInfo.closeBatch()
                            EnumCommand.CloseShift -> TptpBatchInfo.closeShift()
                            EnumCommand.CloseDay -> {
                                TptpBatchInfo.closeDay()
                                cupApi.clearTransSync(false)
                            }
                            else -> {}
                        }
                    }
                }
                else -> {}
            }

            // The failed-result screen gets the print hint only when returning home and the code
            // is not user cancel, Busy, uncompleted or Mifare.
            val printHint =
                homePageOnExit && code != EnumTransErrCode.UserCancelled.code && code != EnumTransErrCode.Busy.code && code != EnumTransErrCode.TransUncompleted.code && code != EnumTransErrCode.MifareCardDetected.code

            // A start time is taken only for AIDL calls with the hint; it sets the 1500 ms minimum
            // display below.
            val startMs = if (comeFromAidl && printHint) SystemClock.elapsedRealtime() else 0L

            withContext(Dispatchers.Main, ShowFailedResultAction(printHint, this@Transaction))

            // A declined receipt prints only when the type's flags lack bit 4 (flags 6 skip it,
            // flags 3 allow it), receipts are enabled, and a new non-empty invoice appeared since
            // start. It also requires that the tokmob sale and pay flags are not both 1.
            val receiptPrintJob: Job? = if (TerminalApp.isReady) {
                val transTypeEntry = CodeTable.findByType(transInfo.transType)
                val latestReceiptInvoice = SetSingleParam.getLastReceiptInvoice()
                if (transTypeEntry != null && SetSingleParam.isPrintDeclinedTrans()
                    && (CodeTable.findByType(transInfo.transType)!!.flags and 4) != 4
                    && !transInfo.isDisableReceipt
                    && latestReceiptInvoice.isNotEmpty()
                    && latestReceiptInvoice != lastInvoice
                    && (transInfo.tokmobSaleFlag.toInt() != 1 || transInfo.tokmobPayFlag.toInt() != 1)
                ) {
                    GlobalScope.launch(Dispatchers.IO) { LazyFailedReceiptJob(this@Transaction)() }
                } else {
                    null
                }
            } else {
                null
            }
            // Stored so exitWithResult waits for this receipt before reporting.
            printJob = receiptPrintJob

            // Without the home page, it waits for the receipt, shows the failure (except on user
            // cancel), re-sets the code and message, and exits. With the home page and a non-AIDL
            // call, only user cancel and Mifare exit here; other codes return and leave
            // transExecuting true.
            if (!comeFromAidl || !homePageOnExit) {
                if (!homePageOnExit) {
                    receiptPrintJob?.join()
                    if (code != EnumTransErrCode.UserCancelled.code) {
                        withContext(Dispatchers.Main, ShowFailedCommandAction(this@Transaction, cmd))
                    }
                    respCodeText = if (code < 0) {
                        code.toString()
                    } else {
                        String.format(Locale.ENGLISH, "%03d", code)
                    }
                    respMessage = message.toString()
                    exitWithResult()
                    return@launch
                }
                // Entry mode 5 starts the remove-card prompt, which exitWithResult then waits for
                // through receiptJob.
                if (transInfo.entryMode.toInt() == 5) {
                    showProgressIfNeeded()
                }
                if (code != EnumTransErrCode.UserCancelled.code && code != EnumTransErrCode.MifareCardDetected.code) {
                    return@launch
                }
                exitWithResult()
                return@launch
            }

            val usedMs = SystemClock.elapsedRealtime() - startMs
            // Keeps the AIDL result up at least 1500 ms from startMs: 400 ms used waits 1100 ms,
            // 2000 ms used waits nothing, and no startMs waits nothing.
            val resumeWaitMs = if (startMs <= 0L || 1500 - usedMs < 0L) 0L else 1500 - usedMs
            if (resumeWaitMs > 0) {
                delay(resumeWaitMs)
            }
            exitWithResult()
        }
    }

    override fun onTransSucceed(cmd: EnumCommand?, info: TransInfo?) {
        queueCardWaitUpdate(clear = true)
        Log.d(TAG, "onTransSucceed,command:$cmd, transInfo:$info")
        // Card wait is cleared at once; the rest of the success handling runs in OnTransSucceedJob
        // on the IO dispatcher.
        GlobalScope.launch(Dispatchers.IO, block = OnTransSucceedJob(this, cmd, info))
    }

    @Synchronized
    @JvmOverloads
    fun startCommandJob(
        command: EnumCommand,
        updateMsg: String? = null,
        callback: ResultCallback? = null,
        transInfoParam: TransInfo? = null,
        aidlTransParam: GlobalAidlRequest? = null
    ): Job? {
        // A null Job means nothing was started; callers that join it, such as onTransFailed, then
        // skip waiting. Unlike startTransaction, transExecuting is not checked.
        if (!TerminalApp.isReady) {
            return null
        }
        return GlobalScope.launch(Dispatchers.Main) {
            printTransaction(this@Transaction, callback, transInfoParam ?: transInfo, command, updateMsg, aidlTransParam)
        }
    }

    /**
     * Prints the batch total report kept under transInfo's batchReportTimeStamp and brand: the
     * close-batch original, or with [reprint] a copy of an earlier close.
     */
    fun printBatchJob(reprint: Boolean, callback: ResultCallback? = null): Job? {
        // The flag is written on the shared transInfo, which is also what the print job receives.
        transInfo.isCloseBatchReport = !reprint
        return startCommandJob(EnumCommand.PrintSummary, null, callback, transInfo)
    }

    fun showProgressIfNeeded() {
        val uinfo = UserManager.instance.currentUser()
        uinfo.isEnabled()
        // Set before the job starts, so startTransaction already refuses new work while the prompt
        // runs.
        lastCardPending = true
        receiptJob = GlobalScope.launch(Dispatchers.IO) { tipRemoveCardCoroutine(this@Transaction) }
    }

    @Synchronized
    @JvmOverloads
    fun startTransaction(
        command: EnumCommand,
        homePageOnExit: Boolean = true,
        transInfoParam: TransInfo? = null,
        callback: ResultCallback? = null,
        flag: Boolean = false,
        bean: GlobalAidlRequest? = null
    ) {
        // An AIDL request that cannot take the front is reported as user-cancelled and nothing
        // else changes.
        if (bean != null) {
            if (!GlobalAidlService.beginAidlFront(bean)) {
                callback?.onResult(
                    EnumTransErrCode.UserCancelled.code.toString(),
                    EnumTransErrCode.UserCancelled.message,
                    null
                )
                return
            }
        }

        // Refused unless this is an AIDL ReversalManually: ReversalManually with flag = true
        // passes, while ReversalManually with flag = false or any other command is refused.
        if (lastCardPending && (command != EnumCommand.ReversalManually || !flag)) {
            Log.e(TAG, "last card not removed")
            callback?.onResult(
                "FF",
                "last card not removed!",
                null
            )
            // Only AIDL starts dismiss the progress dialog on refusal.
            if (flag) {
                GlobalScope.launch(Dispatchers.Main) {
                    viewRef?.get()?.run {
                        dismissProgress()
                    }
                }
            }
            return
        }
        // && binds tighter than ||: any running transaction or batch close refuses, and a
        // CLoseBatch is also refused during a card wait or batch read.
        if (transExecuting || batchClosing || command == EnumCommand.CLoseBatch && (cardWaiting || batchReadCount > 0)) {
            Log.e(TAG, "transaction already executing")
            callback?.onResult(
                "FF",
                "last transaction is not finished!",
                null
            )
            if (flag) {
                GlobalScope.launch(Dispatchers.Main) {
                    viewRef?.get()?.run {
                        dismissProgress()
                    }
                }
            }
            return
        }
        SetSingleParam.isEnableFixedTimezone()
        lastInvoice = SetSingleParam.getLastReceiptInvoice()
        nextActionPending = false
        needAppRestart = false
        resultCallback = callback
        respCodeText = null
        respMessage = null
        this.homePageOnExit = homePageOnExit
        comeFromAidl = flag
        ending = false
        // Set while holding the monitor, so a concurrent tryBeginCardWait or second
        // startTransaction sees it.
        transExecuting = true
        // A CLoseBatch blocks card waits and further starts until exitWithResult clears it.
        batchClosing = command == EnumCommand.CLoseBatch
        Log.i(TAG, "startTransaction:" + command.cmdCode)
        lastProgressCode = -1
        lastErrCode = -1
        lastMessage = null
        // A caller-supplied TransInfo is used as is; otherwise each transaction starts from a
        // fresh one, and curTransInfo follows it.
        transInfo = transInfoParam ?: TransInfo()
        curTransInfo = transInfo
        queueCardWaitUpdate(clear = true)

        currentCommand = command
        receiptJob = null
        // onIntercept reads this cache under the same lock, so a stale pay-method choice cannot
        // leak into the new transaction.
        synchronized(lock) {
            tokmobPayMethodCache = null
        }

        SetSingleParam.setSocket(true)
        transInfo.setComeFromAidl(flag)
        // Any card wait still pending in the library is cancelled before the first command.
        cupApi.cancelWaitingCard()

        GlobalScope.launch(Dispatchers.IO) {
            // For online commands with SIM switching enabled, the network screens are shown; the
            // check stays visible at least 500 ms, so 120 ms spent adds 380 ms.
            if (SetSingleParam.isEnableSwitchSim() && SetSingleParam.isEnableSwitchSimInTrans() && cupApi.checkTransNeedOnline(command.cmdCode)) {
                val startNetworkTime = System.currentTimeMillis()
                withContext(Dispatchers.Main, NetworkCheckingAction(this@Transaction))
                val networkConnected = true
                val switchSpentTime = System.currentTimeMillis() - startNetworkTime
                // keep the network check visible for at least 500 ms
                if (switchSpentTime < 500L) {
                    delay(500 - switchSpentTime)
                }
                withContext(Dispatchers.Main, NetworkConnectedAction(this@Transaction))
                if (!networkConnected) {
                    withContext(Dispatchers.Main, NetworkUnavailableAction(this@Transaction))
                    exitWithResult(
                        "FF",
                        "network unavailable"
                    )
                    return@launch
                }
            }

            // Screens other than the home page flow get a progress display for the command first.
            if (!homePageOnExit) {
                withContext(Dispatchers.Main, CommandProgressAction(this@Transaction, command))
            }
            // The first command is issued from the IO dispatcher, outside the startTransaction
            // lock.
            doTransaction(command)
        }
    }


    /**
     * Returns false when the command is ignored; EndTrans bypasses the gate and returns endTrans's
     * result, while any other command returns true once handed to execTransaction.
     */
    fun doTransaction(command: EnumCommand?): Boolean {
        if (command != EnumCommand.EndTrans && (!transExecuting || ending)) {
            Log.w(
                TAG,
                "ignore doTransaction, transaction is ending or not executing, command:$command"
            )
            return false
        }
        /**
         * keep the transaction executing when endTransaction could not proceed
         */
        var ok = true
        if (command == EnumCommand.EndTrans) {
            ok = cupApi.endTrans()
            if (!ok) {
                ending = false
                Log.w(TAG, "endTrans rejected, rollback endingTransaction")
            }
        } else {
            cupApi.execTransaction(command, transInfo)
        }
        return ok
    }

    /**
     * Also clears batchClosing, which ends an exclusive card wait and also the flag a CLoseBatch
     * start set.
     */
    @Synchronized
    fun clearCardWait() {
        cardWaiting = false
        batchClosing = false
    }

    @Synchronized
    fun beginBatchRead() {
        batchReadCount++
    }

    @Synchronized
    fun endBatchRead() {
        // Each endBatchRead must match a beginBatchRead; an unmatched call throws
        // IllegalStateException.
        check(batchReadCount > 0) { "current batch read is not active" }
        batchReadCount--
    }

    /** A screen's default confirm (the Enter key): the next step of the current command. */
    fun confirm() = runNextAction()

    /**
     * Called for screen confirmations; each pending step is continued once, and repeated calls
     * without a new pending step do nothing.
     */
    @Synchronized
    fun runNextAction() {
        if (!transExecuting || ending) {
            Log.w(TAG, "ignore nextAction, transaction is ending or not executing")
            return
        }

        if (!nextActionPending) {
            return
        }
        nextActionPending = false
        Log.i(
            TAG,
            "nextAction:" + currentCommand?.cmdCode
        )
        doTransaction(currentCommand)
    }

    override fun onCardWaitChanged(info: TransInfo) {
        // Refreshes the card-wait state with the library's info rather than this.transInfo.
        queueCardWaitUpdate(info)
    }

    /**
     * Only type 1 for transType 1 is handled; everything else returns false. The first call per
     * transaction stores 1 in the cache and, for a tokmob sale, sets pay method 0x02 after the
     * lock is released. Later calls return whether the cache holds 38.
     */
    override fun onIntercept(type: Int, param: Any?): Boolean {
        when (type) {
            1 -> {
                val needPay: Boolean
                synchronized(lock) {
                    if (transInfo.transType != 1) {
                        return false
                    }
                    tokmobPayMethodCache?.let {
                        return it == 38
                    }
                    // the pay method is chosen only once per transaction
                    tokmobPayMethodCache = 1
                    needPay = transInfo.tokmobSaleFlag.toInt() == 1
                }
                if (needPay) {
                    cupApi.setTokmobSalePayMethod(0x02.toByte())
                }
                return false
            }

            else -> return false
        }
    }

    /**
     * Reset to null by startTransaction under lock; onIntercept fills it once per transaction.
     */
    var tokmobPayMethodCache: Int? = null

    /**
     * Resolves to (success, message) through TokmobLoginCallback; toast is passed on to the
     * library request.
     */
    suspend fun performTokmobLogin(qrId: Long?, toast: Boolean): Pair<Boolean, String?> {
        return suspendCoroutine {
            cupApi.performTokmobRequestBackground(
                qrId,
                EnumCommand.TokmobLogin,
                toast,
                TokmobLoginCallback(this, it)
            )
        }
    }

    /**
     * Returns false while a card wait or batch close is active; with [exclusive]
     * also while a transaction, a pending card or a batch read is active.
     */
    @Synchronized
    fun tryBeginCardWait(exclusive: Boolean): Boolean {
        // A non-exclusive wait ignores a running transaction; an exclusive one also sets
        // batchClosing, so startTransaction refuses until clearCardWait.
        if (cardWaiting || batchClosing || exclusive && (transExecuting || lastCardPending || batchReadCount != 0)) {
            return false
        }
        cardWaiting = true
        batchClosing = exclusive
        return true
    }

    companion object {
        private const val TAG = "Transaction"

        /**
         * Created on first access; Kotlin's default lazy is synchronized, so concurrent first
         * calls get one instance.
         */
        val instance: Transaction by lazy { Transaction() }
        val appState get() = instance
        fun get() = instance

        /**
         * endTransaction and cancel both call the instance's endTransaction.
         */
        @JvmStatic
        fun endTransaction(tx: Transaction) = tx.endTransaction()

        @JvmStatic
        fun cancel(tx: Transaction) = tx.endTransaction()
    }

    object InstanceHolder {
        /**
         * Returns the same lazily created companion instance as get() and appState.
         */
        fun get() = instance
    }
}
