/*
 * Prints a transaction's receipt copies and reports the outcome through the transaction's
 * callback. printTransaction decides under a lock whether the print may run, claiming the
 * transExecuting flag only if it was clear. For PrintAny it first obtains an invoice number. Each
 * copy then has its data collected on IO, is previewed on Main, is printed synchronously, and has
 * its preview dismissed. An out-of-paper status starts a dialog loop that reruns
 * PrintTransactionCoroutine, which writes into the same AtomicReference so the loop sees each
 * retry's status. Afterwards a status countdown is shown, the callback receives the result, and
 * the flag is released only if this call claimed it.
 */
package app.transaction

import android.text.TextUtils
import android.util.Log
import app.validation.InputRule
import com.brarovik.cup_lib.api.CupApi
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.cup_lib.api.EnumTransErrCode
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.cup_lib.api.TransInfo
import com.brarovik.payment.aidl.GlobalAidlRequest
import com.brarovik.tptp.service.GlobalAidlService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

/**
 * 打印交易的协程：
 * - 同步采集打印数据，在主线程展示
 * - 同步打印后在主线程收尾
 */
class PrintTransactionCoroutine(
    val tx: Transaction,
    val pageIndex: EnumCommand,
    val previewDelayMs: Int,
    val transResult: AtomicReference<Int?>
) : suspend (CoroutineScope) -> Int {

    /**
     * Runs one out-of-paper retry. At its only call site the third argument is printIdx, so
     * previewDelayMs > 0 is true for every copy after the first, matching the printIdx > 0 flag
     * used in the main loop.
     */
    override suspend fun invoke(scope: CoroutineScope): Int {
        val data = tx.cupApi.collectPrintDataSync(pageIndex, tx.transInfo, previewDelayMs > 0)
        // 只有界面仍在时才需要等待
        var pause: Long? = null
        // pause becomes 0L when the view is still referenced and null when it is gone, so the
        // later delay either merely suspends briefly or is skipped.
        withContext(Dispatchers.Main) {
            val view = tx.viewRef?.get()
            pause = if (view != null) {
                view.showList(data)
                0L
            } else {
                null
            }
        }
        pause?.let { delay(it) }
        // Overwrites the status shared with printTransaction, whose while loop rereads it to
        // decide whether to ask again.
        transResult.set(tx.cupApi.printTransSync(pageIndex, tx.transInfo, previewDelayMs > 0))
        withContext(Dispatchers.Main) {
            tx.viewRef?.get()?.dismissReceiptDialog()
        }
        // Log.i returns an int, and that becomes the coroutine's return value; the withContext
        // call site in printTransaction ignores it.
        return Log.i("Transaction", "printTransSync after paper ready:${transResult.get()}")
    }
}

/**
One print task: optional invoice capture, print loop, out-of-paper dialog, status.
 */
