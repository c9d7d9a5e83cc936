/*
 * Dismisses the progress display on the transaction's view, if the view is still referenced.
 */
package app.transaction

import android.util.Log
import kotlinx.coroutines.CoroutineScope

class FinishResultPageAction(
    private val transaction: Transaction
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return try {
            transaction.viewRef?.get()?.let { view ->
                view.dismissProgress()
            }
        } catch (e: Exception) {
            // 仅在从服务进入时忽略异常
            if (!transaction.comeFromAidl) throw e
            // For AIDL entry the exception is logged, and the value returned by Log.e becomes the
            // result.
            Log.e("Transaction", "finish AIDL result page failed", e)
        }
    }
}
