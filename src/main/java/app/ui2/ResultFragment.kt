/*
 * Shows how a transaction ended, with approval or failure colours, an icon, text and the amount,
 * and pops the result mark in with an animation. On a Q1K device with the secondary screen
 * available, the same outcome is built into a separate binding and pushed there by
 * secondaryScreenCoroutine on exitJob. All exits go through autoExitAidl, which is reached from a
 * timer task, back press, confirm, or a 1500 ms delay after a batch close. None of these paths
 * exits when the transaction came from AIDL.
 */
package app.ui2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.lifecycleScope
import app.binding.ActShowResultBinding
import app.binding.ShowResultBinding
import app.ui.ClickHandler
import com.brarovik.cup_lib.api.EnumCommand
import app.payment.DeviceInfo
import com.brarovik.paywizard.demo.R
import com.brarovik.tptp.service.GlobalAidlService
import com.brarovik.tptp.ui.fragment.BaseActFragment
import display.touch.Q1kScreenHelper
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.qmuiteam.qmui.util.QMUIResHelper

class ResultFragment : BaseActFragment<ActShowResultBinding>(ActShowResultBinding::class.java) {

    companion object{
        const val DEFAULT_CODE = 0
    }

    /**
     * Holds the secondary-screen coroutine so it can be cancelled before a relaunch and again in
     * onStop.
     */
    var exitJob:Job? = null
    override fun onFirstViewCreated() {
        if(!transaction.comeFromAidl){
            configureTimer(true,object : TimerTask(){
                override fun run() {
                    autoExitAidl()
                }
            },10000)
        }
        topBar!!.setBackgroundResource(R.color.qmui_config_color_transparent)
        topBar!!.titleView?.setTextColor( QMUIResHelper.getAttrColor(topBar!!.context, android.R.attr.textColorPrimary))
        topBar!!.addLeftBackImageButton().setOnClickListener(ClickHandler( 15, this))
        countdownView?.setTextColor(QMUIResHelper.getAttrColor(requireContext(), android.R.attr.textColorPrimary))
        // Only an error code of exactly 1 counts as approval. Every other value, including 0,
        // shows the failed layout with lastMessage as the reason.
        if (transaction.lastErrCode == 1) {
            baseBinding!!.root.setBackgroundResource(R.color.color_ui_approval)
            binding.resultMarkIcon.setImageResource(R.drawable.icon_check_mark)
            binding.resultText.setText("APPROVED")
            binding.msgText.setText("AUTH: " + transInfo.authCode)
        } else {
            baseBinding!!.root.setBackgroundResource(R.color.color_ui_failed)
            binding.resultMarkIcon.setImageResource(R.drawable.icon_cross_mark)
            binding.resultText.setText("FAILED")
            binding.msgText.setText("Reason: " + transaction.lastMessage)
        }

        // A positive transAmount is shown first. Otherwise a non-negative balance is shown, so
        // transAmount 0 with balance 0 displays the zero balance. A negative balance leaves the
        // amount text unchanged.
        if (transInfo.transAmount > 0L) {
            binding.amountText.setText(currency.alphaCode + " " + currency.format(transInfo.transAmount))
        } else if (transInfo.balance >= 0L) {
            binding.amountText.setText(currency.alphaCode + " " + currency.format(transInfo.balance))
        }

        val anim = AnimatorSet()
        anim.duration = 500
        anim.interpolator = OvershootInterpolator()
        // Both axes scale from 0 to 1 together over 500 ms, and the overshoot makes the mark
        // briefly exceed full size before it settles.
        anim.playTogether(
            ObjectAnimator.ofFloat(binding.resultMarkLayout, "scaleX",0.0f,1.0f),
            ObjectAnimator.ofFloat(binding.resultMarkLayout, "scaleY",0.0f,1.0f)
        )
        anim.start()

        // Show the result on the Q1K secondary screen
        if(Q1kScreenHelper.isAvailable && DeviceInfo.model == DeviceInfo.DeviceModel.Q1K){
            val sBinding = ShowResultBinding.inflate(layoutInflater)
            sBinding.transTypeView.text = transInfo.transTypeName

            val resultView = sBinding.resultView
            val messageView = sBinding.messageView
            val resultIcon = sBinding.resultIcon
            val rootView = sBinding.root

            // Uses the same approval and amount rules as the main screen, so both displays agree.
            if (transaction.lastErrCode == 1) {
                rootView.setBackgroundResource(R.color.color_ui_approval)
                resultIcon.setImageResource(R.drawable.icon_check_mark)
                resultView.setText("APPROVED")
                messageView.text = "AUTH: " + transInfo.authCode
            } else {
                rootView.setBackgroundResource(R.color.color_ui_failed)
                resultIcon.setImageResource(R.drawable.icon_cross_mark)
                resultView.setText("FAILED")
                messageView.text = "Reason: " + transaction.lastMessage
            }

            if (transInfo.transAmount > 0L) {
                sBinding.amountView.setText(currency.alphaCode + " " + currency.format(transInfo.transAmount))
            } else if (transInfo.balance >= 0L) {
                sBinding.amountView.setText(currency.alphaCode + " " + currency.format(transInfo.balance))
            }

            // Cancelling any earlier job first means only one secondary-screen push runs at a
            // time.
            exitJob?.cancel()
            exitJob = lifecycleScope.launch {
                secondaryScreenCoroutine(sBinding)
            }
        }

        // After a batch close, when the AIDL service is bound but the transaction did not come
        // from AIDL, the screen exits on its own after 1500 ms.
        if(!transaction.comeFromAidl && GlobalAidlService.aidlBound
            && transaction.currentCommand == EnumCommand.CLoseBatch){
            lifecycleScope.launch {
                delay(1500)
                autoExitAidl()
            }
        }
    }

    /**
     * Exits only when the transaction did not come from AIDL and no card is still pending.
     * Otherwise it does nothing.
     */
    fun autoExitAidl(){
        if(!transaction.comeFromAidl && !transaction.lastCardPending){
            // Runs on GlobalScope, not lifecycleScope, so exitWithResult still runs if the timer
            // fires after the fragment is gone.
            GlobalScope.launch(Dispatchers.Main) {
                transaction.exitWithResult()
            }
        }
    }

    /**
     * Outside AIDL, dismissing progress acts as the base back press instead of the base dismiss.
     */
    override fun dismissProgress() {
        if(!transaction.comeFromAidl){
            super.onBackPressed()
        }else {
            super.dismissProgress()
        }
    }
    /**
     * Back press cancels and clears any receipt job before exiting. For AIDL transactions, back
     * press is ignored.
     */
    override fun onBackPressed() {
        if(!transaction.comeFromAidl){
            transaction.receiptJob?.cancel()
            transaction.receiptJob = null

            autoExitAidl()
        }
    }


    /**
     * Stops a secondary-screen push that is still running when the fragment stops.
     */
    override fun onStop() {
        exitJob?.cancel()

        super.onStop()
    }
    override fun getLayoutId(): Int {
        return R.layout.act_show_result
    }

    override fun onConfirm() {
        autoExitAidl()
    }
    override fun showMessage(message: String?) {
    }
}
