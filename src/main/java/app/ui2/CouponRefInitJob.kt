package app.ui2

import android.text.TextUtils
import app.validation.InputRule
import com.brarovik.paywizard.demo.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Coroutine body for the coupon-ref prompt: asks for the reference (the field's text as the
 * default) and, when one is entered, writes it into the field and refreshes the coupon.
 */
internal class CouponRefInitJob(private val fragment: CouponRefFragment) {
    suspend fun run(launchScope: CoroutineScope) {
        val promptText = fragment.getString(R.string.input_coupon_ref)
        val edittext = fragment.binding.refAccountButton
        val couponRef = fragment.sendRequest(promptText, edittext.text.toString(), InputRule.notEmpty, 0L)
        // The field is only written if the launching scope is still active and the entered text
        // is non-empty. Cancelling or leaving the input empty keeps the current text and skips the
        // refresh.
        if (launchScope.isActive && !TextUtils.isEmpty(couponRef)) {
            edittext.text = couponRef
            fragment.refreshCoupon()
        }
    }
}
