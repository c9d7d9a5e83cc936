/*
 * Reports a succeeded command on the transaction's view by calling showCountdown with 1500L, the
 * label text, false and 2.
 */
package app.transaction

import app.business.CodeTable
import com.brarovik.cup_lib.api.EnumCommand
import kotlinx.coroutines.CoroutineScope

class ShowSucceededCommandAction(
    private val transaction: Transaction,
    private val command: EnumCommand?
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return transaction.viewRef?.get()?.let { view ->
            val label = CodeTable.findByType(command!!.cmdCode).name
            view.showCountdown(1500L, label + ": " + transaction.respMessage!!, false, 2)
        }
    }
}
