/*
 * Sends one card-verify request through the CUP API, waits for its callback, then shows the
 * returned text, resets the countdown and restarts the fragment timer.
 */
package app.ui2

import android.util.Log
import app.transaction.CardVerifyCallback
import com.brarovik.cup_lib.api.EnumCommand
import kotlin.coroutines.suspendCoroutine

// Verifies the card and shows the result text.
class CardVerifyCoroutine(private val fragment: CheckTransFragment) {
    suspend fun run() {
        if (!fragment.stopTimer()) {
            fragment.showCountdown(0L, "", true, 0)
            return
        }
        fragment.binding.cardVerifyText?.setText("")
        // The coroutine stays suspended until CardVerifyCallback resumes cont, so the timer
        // restarts only after an answer arrives.
        val verify = suspendCoroutine<String?> { cont ->
            fragment.transaction.cupApi.performSingleRequest(EnumCommand.CardVerify, CardVerifyCallback(cont))
        }
        Log.i("ActCheckTransFragment", "verify:$verify")
        fragment.binding.cardVerifyText?.setText(verify)
        fragment.showCountdown(0L, "", true, 0)
        fragment.startTimer()
    }
}
