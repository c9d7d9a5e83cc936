package app.ui2

import app.transaction.api.InputRequest
import app.transaction.api.InputRequest.InputRequestBuilder
import com.brarovik.paywizard.demo.R

/**
 * Scans a barcode into the coupon-ref field and then refreshes the coupon.
 */
internal class CouponRefScanJob(private val fragment: CouponRefFragment) {
    suspend fun run() {
        val edittext = fragment.binding.refAccountButton
        val builder = InputRequestBuilder()
        builder.name = fragment.getString(R.string.scan_gems_coupon_ref)
        edittext.text = fragment.getScannerResult(InputRequest(builder))
        // This runs on every completed path, also when nothing was scanned.
        fragment.refreshCoupon()
    }
}
