/*
 * Shows a per-second countdown in a dialog, then dismisses the dialog and resumes a suspended
 * caller with true. Each pass waits one second, so a totalSeconds of 3 takes about three seconds.
 * A value of zero or less dismisses the dialog at once.
 */
package app.ui2

import android.util.Log
import android.widget.TextView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog as ConfirmDialog
import com.brarovik.paywizard.demo.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class CountDownDialogJob(
    private val totalSeconds: Int,
    private val dialog: ConfirmDialog,
    private val message: String,
    private val completion: Continuation<Boolean>
) {
    suspend fun execute() {
        var remaining = totalSeconds
        while (remaining > 0) {
            dialog.findViewById<TextView>(R.id.count_down_msg)?.text = message
            dialog.findViewById<TextView>(R.id.count_down_msg)?.text = "After $remaining seconds"
            withContext(Dispatchers.IO){
                delay(1000)
            }
            remaining--
        }
        Log.i("BaseFragment", "countDownJob, active:${completion.context.isActive}")
        dialog.dismiss()
        // Resumes only while the waiting coroutine is still active, so a cancelled caller is not
        // resumed.
        if (completion.context.isActive)
            completion.resume(true)
    }
}
