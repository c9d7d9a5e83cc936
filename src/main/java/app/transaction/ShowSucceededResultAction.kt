/*
 * Sets status icon 3850 on the transaction's view, the same icon ShowFailedResultAction uses, with
 * no needShow check.
 */
package app.transaction

import android.util.Log
import kotlinx.coroutines.CoroutineScope

class ShowSucceededResultAction(
    private val transaction: Transaction
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return try {
            transaction.viewRef?.get()?.setStatusIcon(3850)
        } catch (e: Exception) {
            // 仅在从服务进入时忽略异常
            if (!transaction.comeFromAidl) throw e
            // For AIDL entry the error is logged, and Log.e's return value becomes the result.
            Log.e("Transaction", "show AIDL result failed", e)
        }
    }
}
