package app.transaction

import com.brarovik.cup_lib.api.TransInfo

/**
 * Queued on the main thread for each card-wait change: a transaction without screens (no home page
 * on exit) gets the no-UI card wait timeout, a cleared wait or a transaction with screens cancels it.
 */
class CardWaitUpdateTask(
    private val transInfo: TransInfo,
    private val transaction: Transaction,
    private val clear: Boolean
) : Runnable {
    override fun run() {
        // Runs as a posted task because NoUiCardWaitTimeout may only be touched on the main
        // thread.
        if (clear || transaction.homePageOnExit) {
            transaction.noUiCardWaitTimeout.cancel()
        } else {
            transaction.noUiCardWaitTimeout.update(transInfo)
        }
    }
}
