/*
 * Dismisses a confirm dialog after a delay and resumes a suspended caller with true: run suspends
 * for delayMillis, then switches to Dispatchers.Main, where the nested class dismisses the dialog
 * and resumes the continuation.
 */
package app.ui2

import app.ui2.ConfirmDialogCoroutine.ConfirmDialogDismissCoroutine
import com.qmuiteam.qmui.widget.dialog.QMUIDialog as ConfirmDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

class ConfirmDialogCoroutine(private val delayMillis: Long, private val dialog: ConfirmDialog, private val continuation: Continuation<Boolean>){
	suspend fun run(){
		delay(delayMillis)
		withContext(Dispatchers.Main){
            ConfirmDialogDismissCoroutine(dialog,continuation).run()
		}
	}

    class ConfirmDialogDismissCoroutine(private val dialog:ConfirmDialog,private val continuation: Continuation<Boolean>){
        fun run(){
            dialog.dismiss()
            // The caller is resumed only while its context is still active; any exception from
            // resumeWith is printed rather than propagated.
            if (continuation.context.isActive) {
                try {
                    val result = Result.success(true)
                    continuation.resumeWith(result)
                }catch (e:Exception){e.printStackTrace()}
            }
        }
    }
}
