/*
 * Turns a dispatcher coupon result into the resumption of a suspended coroutine waiting for a
 * coupon image and a message. On code 0 with a coupon response it downloads the image from the
 * response URL and records the coupon reference and customer coupon ID on the shared transaction
 * info.
 */
package app.transaction

import android.graphics.Bitmap
import android.util.Log
import android.webkit.URLUtil
import app.db.TransDetailInfo
import device.RequestDispatcher
import com.bumptech.glide.Glide
import com.brarovik.cup_lib.tokmob.bean.TokmobGetCouponResponse
import kotlin.coroutines.Continuation

private const val TAG = "Transaction"

class CouponCallback(
    private val transaction: Transaction,
    callback: Continuation<Pair<Bitmap?, String?>>
) : RequestDispatcher.ResultCallback {
    private val callback: Continuation<Pair<Bitmap?, String?>>

    init {
        this.callback = callback
    }

    override fun onError(retCode: Int, retMsg: String, transDetailInfo: TransDetailInfo?) {
        Log.i(TAG, "TokmobGetCoupon:$retCode, $retMsg")
        when (retCode) {
            0 -> {
                val resp: TokmobGetCouponResponse? = transDetailInfo?.couponResponse
                if (resp != null) {
                    // An unusable URL skips the download and returns the response's own message
                    // instead of retMsg.
                    if (!URLUtil.isValidUrl(resp.url)) {
                        callback.resumeWith(Result.success(Pair(null, resp.message)))
                        // invalid url
                        return
                    }

                    var bitmap: Bitmap? = null
                    try {
                        val context = transaction.viewRef?.get()?.getAppContext()
                        // submit().get() waits on the calling thread until Glide finishes; a null
                        // context fails the !! and lands in the catch like a download error.
                        val bm = Glide.with(context!!).asBitmap().load(resp.url).submit().get()
                        bitmap = bm
                        transaction.transInfo.setTokmobRef(resp.refNo)
                        transaction.transInfo.setRedeemCustomerId(resp.customerCouponID)
                        callback.resumeWith(Result.success(Pair(bitmap, retMsg)))
                    } catch (e: Exception) {
                        val msg = "can't get coupon: " + resp.url
                        e.printStackTrace()
                        callback.resumeWith(Result.success(Pair(bitmap, msg)))
                    }
                    return
                }
            }
        }
        // Non-zero codes, and code 0 without a coupon response, resume with no image and the
        // dispatcher's message.
        callback.resumeWith(Result.success(Pair(null, retMsg)))
    }

}
