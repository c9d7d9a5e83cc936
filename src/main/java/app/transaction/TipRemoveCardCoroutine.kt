/*
 * Polls the contact card presence every 1.5 s while it reports a positive value. Each round
 * replays the remove-card prompt on Main and sends 3840 to paymentPayCallback. When the query
 * returns 0 or less it clears lastCardPending.
 */
package app.transaction

import android.util.Log
import com.brarovik.jni.EMVKernelInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Tip 流程中检查并提示移除卡片
 * 卡片仍在时轮询提示，移卡后清除待处理标记
 */
suspend fun tipRemoveCardCoroutine(tx: Transaction) {
    Log.i("Transaction", "check remove card")
    var contactPresent = EMVKernelInterface.query_contact_card_presence()
    while (contactPresent > 0) {
        // 轮询间隔 1.5s
        delay(1500)
        withContext(Dispatchers.Main) {
            removeCardBeepCoroutine(tx)
        }
        tx.paymentPayCallback?.process(
            3840,
            "Please remove card"
        )
        contactPresent = EMVKernelInterface.query_contact_card_presence()
    }
    Log.i("Transaction", "card removed")
    tx.lastCardPending = false
}
