/*
 * Resumes a coroutine waiting on a tokmob QR status request with a success flag and the status
 * response.
 */
package app.transaction

import app.db.TransDetailInfo
import device.RequestDispatcher
import com.brarovik.cup_lib.tokmob.bean.TokmobQrStatusResp
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation

class QrStatusCallback(
    private val transaction: Transaction,
    callback: Continuation<Pair<Boolean, TokmobQrStatusResp?>>
) : RequestDispatcher.ResultCallback {
    private val callback: Continuation<Pair<Boolean, TokmobQrStatusResp?>>

    init {
        this.callback = callback
    }

    override fun onError(retCode: Int, retMsg: String, transDetailInfo: TransDetailInfo?) {
        val alive = callback.context.isActive
        // Only the response message is recorded while the waiter is active; unlike the status
        // check callback, the status response is not stored on transInfo here, only returned on
        // code 0.
        if (alive) {
            transaction.cupApi.setupTokmobRespMsg(transDetailInfo)
        }
        if (retCode == 0) {
            callback.resumeWith(Result.success(Pair(true, transDetailInfo?.qrStatusResp)))
        } else {
            transaction.onPromptToast(retMsg)
            callback.resumeWith(Result.success(Pair<Boolean, TokmobQrStatusResp?>(false, null)))
        }
    }

}
