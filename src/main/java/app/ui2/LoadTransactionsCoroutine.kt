/*
 * Loads the transaction list into the fragment, then switches to Dispatchers.Main, where the
 * nested class applies the fragment's filter.
 */
package app.ui2

import app.ui2.LoadTransactionsCoroutine.LoadTransactionsUiCoroutine
import app.ui2.TransactionListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadTransactionsCoroutine(private val fragment: TransactionListFragment) {
    suspend fun run() {
        // The list is assigned before the switch, so applyFilter sees the freshly loaded
        // transactions.
        fragment.transactions = fragment.transaction.getTransInfoList()
        withContext(Dispatchers.Main){
            LoadTransactionsUiCoroutine(fragment).run()
        }
    }

    class LoadTransactionsUiCoroutine(private val fragment: TransactionListFragment){
        fun run(){
            fragment.applyFilter()
        }
    }
}
