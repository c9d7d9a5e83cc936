/*
 * Resumes a coroutine waiting on a tokmob QR fetch with a success flag and the QR response,
 * storing the response message and QR data on the transaction while the waiting coroutine is still
 * active.
 */
package app.transaction

import app.db.TransDetailInfo
import device.RequestDispatcher
import com.brarovik.cup_lib.tokmob.bean.TokmobGetQrResponse
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation

class QrGetCallback(
    private val transaction: Transaction,
    callback: Continuation<Pair<Boolean, TokmobGetQrResponse?>>
) : RequestDispatcher.ResultCallback {
    private val callback: Continuation<Pair<Boolean, TokmobGetQrResponse?>>

    init {
        this.callback = callback
    }

    override fun onError(retCode: Int, retMsg: String, transDetailInfo: TransDetailInfo?) {
        // A cancelled waiter leaves the shared transaction untouched, but the continuation is
        // still resumed below.
        val alive = callback.context.isActive
        if (alive) {
            transaction.cupApi.setupTokmobRespMsg(transDetailInfo)
            transaction.transInfo.setTokmobGetQrResponse(transDetailInfo?.qrResponse)
        }
        if (retCode == 0) {
            callback.resumeWith(Result.success(Pair(true, transDetailInfo?.qrResponse)))
        } else {
            transaction.onPromptToast(retMsg)
            callback.resumeWith(Result.success(Pair<Boolean, TokmobGetQrResponse?>(false, null)))
        }
    }

}
