/*
 * Screen where the user enters or scans a coupon reference, fetches the matching coupon image and
 * then continues the transaction. The OK button works in two steps that depend on couponLoaded: a
 * press before a successful fetch fetches, and a press after one runs the next transaction action.
 * Back ends the whole transaction.
 */
package app.ui2

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import app.binding.CouponRefBinding
import app.transaction.Transaction
import com.brarovik.paywizard.demo.R
import com.brarovik.tptp.ui.fragment.BaseActFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CouponRefFragment : BaseActFragment<CouponRefBinding>(CouponRefBinding::class.java) {

    /**
     * True only after a fetch returned an image. It is reset to false at the start of every
     * refresh, so a failed or running fetch leaves OK in fetch mode.
     */
    @JvmField
    var couponLoaded = false

    override fun getLayoutId(): Int {
        return R.layout.act_input_coupon_ref
    }

    override fun onFirstViewCreated() {
        binding.refMessage.text = transaction.lastMessage
        binding.refAccountButton.setOnClickListener {
            lifecycleScope.launch(Dispatchers.Main) { CouponRefInitJob(this@CouponRefFragment).run(this) }
        }
        binding.refScanButton.setOnClickListener {
            lifecycleScope.launch(Dispatchers.Main) { CouponRefScanJob(this@CouponRefFragment).run() }
        }
        binding.refCancelButton.setOnClickListener {
            onBackPressed()
        }
        binding.refOkButton.setOnClickListener {
            if (!couponLoaded) {
                refreshCoupon()
            } else {
                // continue transaction
                transaction.runNextAction()
            }
        }
    }

    fun refreshCoupon() {
        lifecycleScope.launch(Dispatchers.Main) {
            couponLoaded = false
            // The reference comes from the account button's text. An empty text shows a prompt for
            // 3500 ms and returns before anything is stored or requested.
            val ref = binding.refAccountButton?.text.toString()
            if (TextUtils.isEmpty(ref)) {
                val msg = getString(R.string.pls_input_or_scan_ref)
                showCountdown(3500L, msg, false, 4)
                return@launch
            }
            transaction.transInfo.tokmobRef = ref
            val msg = getString(R.string.getting_coupon)
            // This progress message stays until one of the success or failure calls below replaces
            // it. The request's pair holds the bitmap in first and the failure detail in second.
            showCountdown(-1L, msg, false, 1)
            val resultPair = transaction.performTokmobGetCoupon()
            // refresh UI
            if (resultPair.first != null) {
                binding.refImage.setImageBitmap(resultPair.first)
                // The progress message is replaced only after the image is set. couponLoaded
                // becomes true last, so the next OK press continues the transaction.
                showCountdown(0L, "", true, 0)
                couponLoaded = true
            } else {
                val kk = "${getString(R.string.getting_coupon_failed)}\n${resultPair.second}"
                showCountdown(3500L, kk, false, 3)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The base back handling runs first, then the transaction is ended.
        Transaction.endTransaction(transaction)
    }

    companion object {
        /** Read by the coupon screen's click dispatcher; always 0. */
        const val COMPANION = 0
    }

}
