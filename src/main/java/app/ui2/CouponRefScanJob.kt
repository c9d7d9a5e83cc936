package app.ui2

import android.widget.Button
import android.widget.TextView
import androidx.activity.m_2
import app.binding.CouponRefBinding
import app.input.InputRequest
import app.input.InputRequestBuilder
import com.brarovik.paywizard.demo.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

/**
 * Scans a barcode into the coupon-ref field and then refreshes the coupon. The field is kept in
 * button across the suspension so state 1 can write into it.
 */
internal class CouponRefScanJob(
    private val fragment: ActInputCouponRef,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    private var button: Button? = null
    private var state = 0
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return create(p1, p2).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any): Any {
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (state) {
            0 -> {
                m_2.L(result)
                val edittext = (fragment.binding as CouponRefBinding).refAccountButton
                // If the binding has no field, no scan is started, but refreshCoupon still runs
                // below.
                if (edittext != null) {
                    button = edittext
                    state = 1
                    val builder =
                        InputRequestBuilder()
                    builder.title = fragment.getString(R.string.scan_gems_coupon_ref)
                    // The field and state are stored before this call because the scan may
                    // suspend. When the result comes back immediately, it is written here instead
                    // of in state 1.
                    val scanResult = fragment.scanBarcode(InputRequest(builder), this)
                    if (scanResult == coroutineSuspended) {
                        return coroutineSuspended
                    }
                    val label: TextView = edittext
                    label.setText(scanResult as CharSequence?)
                }
            }
            1 -> {
                // In state 1 the resumed result is the scanned text, and button holds the field
                // saved in state 0.
                val label = button as TextView
                m_2.L(result)
                label.setText(result as CharSequence?)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // This runs on every completed path, including when the field was missing and nothing was
        // scanned.
        fragment.refreshCoupon()
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return CouponRefScanJob(fragment, completion as Continuation<Any?>)
    }
}
