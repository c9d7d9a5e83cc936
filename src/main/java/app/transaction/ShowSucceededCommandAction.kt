package app.transaction

import app.command.CodeTable
import com.brarovik.cup_lib.api.EnumCommand
import kotlinx.coroutines.CoroutineScope

class ShowSucceededCommandAction(
    private val transaction: Transaction,
    private val command: EnumCommand?
) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        return transaction.viewRef?.get()?.let { view ->
            val label = CodeTable.find(command!!.cmdCode).label()
            view.defaults(label + ": " + transaction.resultMessage!!, 2, 1500L)
        }
    }
}
