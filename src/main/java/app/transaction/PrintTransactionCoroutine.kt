package app.transaction

import android.util.Log
import com.brarovik.cup_lib.api.EnumCommand
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 打印交易的协程：
 * - 同步采集打印数据，在主线程展示
 * - 同步打印后在主线程收尾
 */
class PrintTransactionCoroutine(
    val tx: Transaction,
    val pageIndex: EnumCommand,
    val previewDelayMs: Int,
    val transResult: AtomicReference<Int?>
) : suspend (CoroutineScope) -> Int {

    /**
     * Runs as a coroutine body and returns the result of Log.i, not the print result; the print
     * outcome is published only through transResult.
     */
    override suspend fun invoke(scope: CoroutineScope): Int {
        val data = tx.printer.collectPrintDataSync(pageIndex, tx.transInfo, previewDelayMs > 0)
        // 只有界面仍在时才需要等待
        var pause: Long? = null
        // The view is read and updated on the main thread. When the view is gone, pause stays null
        // and no delay is taken.
        withContext(Dispatchers.Main) {
            val view = tx.viewRef?.get()
            pause = if (view != null) {
                view.showList(data)
                0L
            } else {
                null
            }
        }
        // The delay is always zero when the view exists, so printing follows the preview
        // immediately.
        pause?.let { delay(it) }
        // The print result is stored before cancel2 runs, so anyone reading transResult after the
        // view closes sees it.
        transResult.set(tx.printer.printTransSync(pageIndex, tx.transInfo, previewDelayMs > 0))
        withContext(Dispatchers.Main) {
            tx.viewRef?.get()?.cancel2()
        }
        return Log.i("Transaction", "printTransSync after paper ready:${transResult.get()}")
    }
}
