/*
 * Sizes an overlay QR scan window in dp to fit between the amount text and the cancel container,
 * then sends it with the card timeout to getScannerResult. A null result ends the transaction;
 * otherwise the result is stored and the next action runs.
 */
package app.ui2

import android.util.Log
import app.device.DeviceInitializer
import app.transaction.api.InputRequest
import app.transaction.api.InputRequest.InputRequestBuilder
import app.transaction.Transaction
import com.brarovik.cup_lib.api.SetSingleParam

internal suspend fun ScanQrFragment.initViewInMainCoroutine() {
    Log.i(
        "ActScanQrFragment",
        "binding.amountText.bottom:" + binding.amountText.bottom
    )
    Log.i(
        "ActScanQrFragment",
        "binding.cancelContainer.top:" + binding.cancelContainer.top
    )
    val locations = IntArray(2)
    binding.amountText.getLocationOnScreen(locations) //（x， y）
    val amountTop = locations[1]
    Log.i("ActScanQrFragment", "amtTop: $amountTop")
    Log.i(
        "ActScanQrFragment",
        "amtTop dp: " + (amountTop / DeviceInitializer.density + 0.5f).toInt()
    )
    // This reuses the array, so amountTop must be read before this call overwrites it.
    binding.cancelContainer.getLocationOnScreen(locations)
    val layBottomTop = locations[1]
    Log.i("ActScanQrFragment", "layTop: $layBottomTop")
    val builder = InputRequestBuilder()
    builder.name = "Scan the payment QR"
    builder.putParam(SetSingleParam.getReqCardTimeout(), "scan_time_out")
    builder.params["scan_mode"] = "overlay"
    // Example with density 2, amountTop 200 px, amount height 100 px, screen width 1080 px and
    // layBottomTop 1600 px: top 160, width 500 with 20 dp on each side, height 800 - 100 - 70 =
    // 630, so the window ends at 790, 10 dp above the cancel container.
    builder.putParam(
        ((binding.amountText.height + amountTop) / DeviceInitializer.density + 0.5f).toInt() + 10,
        "window_top"
    )
    builder.putParam(20, "window_left")
    builder.putParam(
        (0.5f + requireContext().resources.displayMetrics.widthPixels / DeviceInitializer.density).toInt() - 40,
        "window_width"
    )
    builder.putParam(
        (0.5f + layBottomTop / DeviceInitializer.density).toInt() - (amountTop / DeviceInitializer.density + 0.5f).toInt() - 70,
        "window_height"
    )
    val scanRequest = InputRequest(builder)
    val tokmobQr =
        getScannerResult(
            scanRequest
        )
    if (tokmobQr == null) {
        Transaction.endTransaction(transaction)
    } else {
        transaction.transInfo.tokmobQr = tokmobQr
        transaction.runNextAction()
    }
}
