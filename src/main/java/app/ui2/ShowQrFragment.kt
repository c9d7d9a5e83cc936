/*
 * Shows a payment QR code built from the transaction's QR response, and keeps the status text,
 * time text and loading indicator in step with a status flow until that flow ends. Two coroutines
 * run side by side in the fragment's lifecycle scope. One collects the status flow. The other
 * waits a configured number of minutes and then asks in a dialog whether to cancel. Cancelling,
 * which also happens by itself after ten seconds without an answer, cancels the status job, and
 * runNextAction then runs from the flow's completion handler.
 */
package app.ui2

import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.paywizard.demo.R
import com.brarovik.tptp.ui.fragment.BaseActFragment
import app.binding.ActShowQrBinding
import app.ui.ClickHandler
import app.flags.QrCodeEncoder
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ShowQrFragment : BaseActFragment<ActShowQrBinding>(ActShowQrBinding::class.java) {
    override fun getLayoutId(): Int {
        return R.layout.act_show_qr
    }

    /**
     * Kept in a field so the timeout coroutine can cancel the status collection.
     */
    var queryJob: Job? = null
    var timeoutJob: Job? = null

    override fun onFirstViewCreated() {
        Log.i("ActShowQrFragment", "intiView")
        transaction.apply {

            // Integer division happens first, so a 1000 px wide screen gives 333 * 2 = 666 px and
            // a 1080 px screen gives 720 px.
            var size = requireContext().resources.displayMetrics.widthPixels / 3 * 2
            val context = requireContext()
            val bitmap = QrCodeEncoder.createQrCode(
                context,
                transInfo.tokmobGetQrResponse?.transactionQrString,
                size,
                size
            )
            binding.qrImage.setImageBitmap(bitmap)

            binding.totalAmountText.text =
                transInfo.tokmobGetQrResponse?.transactionTotalValue
            binding.refText.text =
                transInfo.tokmobGetQrResponse.transactionDisplay
            binding.statusText.text =
                transInfo.tokmobGetQrResponse.transactionStatus
            binding.timeText.text =
                transInfo.tokmobGetQrResponse.timeIssued
            binding.cancelButton.setOnClickListener(ClickHandler(14, this@ShowQrFragment))


            // onCompletion runs whether the flow ends normally, fails or is cancelled, so
            // runNextAction is reached in every case. The throwable is null only on a normal end.
            queryJob = lifecycleScope.launch {
                autoCheckQrStatus(null)
                    .onCompletion { throwable ->
                        throwable?.printStackTrace()

                        Log.i("ActShowQrFragment", "onCompletion")

                        runNextAction()
                    }
                    .collect { info ->
                        if (info.loading) {
                            // While loading, the spinner takes the status text's place, and the
                            // else branch swaps them back.
                            binding.statusText?.visibility = View.INVISIBLE
                            binding.loadingView?.visibility = View.VISIBLE
                            binding.loadingView?.start()
                        } else {
                            binding.loadingView?.stop()
                            binding.loadingView?.visibility = View.INVISIBLE
                            binding.statusText?.visibility = View.VISIBLE
                        }

                        binding.statusText?.text = info.status
                        binding.timeText?.text = info.time
                    }
            }
            timeoutJob = lifecycleScope.launch {
                val timeout = SetSingleParam.getQrQueryTimeout()
                // A timeout of zero or less turns off the cancel prompt entirely.
                if (timeout <= 0) {
                    return@launch
                }
                // The timeout is counted in minutes, so a value of 2 waits 120,000 ms.
                delay(60 * timeout * 1000L)

                while (true) {
                    // Suspends until either the DELAY action or the countdown resumes the
                    // continuation. DELAY cancels the countdown first, so the countdown cannot
                    // also resume it.
                    val result = suspendCoroutine<Boolean> { continuation ->
                        var countdownJob: Job? = null
                        val dialog = QMUIDialog.MessageDialogBuilder(requireActivity()).apply {
                            // DELAY keeps the payment open for another period (false).
                            addAction(0, "DELAY", 1) { d, _ ->
                                countdownJob?.cancel()
                                d.dismiss()
                                continuation.resume(false)
                            }
                            // The dialog cannot be dismissed in any way that skips resuming the
                            // continuation.
                            setCancelable(false)
                            setMessage("Cancel QR Pay ?")
                        }.create()
                        // Confirms the cancellation by itself when the 10 s countdown runs out
                        countdownJob = GlobalScope.launch(Dispatchers.Main) {
                            delay(10 * 1000L)
                            dialog.dismiss()
                            continuation.resume(true)
                        }
                        dialog.show()
                    }

                    // True means the countdown ran out. False waits another full timeout period
                    // and then asks again.
                    if (result) {
                        break
                    }
                    delay(60 * timeout * 1000L)
                }
                // Cancelling the query job stops the collection and so triggers its onCompletion
                // handler.
                queryJob?.cancel()
            }
        }
    }

    /**
     * Confirm, messages and the back key are all ignored on this screen.
     */
    override fun onConfirm() {}

    override fun showMessage(msg: String?) {}

    override fun onBackPressed() {}

    companion object {

        const val DEFAULT_INDEX = 0
    }

}
