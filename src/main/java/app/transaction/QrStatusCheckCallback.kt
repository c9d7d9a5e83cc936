/*
 * Delivers a tokmob QR status check result to a suspended coroutine as a success flag plus the
 * status response, logging the calling thread when it arrives.
 */
package app.transaction

import android.util.Log
import app.db.TransDetailInfo
import device.RequestDispatcher
import com.brarovik.cup_lib.tokmob.bean.TokmobQrStatusResp
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation

private const val TAG = "Transaction"

class QrStatusCheckCallback(
    private val transaction: Transaction,
    callback: Continuation<Pair<Boolean, TokmobQrStatusResp?>>
) : RequestDispatcher.ResultCallback {
    private val callback: Continuation<Pair<Boolean, TokmobQrStatusResp?>>

    init {
        this.callback = callback
    }

    override fun onError(retCode: Int, retMsg: String, transDetailInfo: TransDetailInfo?) {
        Log.i(TAG, "performQrStatusCheck resp " + Thread.currentThread())
        val alive = callback.context.isActive
        // While the waiting coroutine is active, the message and status response are copied onto
        // the transaction; a cancelled waiter skips this but is still resumed.
        if (alive) {
            transaction.cupApi.setupTokmobRespMsg(transDetailInfo)
            transaction.transInfo.setTokmobQrStatusResp(transDetailInfo?.qrStatusResp)
        }
        if (retCode == 0) {
            callback.resumeWith(Result.success(Pair(true, transDetailInfo?.qrStatusResp)))
        } else {
            // Failures toast retMsg and resume with false and null.
            transaction.onPromptToast(retMsg)
            callback.resumeWith(Result.success(Pair<Boolean, TokmobQrStatusResp?>(false, null)))
        }
    }

}
