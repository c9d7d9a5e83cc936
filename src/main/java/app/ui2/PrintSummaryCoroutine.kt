package app.ui2

import app.payment.HexCodec
import com.brarovik.cup_lib.api.EnumCommand

/**
 * Prints the summary report of the current batch; join holds this call until the report job
 * ends, and a null job returns at once.
 */
suspend fun PrintSettingsFragment.printSummary(settings: HexCodec) {
    // settings goes to startCommandJob as the job's callback.
    transaction.startCommandJob(EnumCommand.PrintSummary, callback = settings)?.join()
}
