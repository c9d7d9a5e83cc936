/*
 * Passes the login request's result to a suspended caller: it logs the code and resumes with
 * success (code 0) and the host message.
 */
package app.transaction

import android.util.Log
import app.db.TransDetailInfo
import device.RequestDispatcher
import kotlinx.coroutines.isActive
import kotlin.coroutines.Continuation

private const val TAG = "Transaction"

/**
 * Resumes the login with true on success, or false and the message to show.
 */
class TokmobLoginCallback(
    private val transaction: Transaction,
    private val callback: Continuation<Pair<Boolean, String?>>
) : RequestDispatcher.ResultCallback {

    override fun onError(retCode: Int, retMsg: String?, transDetailInfo: TransDetailInfo?) {
        Log.i(TAG, "TokmobLogin:$retCode, $retMsg")
        // The response message is stored only while the caller's coroutine is active; the resume
        // happens either way.
        if (callback.context.isActive) {
            transaction.cupApi.setupTokmobRespMsg(transDetailInfo)
        }
        callback.resumeWith(Result.success(Pair(retCode == 0, retMsg)))
    }
}
