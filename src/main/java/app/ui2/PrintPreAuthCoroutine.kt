/*
 * Prints the pre-authorization report. When brand-specific printing is enabled, the user first
 * picks a brand, and cancelling that choice returns without printing. Otherwise the print command
 * job is started and awaited.
 */
package app.ui2

import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.cup_lib.api.SetSingleParam
import app.payment.HexCodec

suspend fun PrintSettingsFragment.printPreAuth(settings: HexCodec) {
    val brands = arrayOf("VISA", "MASTERCARD", "AMEX")
    if (SetSingleParam.isEnablePrintAuthByBrand()) {
        chooseOption(
            "Select Brand to print", brands[0], brands
        )?.let { transaction.transInfo.brandNameToPrint = brands[it] } ?: return
    }
    transaction.startCommandJob(
        EnumCommand.PrintPreAuthReport,
        callback = settings
    )?.join()
}
