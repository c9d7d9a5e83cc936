/*
 * Finishes a successful command as a coroutine step. It copies the result into the shared
 * Transaction state, shows a success screen, prints the receipt or batch report and updates batch,
 * shift or day totals, then exits with the result. homePageOnExit and comeFromAidl decide which
 * screen shows and whether and when it exits.
 */
package app.transaction

import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import app.business.CodeTable
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.cup_lib.api.TransInfo
import com.brarovik.cup_lib.preference.TptpBatchInfo
import com.brarovik.tptp.service.AidlBatchInfoUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private const val TAG = "Transaction"
private const val SHOW_RESULT_TIME = 1500L

class OnTransSucceedJob(
    private val transaction: Transaction,
    private val curCommand: EnumCommand?,
    private val tranInfo: TransInfo?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(transaction) {
            currentCommand = curCommand
            lastErrCode = 1
            // A null tranInfo keeps the Transaction's existing transInfo, and every field below is
            // read from whichever object is current.
            tranInfo?.let { transInfo = it }
            curTransInfo = transInfo
            lastMessage = transInfo.respDesc
            respCodeText = transInfo.respCode
            respMessage = transInfo.respDesc
            // When the host gave neither a response code nor text, the tokmob response code and
            // message are used for both.
            if (TextUtils.isEmpty(respCodeText) && TextUtils.isEmpty(respMessage)) {
                respCodeText = transInfo.tokmobRespCode.toString()
                respMessage = transInfo.tokmobRespMsg
                lastMessage = transInfo.tokmobRespMsg
                Log.i(TAG, "curMessage:$lastMessage")
            }
            paymentPayCallback?.process(3850, tranInfo?.respDesc)
            val t1 = if (comeFromAidl && homePageOnExit) SystemClock.elapsedRealtime() else 0L
            if (homePageOnExit) {
                // Card-verify and read-card commands leave at once, with no result screen and no
                // receipt.
                if (EnumCommand.VerifyCardPan == currentCommand || EnumCommand.ReadCardToken == currentCommand) {
                    exitWithResult()
                    return
                }
                withContext(Dispatchers.Main, ShowSucceededResultAction(transaction))
            }
            // && binds tighter than ||, so receipts are off either when disabled outright or when
            // closing a batch with zero card transactions while empty settle reports are disabled.
            val disableCommandReceipt = transInfo.isDisableReceipt ||
                    transInfo.isDisableEmptySettleReport && EnumCommand.CLoseBatch === currentCommand &&
                    cupApi.cardTransCount == 0

            // Types whose own command prints (the print, card-verify and read-card entries, flag 8)
            // and tokmob sales already paid print nothing here.
            if (!((CodeTable.findByType(transInfo.transType)?.flags ?: 0) and 8 == 8 ||
                        transInfo.tokmobSaleFlag.toInt() == 1 && transInfo.tokmobPayFlag.toInt() == 1)
            ) {
                if (currentCommand === EnumCommand.CLoseBatch) {
                    // The snapshot is saved before the batch is closed and cleared, and its settle
                    // time stamps the report; the print job is joined so the batch closes only
                    // after the report job ends.
                    val closeBatch = AidlBatchInfoUtil.saveCloseBatchSnapshot(transInfo.brandNameToPrint)
                    closeBatch?.let { transInfo.batchReportTimeStamp = it.settleTime }
                    if (!disableCommandReceipt) receiptJob = printBatchJob(false)
                    receiptJob?.join()
                    TptpBatchInfo.closeBatch()
                    cupApi.clearTransSync(false)
                    // A restart is requested only for a locally started close that produced a
                    // snapshot.
                    needAppRestart = !comeFromAidl && closeBatch != null
                } else if (currentCommand === EnumCommand.CloseShift) {
                    if(!disableCommandReceipt) receiptJob = startCommandJob(EnumCommand.PrintCurrentTrans)
                    TptpBatchInfo.closeShift()
                } else if (currentCommand === EnumCommand.CloseDay) {
                    if(!disableCommandReceipt) receiptJob = startCommandJob(EnumCommand.PrintCurrentTrans)
                    TptpBatchInfo.closeDay()
                    cupApi.clearTransSync(false)
                } else if (currentCommand === EnumCommand.BatchTotals) {
                    if(!disableCommandReceipt) receiptJob = startCommandJob(EnumCommand.PrintCurrentTrans)
                } else if (currentCommand === EnumCommand.BatchTotalsPreAuth) {
                    // Pre-auth totals print even when command receipts are disabled.
                    receiptJob = startCommandJob(EnumCommand.PrintCurrentTrans)
                } else {
                    if(!disableCommandReceipt) receiptJob = startCommandJob(EnumCommand.PrintCurrentTrans)
                }
            }
            receiptJob?.join()
            if (homePageOnExit) {
                if (currentCommand != EnumCommand.VerifyCardPan && transInfo.entryMode.toInt() == 5) {
                    showProgressIfNeeded()
                }
            }
            // from AIDL service
            if (comeFromAidl && homePageOnExit) {
                // keep the result shown for at least SHOW_RESULT_TIME
                val t2: Long = SystemClock.elapsedRealtime()
                var delay: Long = 0
                if (t1 > 0) {
                    // t1 is non-zero here because it was taken under the same condition; e.g. if
                    // 600 ms passed since t1 the wait is 1500 - 600 = 900 ms, and past 1500 ms it
                    // clamps to 0.
                    delay = SHOW_RESULT_TIME - (t2 - t1)
                    if (delay < 0) {
                        delay = 0
                    }
                }
                if (delay > 0) {
                    delay(delay)
                }
                exitWithResult()
                return
            }
            // Only this path and the AIDL path above exit; with homePageOnExit set and not from
            // AIDL, the job ends after printing without calling exitWithResult.
            if (!homePageOnExit) {
                if (!comeFromAidl) {
                    withContext(Dispatchers.Main, ShowSucceededCommandAction(transaction, curCommand))
                }
                exitWithResult()
            }
        }
    }
}
