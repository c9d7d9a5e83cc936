/*
 * Routes one progress code either to the screen or straight back into the transaction. When the
 * session came over AIDL and the view fragment cannot take UI work, it either ends the transaction
 * or resumes the current command with no screen. Otherwise code 3 waits on a confirmation, and
 * AIDL progress may replay the last message. Local progress records itself in the transaction's
 * shared fields, then either continues or waits on the screen.
 */
package app.transaction

import android.util.Log
import androidx.fragment.app.Fragment
import app.command.CommandRegistry
import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.cup_lib.api.EnumProgressCode

internal class OnProgressHandler(
    private val transaction: Transaction,
    private val progress: Int,
    private val fromAidl: Boolean,
    private val requestedCommand: EnumCommand?
) {
    suspend operator fun invoke() {
        val view = transaction.viewRef?.get()
        if (transaction.comeFromAidl) {
            val fragVisible = (view as? Fragment)
                ?.takeIf { it.isAdded && it.isResumed && !it.parentFragmentManager.isStateSaved } != null
            if (!fragVisible) {
                Log.w("Transaction", "AIDL progress UI unavailable, progressCode:$progress")
                // Ending is needed only for local progress that is neither online processing nor a
                // card request; those two codes just continue the command.
                val needEndTrans = !fromAidl &&
                    progress != EnumProgressCode.ProcessOnline.code &&
                    progress != EnumProgressCode.RequestCard.code
                if (needEndTrans) {
                    // The ending flag is set before endTrans and rolled back if endTrans reports
                    // failure.
                    transaction.ending = true
                    transaction.cupApi.cancelSingleRequest()
                    if (!transaction.cupApi.endTrans()) {
                        transaction.ending = false
                        Log.e("Transaction", "end transaction failed when AIDL progress UI unavailable")
                    }
                } else if (!fromAidl) {
                    transaction.doTransaction(transaction.currentCommand)
                }
                return
            }
        }

        when (progress) {
            // Progress code 3 asks the user to confirm the super password
            3 -> {
                val confirmed = transaction.viewRef?.get()?.confirmAction() == true
                if (confirmed) {
                    transaction.transInfo.setSuperPassConfirmed(true)
                    transaction.doTransaction(transaction.currentCommand)
                } else {
                    transaction.endTransaction()
                }
            }
            else -> {
                if (fromAidl) {
                    // The last message is replayed only for the current command, and only when
                    // this code repeats the last one or has no registered transaction class.
                    val showMsg = requestedCommand == transaction.currentCommand &&
                        (progress == transaction.lastProgressCode || CommandRegistry.getTransactionClass(progress) == null)
                    if (showMsg) {
                        transaction.viewRef?.get()?.showMessage(transaction.lastMessage!!)
                    }
                } else {
                    transaction.viewRef?.get()?.setStatusIcon(progress)
                    transaction.progressShown = true
                    transaction.lastProgressCode = progress
                    // Online processing and card requests need no user input, so the command
                    // resumes right away.
                    if (progress == EnumProgressCode.ProcessOnline.code ||
                        progress == EnumProgressCode.RequestCard.code
                    ) {
                        transaction.doTransaction(transaction.currentCommand)
                    } else {
                        // The screen now shown runs the next step from its confirm (runNextAction).
                        transaction.nextActionPending = true
                    }
                }
            }
        }
    }
}
