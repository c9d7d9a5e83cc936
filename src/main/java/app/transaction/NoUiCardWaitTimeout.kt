package app.transaction

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.brarovik.cup_lib.api.CupApi
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.cup_lib.api.TransInfo

/**
 * The request-card timeout of a transaction that has no screen (an AIDL request without UI): no
 * card screen runs its timer, so this ends the card wait once the request-card timeout passes
 * without a card. Called on the main thread only.
 */
class NoUiCardWaitTimeout(private val cupApi: CupApi) {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null
    private var pendingToken: Any? = null

    /** Starts the timeout for the card wait of [transInfo], or cancels it when there is none. */
    fun update(transInfo: TransInfo) {
        // Tokens are compared by identity (===), not by equals.
        val token = cupApi.getCardWaitToken(transInfo)
        // The same wait keeps its timer; progress messages during it do not restart it.
        if (token != null && token === pendingToken) return
        cancel()
        if (token == null) return
        val task = Runnable {
            pending = null
            pendingToken = null
            // The token names the wait this timer belongs to; a false answer is only logged.
            val acceptance = if (cupApi.endTransIfWaitingCard(transInfo, token)) "accepted" else "rejected"
            Log.i("Transaction", "no-UI card wait timeout, end $acceptance")
        }
        pending = task
        pendingToken = token
        // The timeout is in seconds: 60 gives 60000 ms, and 1000L keeps the product a Long.
        handler.postDelayed(task, SetSingleParam.getReqCardTimeout() * 1000L)
    }

    fun cancel() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
        pendingToken = null
    }
}