internal suspend fun printTransaction(
    transaction: Transaction,
    callback: Transaction.ResultCallback?,
    transInfo: TransInfo,
    command: EnumCommand,
    invoiceNumber: String?,
    globalAidlRequest: GlobalAidlRequest?,
) {
    // Decide under the lock, report outside of it. A print inside a running transaction (no
    // callback) finds transExecuting already set and leaves it to the transaction.
    var claimed = false
    // synchronized is inline, so a return@printTransaction inside the block leaves the whole
    // function; otherwise the block yields a Pair that is destructured here.
    val (busy, executing) = synchronized(transaction) {
        // A refused AIDL front request is reported as UserCancelled, with the code converted by
        // toString rather than zero-padded, and it returns before transExecuting is touched.
        if (globalAidlRequest != null && !GlobalAidlService.beginAidlFront(globalAidlRequest)) {
            if (callback != null) {
                val err = EnumTransErrCode.UserCancelled
                callback.onResult(err.code.toString(), err.message, null as TransInfo?)
            }
            return@printTransaction
        }
        val isBusy = transaction.cardWaiting && transaction.batchClosing
        val isExecuting = !isBusy && transaction.transExecuting && callback != null
        if (!isBusy && !isExecuting) {
            // claimed is true only when this call switches the flag from false to true. A nested
            // print with no callback leaves it false, so the clear at the end does not end the
            // outer transaction's execution.
            claimed = !transaction.transExecuting
            transaction.transExecuting = true
        }
        isBusy to isExecuting
    }
    if (busy) {
        if (callback != null) {
            val err = EnumTransErrCode.Busy
            // The code is padded to two digits; for example, a code of 5 is sent as "05".
            callback.onResult(
                String.format(Locale.ENGLISH, "%02d", err.code),
                err.message,
                transInfo
            )
        }
        return@printTransaction
    }
    if (executing) {
        // A caller's callback on an already executing transaction is installed first, so
        // exitWithResult delivers the Busy result to that caller.
        if (callback != null) transaction.resultCallback = callback
        val err = EnumTransErrCode.Busy
        transaction.exitWithResult(
            String.format(Locale.ENGLISH, "%02d", err.code),
            err.message,
            transInfo
        )
        return@printTransaction
    }

    if (callback != null) transaction.resultCallback = callback
    Log.i("Transaction", "printTransaction:" + command.cmdCode)

    // Starts at -1 so that if repeat is 0 and the loop never runs, the end of the function treats
    // the job as failed.
    val result = AtomicReference<Int?>(-1)
    var text = ""
    var messageType = 0
    // Only these three commands honour the configured print times; every other command prints one
    // copy.
    val repeat = if (command == EnumCommand.PrintAny || command == EnumCommand.PrintLast
        || command == EnumCommand.PrintCurrentTrans
    ) {
        SetSingleParam.getPrintTimes()
    } else {
        1
    }

    if (command == EnumCommand.PrintAny) {
        // An explicit invoice number takes precedence over prompting. A null result, from a
        // cancelled prompt or a missing view, aborts the job.
        val inv = if (!TextUtils.isEmpty(invoiceNumber)) {
            invoiceNumber
        } else {
            transaction.viewRef?.get()?.sendRequest("Input Invoice Num:", "", InputRule.InvoiceNum, 0L)
        }
        if (inv == null) {
            if (callback != null) {
                val err = EnumTransErrCode.UserCancelled
                transaction.exitWithResult(
                    String.format(Locale.ENGLISH, "%02d", err.code),
                    err.message,
                    transInfo,
                )
            }
            // This cancel path clears transExecuting whatever claimed was.
            transaction.transExecuting = false
            return@printTransaction
        }
        transaction.transInfo.oldInvoiceNumber = inv
        Log.i("Transaction", "Invoice Input:$inv")
    } else if (command == EnumCommand.PrintCurrentTrans) {
        // Points the old invoice and transaction id at the current transaction, so the print calls
        // address the current transaction through the same fields PrintAny fills.
        transaction.transInfo.oldInvoiceNumber = transaction.transInfo.invoiceNumber
        transaction.transInfo.oldTransactionId = transaction.transInfo.transId
    }

    transaction.viewRef?.get()?.showCountdown(-1L, "printing..", false, 1)
    var printIdx = 0
    while (printIdx < repeat) {
        Log.i("Transaction", "repeat idx:$printIdx")
        if (printIdx > 0) {
            // Only an explicit false stops further copies; a null answer from a missing view
            // prints the copy. AIDL callers wait 1500 ms instead of 5000 ms.
            val print: Boolean? = run {
                val transName = CupApi.getInstance().getNameByTransType(command.cmdCode)
                transaction.viewRef?.get()?.checkAccess(
                    transName ?: "",
                    "Do you want to print customer copy?",
                    if (transaction.comeFromAidl) 1500L else 5000L,
                    0,
                    0,
                )
            }
            if (print == false) break
        }
        withContext(Dispatchers.IO) {
            val listData = transaction.cupApi.collectPrintDataSync(
                command,
                transaction.transInfo,
                printIdx > 0,
            )
            // next is 0L only while the view exists; when it is null the delay is skipped.
            val next: Long? = withContext(Dispatchers.Main) {
                transaction.viewRef?.get()?.let {
                    it.showList(listData)
                    0L
                }
            }
            if (next != null) {
                delay(next)
            }
            result.set(
                transaction.cupApi.printTransSync(
                    command,
                    transaction.transInfo,
                    printIdx > 0,
                )
            )
            Log.i("Transaction", "printTransSync:" + result.get())
            withContext(Dispatchers.Main) {
                transaction.viewRef?.get()?.dismissReceiptDialog()
            }
        }
        val status = result.get()!!
        // A status that matches no branch, such as -6, keeps the text and messageType from the
        // previous copy, or "" and 0 on the first copy.
        when {
            status >= 0 -> {
                text = "print complete"
                messageType = 2
            }

            status == -1 -> {
                text = "printer open failed"
                messageType = 3
            }

            status == -10 -> {
                text = "transaction not exist"
                messageType = 4
            }

            status == -2 || status == -3 -> {
                text = "printer exception"
                messageType = 3
            }

            status == -4 || status == -5 -> {
                // For AIDL close-batch or batch-totals commands with the setting enabled, the
                // paper dialog is skipped and the -4 or -5 status falls through to the failure
                // text.
                val skipPaperDialog =
                    transaction.comeFromAidl &&
                        (
                            transaction.currentCommand == EnumCommand.CLoseBatch ||
                                transaction.currentCommand == EnumCommand.BatchTotals
                            ) &&
                        SetSingleParam.isEnableAidlBatchSkipPaperCheck()
                if (!skipPaperDialog) {
                    // The loop repeats while the retried status is still out of paper. A false or
                    // null dialog answer breaks out and leaves that status in place.
                    while (result.get() == -4 || result.get() == -5) {
                        val retry = transaction.viewRef?.get()?.checkAccess(
                            "Out of paper!!",
                            "Please put new paper and continue.",
                            -1L,
                            0,
                            0,
                        ) == true
                        if (!retry) break
                        withContext(
                            Dispatchers.IO,
                            PrintTransactionCoroutine(
                                transaction,
                                command,
                                printIdx,
                                result,
                            )
                        )
                    }
                }
                val retried = result.get()!!
                if (retried >= 0) {
                    text = "print complete"
                    messageType = 2
                } else if (retried == -4 || retried == -5) {
                    text = "print failed, out of paper!"
                    messageType = 3
                } else {
                    text = "print failed $retried"
                    messageType = 3
                }
            }
        }
        // Printing stops after any negative status or a status of 1. For example, with two copies,
        // a first status of 0 continues to the customer-copy question, while a status of 1 ends
        // the loop.
        if (result.get() == 1 || result.get()!! < 0) {
            break
        }
        printIdx++
    }

    // A failed print of the current transaction clears the screen instead of showing the status;
    // the failure is reported below like any other.
    if (result.get()!! < 0 && command == EnumCommand.PrintCurrentTrans) {
        transaction.viewRef?.get()?.showCountdown(0L, "", true, 0)
    } else {
        transaction.viewRef?.get()?.showCountdown(1500L, text, false, messageType)
    }

    if (callback != null) {
        // The callback code is padded to three digits, and the message is the last status text.
        val err = if (result.get()!! >= 0) {
            EnumTransErrCode.NoError
        } else {
            EnumTransErrCode.UnknownError
        }
        transaction.exitWithResult(
            String.format(Locale.ENGLISH, "%03d", err.code),
            text,
            transInfo,
        )
    }
    if (claimed) transaction.transExecuting = false
}
