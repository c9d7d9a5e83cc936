/*
 * Polls until a QR code is issued, draws it into the fragment, then follows its status until the
 * status flow ends. run retries performQrGet every two seconds until the first flag is true,
 * encodes the QR string into a bitmap two-thirds of the screen width, fills the labels, and
 * collects autoCheckQrStatus through QrStatusCollector. On completion, QrStatusCompletion cancels
 * the QR if the flow was cancelled, and otherwise picks a paid follow-up from a cached pay-method
 * value. Cancelling run clears the cached transaction context.
 */
package app.ui2

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import app.ui2.QrStatusPollCoroutine.QrStatusCollector
import app.ui2.QrStatusPollCoroutine.QrStatusCompletion
import app.ui.model.QrStatus
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.cup_lib.tokmob.bean.TokmobGetQrResponse
import app.db.TokmobQrTable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import app.flags.QrCodeEncoder

class QrStatusPollCoroutine(private val fragment: RequestCardQrFragment,private val transId:Long){

    suspend fun run(scope: CoroutineScope){
        try {
            var resp: Pair<Boolean, TokmobGetQrResponse?>
            // poll every two seconds until the QR code is issued
            while (true) {
                // ensureActive throws CancellationException once the job is cancelled, which sends
                // run to the catch below.
                scope.ensureActive()
                resp = fragment.transaction.performQrGet(transId)
                if (resp.first) {
                    break
                }
                // Cancellation during this delay also throws CancellationException into the catch
                // below.
                delay(2000)
            }
            // data may be null even when the first flag is true; the safe calls then pass null to
            // the encoder and labels.
            val data = resp.second
            scope.ensureActive()
            // Example: a 1080-pixel-wide screen gives (1080 / 3) * 2 = 720 pixels per side;
            // dividing first truncates, so 1000 gives 333 * 2 = 666.
            val width = (fragment.requireContext().resources.displayMetrics.widthPixels / 3) * 2
            val bitmap: Bitmap? = QrCodeEncoder.createQrCode(fragment.requireContext(), data?.transactionQrString,
                    width, width)
            fragment.binding.actReqCardQrImageQr.setImageBitmap(bitmap)
            fragment.binding.actReqCardQrAmount.text = data?.transactionTotalValue
            fragment.binding.actReqCardQrMsg.text = data?.transactionDisplay
            fragment.binding.actReqCardQrStatusData.text = data?.transactionStatus
            fragment.binding.actReqCardQrTimeData.text = data?.timeIssued
            // onCompletion runs whether the flow finishes normally, fails or is cancelled; cause
            // is null only on normal completion.
            val flow = fragment.transaction.autoCheckQrStatus(transId).onCompletion { cause ->
                QrStatusCompletion(fragment, transId).complete(cause)
            }
            flow.collect(QrStatusCollector(fragment))
        } catch (e: CancellationException) {
            Log.w("RequestCardQrFragment", "statusCheckJob cancelled")
            e.printStackTrace()
            fragment.transaction.cupApi.clearTransContextCache(transId)
        }
    }

    class QrStatusCompletion(private val fragment:RequestCardQrFragment,private val transId: Long){
        suspend fun complete(cause:Throwable?){
            cause?.printStackTrace()
            Log.i("RequestCardQrFragment", "onCompletion")
            // A cancelled flow cancels the QR; any other cause, or none, falls through to the paid
            // check.
            if(cause != null && cause is CancellationException){
                fragment.transaction.performQrCancel(transId)
            }else{
                fragment.transaction.apply {
                    synchronized(this){
                        val resp = transInfo.tokmobQrStatusResp
                        val cacheVal:Int?
                        synchronized(lock){
                            val cacheValue = tokmobPayMethodCache
                            // A cached 1 takes priority over the status; otherwise a "Paid" status
                            // stores and picks 38; anything else leaves cacheVal null.
                            if (cacheValue != null && cacheValue == 1){
                                cacheVal = 1
                            }else if ("Paid" == resp?.status){
                                tokmobPayMethodCache = 38
                                cacheVal = 38
                            }else cacheVal = null
                        }
                        // Example: cache null and status "Paid" gives 38, which resumes the QR
                        // table context and continues with a TokmobQrPay command.
                        when(cacheVal){
                            1 -> {
                                // handleTagPaid runs in a GlobalScope coroutine, so it is not tied
                                // to the fragment's lifecycle.
                                GlobalScope.launch { handleTagPaid(transId) }
                            }
                            38 -> {
                                // When the sale flag is 1, the sale pay method is set to 3 before
                                // the context is resumed.
                                if (transInfo.tokmobSaleFlag == 1.toByte()){
                                    cupApi.setTokmobSalePayMethod(3.toByte())
                                }
                                cupApi.resumeTransContext(transId,TokmobQrTable::class.java)
                                // If continueWithNewTrans returns false, handleQrPayFailed is
                                // launched in GlobalScope.
                                if(!cupApi.continueWithNewTrans(EnumCommand.TokmobQrPay)){
                                    GlobalScope.launch { handleQrPayFailed(transId) }
                                }
                            }
                            else -> Log.e("Transaction","unexpected condition!")
                        }
                    }
                }
            }
        }
    }

    /**
     * Each emission updates the status and time labels; a loading status hides the status text
     * behind a running loading view, and any other status reverses that.
     */
    class QrStatusCollector(private val fragment: RequestCardQrFragment):FlowCollector<QrStatus>{
        override suspend fun emit(value: QrStatus) {
            if (value.loading) {
                fragment.binding.actReqCardQrStatusData.visibility = View.INVISIBLE
                fragment.binding.actReqCardQrLoading.visibility = View.VISIBLE
                fragment.binding.actReqCardQrLoading.start()
            } else {
                fragment.binding.actReqCardQrLoading.stop()
                fragment.binding.actReqCardQrLoading.visibility = View.INVISIBLE
                fragment.binding.actReqCardQrStatusData.visibility = View.VISIBLE
            }
            fragment.binding.actReqCardQrStatusData.text = value.status
            fragment.binding.actReqCardQrTimeData.text = value.time
        }
    }
}
