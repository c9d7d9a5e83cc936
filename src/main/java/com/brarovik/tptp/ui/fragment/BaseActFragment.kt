/*
 * Provides a base for transaction action screens. It swaps a child action fragment into the
 * container that findContainerProvider returns, and onResume retries that swap if the fragment
 * could not be committed. It maps Enter and Escape keys to confirm and back, and it lazily exposes
 * the transaction's info and currency. It also plays a spinner animation on a Q1K secondary screen
 * and reports card readers that fail to open. setStatusIcon and onResume share lastActionFragment:
 * while that fragment is still reachable, later setStatusIcon calls are forwarded to it instead of
 * creating a new one.
 */
package com.brarovik.tptp.ui.fragment

import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.device.EmvCardService
import app.device.IdleSlotCondition
import app.ui.ClickHandler
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.cup_lib.api.TransInfo
import com.brarovik.paywizard.demo.R
import app.decoration.BaseActivity
import app.flags.CurrencyCodes
import databinding.Q1kScreen2Binding
import app.payment.DeviceInfo
import display.touch.Q1kScreenHelper
import display.touch.Scene
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui2.BaseFragment
import java.lang.ref.WeakReference

abstract class BaseActFragment<VB : ViewBinding>(bindingClass: Class<VB>) : BaseFragment<VB>(bindingClass) {

    /**
     * 保存当前的动作Fragment
     */
    private var lastActionFragment: WeakReference<BaseFragment<*>?> = WeakReference(null)

    /**
     * Holds the action fragment that has not been committed yet, until onResume shows it.
     */
    private var pendingActionFragment: BaseFragment<*>? = null

    /**
     * 获取交易孵化到的Info类(最全面的Info)
     */
    val transInfo: TransInfo by lazy { transaction.transInfo }

    /**
     * 获取交易孵化到的货币
     */
    val currency: CurrencyCodes.CurrencyInfo by lazy {
        // If the transaction carries no currency code, the SetSingleParam default is used. Either
        // value is parsed as a decimal numeric code, so "840" looks up 840 and a non-numeric
        // string makes toInt throw.
        val currencyInTranInfo = transInfo.currencyCode
        val currencyCode =
            if (currencyInTranInfo.isNullOrEmpty()) SetSingleParam.getCurrency() else currencyInTranInfo
        CurrencyCodes.findByNumericCode(currencyCode.toInt())
    }

    /** The screens' Java reads [currency] under this name. */
    fun getCurrency2(): CurrencyCodes.CurrencyInfo = currency

