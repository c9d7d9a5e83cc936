/*
 * Converts a dispatcher redeem result into a list of RedeemItem rows and a message for a suspended
 * coroutine. On code 0 with a redeem response it records the customer ID on the transaction info
 * and maps each redeem request to its merchant name, redeemed value and request ID.
 */
package app.transaction

import android.util.Log
import app.db.TransDetailInfo
import device.RequestDispatcher
import app.ui.model.RedeemItem
import kotlin.coroutines.Continuation

private const val TAG = "Transaction"

class RedeemCallback(
    private val transaction: Transaction,
    callback: Continuation<Pair<List<RedeemItem>?, String?>>
) : RequestDispatcher.ResultCallback {
    private val callback: Continuation<Pair<List<RedeemItem>?, String?>>

    init {
        this.callback = callback
    }

    override fun onError(retCode: Int, retMsg: String, transDetailInfo: TransDetailInfo?) {
        Log.i(TAG, "TokmobGetRedeem:$retCode $retMsg")
        when (retCode) {
            0 -> {
                val resp = transDetailInfo?.redeemResponse
                if (resp != null) {
                    val redeemed = ArrayList<RedeemItem>()
                    transaction.transInfo.setRedeemCustomerId(resp.customerID)
                    resp.redeemRequestList.forEach {
                        redeemed.add(
                            RedeemItem(
                                it.sourceMerchantName,
                                it.redeemedValue,
                                it.customerRequestID
                            )
                        )
                    }

                    // The message puts status and message on two lines, e.g. status OK and message
                    // Done give OK then Done; an empty request list still yields an empty list,
                    // not null.
                    callback.resumeWith(Result.success(Pair(redeemed, resp.status + "\n" + resp.message)))
                    return
                }
            }
        }

        callback.resumeWith(Result.success(Pair(null, retMsg)))
    }

}
