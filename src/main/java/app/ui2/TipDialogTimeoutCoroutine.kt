/*
 * Waits the given time, then on the main thread dismisses the shared tip dialog and clears it. If
 * the coroutine is cancelled during the wait, the dialog stays open.
 */
package app.ui2

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun BaseFragment<*>.tipDialogTimeout(timeoutMillis: Long) {
    delay(timeoutMillis)
    withContext(Dispatchers.Main) {
        Log.i("BaseFragment", "dialog timeout $timeoutMillis, isActive:$isActive dismiss");
        BaseFragment.tipDialog?.dismiss()
        BaseFragment.tipDialog = null
    }
}