    /**
     * 显示Q1K Screen2等待界面
     */
    fun displayQ1KSecondaryScreenWait(message: String) {
        // Returns without inflating anything unless the helper reports the screen available and
        // the device model is Q1K.
        if (!Q1kScreenHelper.isAvailable || DeviceInfo.model != DeviceInfo.DeviceModel.Q1K) return
        val q1kScreen2Binding = Q1kScreen2Binding.inflate(layoutInflater)
        q1kScreen2Binding.transTypeText.text = transInfo.transTypeName
        q1kScreen2Binding.messageText.text = message
        // The job runs in lifecycleScope, and the observer added below cancels it on onStop.
        val job = lifecycleScope.launch {
            try {
                val frames = ArrayList<Scene>()
                // The range yields rotations 0, 45, 90, 135 and 180, so five frames are captured.
                // If any capture returns null, the coroutine ends and nothing is shown.
                for (i in 0..180 step 45) {
                    q1kScreen2Binding.spinner.rotation = i.toFloat()
                    frames.add(
                        Q1kScreenHelper.service.waitForFrame(q1kScreen2Binding.root) ?: return@launch
                    )
                }
                // Frame playback runs off the main thread; only the capture above needs the
                // inflated views.
                withContext(Dispatchers.Default) {
                    // 动画起始
                    var errorCode = 0
                    var idx = 0
                    val scene = frames[0]
                    // A negative result from showing the first frame skips the loop and is logged
                    // below.
                    errorCode = Q1kScreenHelper.service.firstPosition(scene)
                    val count = frames.size
                    if (isActive) {
                        if (errorCode >= 0) {
                            delay(16L)
                            while (true) {
                                // With five frames the index runs 1, 2, 3, 4, 0. Each wrap to 0
                                // adds a 200 ms pause, so one turn takes about 5×16 + 200 = 280 ms
                                // plus the drawing time.
                                idx = (idx + 1) % count
                                errorCode =
                                    Q1kScreenHelper.service.nextPosition(frames[idx])
                                if (idx == 0) {
                                    delay(200L)
                                }
                                // The loop ends on cancellation or on the first negative result
                                // from nextPosition.
                                if (!isActive || errorCode < 0) break
                                delay(16L)
                            }
                        }
                    }
                    if (errorCode < 0) {
                        Log.e(TAG, "Q1K Screen2 wait display failed: $errorCode")
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the generic handler below does not swallow it and
                // log it as an error.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Q1K Screen2 wait Error: $e")
            }
        }
        // Each call registers its own observer, which cancels that call's job and stops the screen
        // service when the fragment stops.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                job.cancel()
                Q1kScreenHelper.service.stop()
            }
        })
    }

    fun setTopBarBackButton(isShow: Boolean) {
        if (isShow) {
            topBar.addLeftImageButton(R.drawable.icon_arrow_back, R.id.topbar_left_button).setOnClickListener(
                ClickHandler(
                    16, this
                )
            )
        } else {
            // Removes every left view of the top bar.
            topBar.removeAllLeftViews()
        }
    }

    //显示action
    override fun setStatusIcon(actionId: Int) {
        Log.d(TAG, "newActionWidget:$actionId, this:$this")

        // An unknown action id is logged, and the method returns without changing any state.
        val actionClass = getFragmentClass(actionId) ?: run {
            Log.e(TAG, "newActionWidget null object, action:$actionId")
            return
        }

        // While the previous action fragment is still reachable, the id is passed on to it and no
        // new fragment is created.
        lastActionFragment.get()?.let {
            return it.setStatusIcon(actionId)
        }

        // Reflection needs the action class to have a public no-argument constructor.
        val newActionWidget = actionClass.newInstance() as BaseFragment<*>
        pendingActionFragment = newActionWidget

        // The commit happens only while the fragment is attached and its state is not saved,
        // because commit after state saving throws IllegalStateException.
        if (isAdded && !parentFragmentManager.isStateSaved) {
            findContainerProvider(true)?.let { baseProvider ->
                if (baseProvider.fragmentManager.isDestroyed) return@let
                val transAnim = newActionWidget.onFetchTransitionConfig()
                val tag = newActionWidget.javaClass.simpleName
                baseProvider.fragmentManager.let {
                    it.beginTransaction().setCustomAnimations(
                        transAnim.enterAnim, transAnim.exitAnim, // optional animations
                        transAnim.popEnterAnim, transAnim.popExitAnim
                    ).setPrimaryNavigationFragment(null).replace(
                        baseProvider.containerId, newActionWidget, tag
                    ).commit()
                    // The pending reference is cleared only after the transaction has been
                    // committed.
                    pendingActionFragment = null
                }
            } ?: Log.d("b", "Can not find the fragment container provider.")
        }
        // The fragment is remembered even when it was not shown, so onResume can show it later. A
        // fragment that was not committed is also held strongly until it is shown.
        lastActionFragment = WeakReference(newActionWidget)
        Log.i(TAG, "start new action fragment")
    }

    override fun onResume() {
        super.onResume()
        // On every resume, the remembered action fragment is replaced into the container again if
        // it is still reachable, whether or not an earlier commit succeeded.
        lastActionFragment.get()?.let { unComplete ->
            Log.i(TAG, "start un-complete fragment: $unComplete")
            if (isAdded && !parentFragmentManager.isStateSaved) {
                findContainerProvider(true)?.let { baseProvider ->
                    if (baseProvider.fragmentManager.isDestroyed) return@let
                    val transAnim = unComplete.onFetchTransitionConfig()
                    val tag = unComplete.javaClass.simpleName
                    baseProvider.fragmentManager.let {
                        it.beginTransaction().setCustomAnimations(
                            transAnim.enterAnim, transAnim.exitAnim, // optional animations
                            transAnim.popEnterAnim, transAnim.popExitAnim
                        ).setPrimaryNavigationFragment(null).replace(
                            baseProvider.containerId, unComplete, tag
                        ).commit()
                        pendingActionFragment = null
                    }
                } ?: Log.d("b", "Can not find the fragment container provider.")
            }
        }
        (activity as BaseActivity?)?.setStatusBarHidden(true)
    }

    override fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only key-down events are handled. Enter confirms and Escape acts as back, while any
        // other key returns false so the caller can handle it.
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                onConfirm()
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                onBackPressed()
                return true
            }
        }
        return false
    }

    override fun interceptsBack(): Boolean {
        // Returning false means this fragment never claims the back action for itself.
        return false
    }

    /**
     * By default the confirm is handed to the transaction, and subclasses can override it.
     */
    open fun onConfirm() {
        transaction.confirm()
    }

    companion object {
        const val NO_ACTION_ID = 0
        private const val TAG = "BaseActFragment"
    }

    /**
     * Nothing is launched when neither reader is requested.
     */
    fun observeReaderOpenResult(requestContact: Boolean, requestContactless: Boolean) {
        if (requestContact || requestContactless) {
            lifecycleScope.launch {
                // Each requested reader is waited on in turn on the Default dispatcher. Reader 1
                // is treated as contact and reader 2 as contactless. If a wait returns false, any
                // later wait is skipped, but the presence checks below still run.
                withContext(Dispatchers.Default) {
                    if (requestContact) {
                        if (!EmvCardService.waitForState(
                                EmvCardService.getReader(1),
                                0,
                                IdleSlotCondition(),
                            )
                        ) {
                            return@withContext
                        }
                    }
                    if (requestContactless) {
                        if (!EmvCardService.waitForState(
                                EmvCardService.getReader(2),
                                0,
                                IdleSlotCondition(),
                            )
                        ) {
                            return@withContext
                        }
                    }
                }
                // A presence of 0 counts as a failed open. When both readers fail, the message has
                // two lines joined by a newline.
                var message = ""
                if (requestContact && EmvCardService.getReader(1).presence.toInt() == 0) {
                    message += "Contact Reader open failed!"
                }
                if (requestContactless && EmvCardService.getReader(2).presence.toInt() == 0)
                {
                    if (message.isNotEmpty()) message += "\n"
                    message += "Contactless Reader open failed!"
                }
                if (message.isNotEmpty()) {
                    // The countdown is shown only when at least one requested reader failed.
                    showCountdown(2000L, message, false, 3)
                }
            }
        }
    }
}
