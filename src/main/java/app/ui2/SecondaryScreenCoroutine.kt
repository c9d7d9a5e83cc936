/*
 * Pushes an inflated result layout to the Q1K secondary screen. It builds scene content from the
 * binding's root, then calls showScene on the IO dispatcher.
 */
package app.ui2

import android.util.Log
import android.view.View
import app.binding.ShowResultBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

suspend fun secondaryScreenCoroutine(q1kScreen2Binding:ShowResultBinding){
    try {
        val sview = arrayOf<View>()
        // No extra views are passed, and a null scene ends the function without any message.
        val showScene = display.touch.Q1kScreenHelper.service.buildContent(q1kScreen2Binding.root,*sview) ?: return

        // Ensure early cancellation can happen via structured concurrency checking
        currentCoroutineContext().ensureActive()

        // Run the display call on the IO dispatcher
        val result = withContext(Dispatchers.IO) {
            display.touch.Q1kScreenHelper.service.showScene(showScene)
        }
        // A negative result from showScene is only logged, not thrown.
        if (result < 0) {
            Log.e("ActShowResultFragment", "Q1K Screen2 result display failed: $result")
        }
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e // Re-throw cancellation exceptions in coroutines
    } catch (e: Exception) {
        // Any other failure is logged and swallowed, so the caller's coroutine keeps running.
        Log.e("ActShowResultFragment", "Q1K Screen2 result Error: $e")
    }
}
