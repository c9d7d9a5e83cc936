/*
 * When needShow is true, sets status icon 3850 on the transaction's view; when needShow is false
 * it does nothing.
 */
package app.transaction

import android.util.Log
import kotlinx.coroutines.CoroutineScope

class ShowFailedResultAction(
    private val needShow: Boolean,
    private val transaction: Transaction
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (needShow) {
            try {
                // A missing view skips the call through the safe-call chain without raising
                // anything.
                transaction.viewRef?.get()?.setStatusIcon(3850)
            } catch (e: Exception) {
                // 仅在从服务进入时忽略异常
                if (!transaction.comeFromAidl) throw e
                Log.e("Transaction", "show AIDL result failed", e)
            }
        }
    }
}
