package app.ui2

import android.text.TextUtils
import androidx.activity.m_2
import app.binding.CouponRefBinding
import app.util.sendDefaults
import app.validation.InputRule
import com.brarovik.paywizard.demo.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for the coupon-ref prompt. It is a two-state machine: state 0 starts the input
 * prompt and state 1 resumes with the text the user entered.
 */
internal class CouponRefInitJob(
    private val fragment: ActInputCouponRef,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    // scope handed over by create(), kept across the suspension point
    private var scope: Any? = null
    private var state = 0
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return create(p1, p2).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any): Any {
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        var outcome: Any? = result
        val launchScope: CoroutineScope
        when (state) {
            0 -> {
                m_2.L(outcome)
                launchScope = scope as CoroutineScope
                val promptText = fragment.getString(R.string.input_coupon_ref)
                val edittext = (fragment.binding as CouponRefBinding).refAccountButton
                val currentText = edittext.text.toString()
                val defaultValue = InputRule.notEmpty
                scope = launchScope
                state = 1
                // The state and scope are stored before this call because it may suspend. On
                // resume, invokeSuspend runs again in state 1 with the entered text as its result.
                val inputResult = sendDefaults(fragment, promptText, currentText, defaultValue, this)
                if (inputResult == coroutineSuspended) {
                    return coroutineSuspended
                }
                outcome = inputResult
            }
            1 -> {
                launchScope = scope as CoroutineScope
                m_2.L(outcome)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val couponRef = outcome as String
        // The field is only written if the launching scope passes the check and the entered text
        // is non-empty. Cancelling or leaving the input empty keeps the current text and skips the
        // refresh.
        if (m_2.y(launchScope) && !TextUtils.isEmpty(couponRef)) {
            val edittext = (fragment.binding as CouponRefBinding).refAccountButton
            edittext?.text = couponRef
            fragment.refreshCoupon()
        }
        return Unit
    }

    /**
     * Each launch gets a fresh instance. The receiver scope is stashed so state 0 can read it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val job = CouponRefInitJob(fragment, completion as Continuation<Any?>)
        job.scope = value
        return job as Continuation<Unit>
    }
}
