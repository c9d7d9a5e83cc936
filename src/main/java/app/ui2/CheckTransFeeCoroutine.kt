/*
 * Stops the fragment's timer, fetches the transaction fee into the message text, then resets the
 * countdown display and restarts the timer.
 */
package app.ui2

import android.util.Log

class CheckTransFeeCoroutine(val fragment: CheckTransFragment) {

  suspend fun run() {
    // If stopTimer returns false, only the countdown display is reset and no fee is fetched.
    if (!fragment.stopTimer()) {
      fragment.showCountdown(0L, "", true, 0)
      return
    }
    fragment.binding.msgText?.text = ""
    val fee: String = fragment.transaction.suspendFeeCalculate()
    Log.i("ActCheckTransFragment", "fee:" + fee)
    fragment.binding.msgText?.text = fee
    fragment.showCountdown(0L, "", true, 0)
    fragment.startTimer()
  }
}
