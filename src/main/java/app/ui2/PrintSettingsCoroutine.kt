/*
 * Prints the detail report for the request, then the Tokmob gems and QR reports when their
 * settings allow them. Each command job is joined before the next one starts, so the reports run
 * one at a time.
 */
package app.ui2

import com.brarovik.cup_lib.api.EnumCommand
import com.brarovik.cup_lib.api.SetSingleParam
import app.payment.HexCodec

suspend fun printSettingsCoroutine(printFragment: PrintSettingsFragment,printRequest:HexCodec){
    var printJob =  printFragment.transaction.startCommandJob(
        EnumCommand.PrintDetail,null, printRequest,null, null)
    // A null job is not awaited.
    printJob?.join()

    if (SetSingleParam.getTokmobPurchaseSupport()) {
        printJob =  printFragment.transaction.startCommandJob(
            EnumCommand.PrintTokmobGemsDetail,null, printRequest,null, null)
        printJob?.join()
    }
    if(SetSingleParam.getTransSupported(38)){
        printJob =  printFragment.transaction.startCommandJob(
            EnumCommand.PrintTokmobQrDetail,null, printRequest,null, null)
        printJob?.join()
    }
}
