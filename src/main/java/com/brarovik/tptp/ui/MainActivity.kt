/*
 * Serves as the home screen: on creation it either hands off to AidlActivity or installs
 * HomeFragment, initializes the device for some terminal types, logs display metrics and applies a
 * status-bar style that is chosen once and cached in ActivityTracker.defaultMode. Each onResume
 * and onNewIntent passes an intent to checkIntent, which acts on its "caller" extra. A
 * "cashierAgent" caller starts an idle watchdog coroutine, and a "RemoteParamReceiver" caller
 * posts a RemoteParamEvent. The companion flag isAppVisible records whether the activity is
 * between onStart and onStop.
 */
package com.brarovik.tptp.ui

import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import app.decoration.BaseActivity
import app.device.DeviceInitializer
import app.device.ModelInfo
import app.nfc.TerminalApp
import app.transaction.Transaction
import app.ui.window.ActivityTracker
import app.ui2.BaseFragment
import app.ui2.HomeFragment
import com.brarovik.paywizard.demo.R
import com.brarovik.tptp.service.GlobalAidlService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import request.RemoteParamEvent

class MainActivity : BaseActivity() {

    /**
     * Holds the watchdog coroutine started by checkIntent; the previous one is cancelled before a
     * new one is assigned, so this code keeps at most one running.
     */
    var idleJob: Job? = null
    /**
     * Holds epoch milliseconds; in this file it is set only when the watchdog starts and when the
     * watchdog finds a transaction busy.
     */
    var lastActivityTime: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(TAG, "onCreate:$intent")
        val fragment: HomeFragment = HomeFragment()
        // This check runs before any setup, so when the AIDL UI is active the activity finishes
        // without adding HomeFragment or styling the status bar.
        if (GlobalAidlService.isAidlUiWorking()) {
            startActivity(Intent(this, AidlActivity::class.java))
            finish()
            return
        }
        Log.i(TAG, "onCreate")
        // The home entry goes on the back stack, which gives hideStatusBar its floor of one entry.
        supportFragmentManager.beginTransaction()
            .add(R.id.home_activity, fragment, "HomeFragment").addToBackStack("HomeFragment")
            .commit()
        val wizarType: Int = TerminalApp.instance.wizarType
        // Only these two wizarType values run DeviceInitializer.
        if (((wizarType == 12) || (wizarType == 17))) {
            DeviceInitializer.initialize(this)
        }
        val wm: WindowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val outMetrics: DisplayMetrics = DisplayMetrics()
        wm.getDefaultDisplay().getMetrics(outMetrics)
        val width: Int = outMetrics.widthPixels
        val height: Int = outMetrics.heightPixels
        val density: Float = outMetrics.density
        val densityDpi: Int = outMetrics.densityDpi
        Log.d(
            "h_bl", ("屏幕宽度（像素）：" + width)
        )
        Log.d("h_bl", ("屏幕高度（像素）：" + height))
        Log.d(
            "h_bl",
            ("屏幕密度   （0.75 / 1.0 / 1.5 / 2.0 / 3.0 / 4.0）：" + density)
        )
        Log.d(
            "h_bl",
            ("屏幕密度dpi（120  / 160 / 240 / 320 / 480 / 640）：" + densityDpi)
        )
        Log.d("h_bl", ("屏幕宽度（dp）：" + (width / density).toInt()))
        Log.d("h_bl", ("屏幕高度（dp）：" + (height / density).toInt()))
        val dm: DisplayManager = getSystemService(DISPLAY_SERVICE) as DisplayManager
        val displays: Array<out Display> = dm.getDisplays()
        for (i: Int in displays.indices) {
            Log.d("MainActivity", ("displays: " + displays[i].getDisplayId()))
        }
        // Mode 1 is the unsettled state and runs the probe; modes 2 to 4 reapply whichever setter
        // succeeded before, so later creations skip probing while defaultMode keeps its value.
        when (ActivityTracker.defaultMode) {
            1 -> {
                var isQ2 = false
                ModelInfo.refresh()
                // isQ2 ends true for model "v9" below API 23 or for any of "v5" to "v8"; for
                // example, "v9" on API 23 fails every check and stays false.
                if ("v9" == ModelInfo.getModel() && Build.VERSION.SDK_INT < 23) {
                    isQ2 = true
                } else {
                    ModelInfo.refresh()
                    if ("v5" == ModelInfo.getModel()) {
                        isQ2 = true
                    } else {
                        ModelInfo.refresh()
                        if ("v6" == ModelInfo.getModel()) {
                            isQ2 = true
                        } else {
                            ModelInfo.refresh()
                            if ("v7" == ModelInfo.getModel()) {
                                isQ2 = true
                            } else {
                                ModelInfo.refresh()
                                if ("v8" == ModelInfo.getModel()) {
                                    isQ2 = true
                                }
                            }
                        }
                    }
                }
                // Because of short-circuiting, setMiuiDarkMode is tried only for those models. If
                // no setter succeeds and the SDK is below 23, defaultMode stays 1 and the probe
                // repeats on the next onCreate.
                if (((isQ2 && ActivityTracker.setMiuiDarkMode(getWindow())))) {
                    ActivityTracker.defaultMode = 2
                } else if (ActivityTracker.setDarkStatusBarIcon(getWindow())) {
                    ActivityTracker.defaultMode = 3
                } else if (Build.VERSION.SDK_INT >= 23) {
                    ActivityTracker.setLightStatusBar(this.getWindow())
                    ActivityTracker.defaultMode = 4
                }

            }


            4 -> {
                ActivityTracker.setLightStatusBar(getWindow())
            }
            3 -> {
                ActivityTracker.setDarkStatusBarIcon(getWindow())
            }
            2 -> {
                ActivityTracker.setMiuiDarkMode(getWindow())
            }

        }
    }



    override fun hideStatusBar() {
        setStatusBarHidden(false)
        // Fragments are popped until only the home entry remains; an entry that is not a
        // BaseFragment stops the loop, since it cannot be dismissed this way; so does a saved state,
        // after which nothing can be popped.
        while ((supportFragmentManager.getBackStackEntryCount() > 1) && !supportFragmentManager.isStateSaved) {
            if (((currentFragment() == null) || currentFragment() !is BaseFragment<*>)) {
                Log.e(
                    TAG,
                    ("unsupported back stack, stack count:" + supportFragmentManager.getBackStackEntryCount())
                )
                break
            }
            (currentFragment() as BaseFragment<*>).dismissFragment()
        }
    }

    fun checkIntent(intent: Intent?) {
        var caller: String? = null
        if (intent != null) {
            caller = intent.getStringExtra("caller")
        }

        Log.i(TAG, "checkIntent, caller: $caller")

        // A null intent, a missing extra and an empty string all return here, before any watchdog
        // or event is started.
        if (((caller == null) || (caller.length == 0))) {
            return
        }

        if ((caller == "cashierAgent")) {
            idleJob?.cancel()
            // Sends the task to the background after 30 s without activity, unless a transaction is busy
            idleJob =
                lifecycleScope.launch(Dispatchers.Main) {
                    lastActivityTime = System.currentTimeMillis()
                    while (true) {
                        // The clock is polled every 5 s, so idleness is acted on roughly 30 to 35
                        // s after lastActivityTime. For example, if it is set at t=0, the check at
                        // t=30 sees exactly 30000, which is not greater, so the task moves back at
                        // about t=35.
                        delay(5 * 1000L)
                        val current = System.currentTimeMillis()
                        if (((current - lastActivityTime) > 30 * 1000))

                            // This else pairs with the inner if: an executing or card-pending
                            // transaction restarts the 30 s window instead of ending the loop.
                            if ((!(Transaction.instance.transExecuting))
                                && !(Transaction.instance.lastCardPending)
                            ) {
                                Log.i(TAG, "idle time out, go home")
                                // The task goes to the background without finishing the activity,
                                // and the break ends this watchdog.
                                moveTaskToBack(true)
                                break
                            } else {
                                lastActivityTime = System.currentTimeMillis()
                            }

                    }
                }
        } else {
            if ((caller == "RemoteParamReceiver")) {
                EventBus.getDefault().post(RemoteParamEvent())
            }
        }
        // Clearing the extra means a later onResume that sees this same intent object returns at
        // the empty-caller check, instead of restarting the watchdog or posting the event again.
        intent?.putExtra("caller", "")
    }

    /**
     * This is the same container that onCreate adds HomeFragment to.
     */
    override fun getContainerId(): Int {
        return R.id.home_activity
    }

    public override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy")
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.i(TAG, "onNewIntent:$intent")
        checkIntent(intent)
    }

    public override fun onRestart() {
        super.onRestart()
        Log.i(TAG, "onRestart")
    }

    public override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one after onCreate, so the launching
        // intent's caller is handled here.
        checkIntent(this.getIntent())
    }

    public override fun onStart() {
        super.onStart()
        Log.i(TAG, "onsStart")
        isAppVisible = true
    }

    public override fun onStop() {
        super.onStop()
        Log.i(TAG, "onStop")
        isAppVisible = false
    }

    companion object {
        private const val TAG = "MainActivity"

        /**
         * Lives in the companion, so it is shared by all instances; it is true from onStart until
         * onStop.
         */
        var isAppVisible: Boolean = false
    }
}
