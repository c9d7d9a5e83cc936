/*
 * Serves payment requests from other apps over a bound AIDL binder, where each binder call becomes
 * a JSON request handled by processTrans under a fixed transaction type code. processTrans answers
 * busy, malformed and POS-info requests at once. For other requests it starts AidlActivity on the
 * main thread and posts the request as a sticky EventBus event. It then blocks the calling binder
 * thread on a shared semaphore until exitAidl stores the result in the companion's aidlResp and
 * releases a permit, and that result is returned as JSON.
 */
package com.brarovik.tptp.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.google.gson.Gson
import com.brarovik.cup_lib.api.EnumTransErrCode
import com.brarovik.tptp.aidl.ProcedureCallback
import com.brarovik.tptp.aidl.TransAidl
import com.brarovik.tptp.ui.AidlActivity
import com.brarovik.tptp.ui.MainActivity
import f7.AidlRequestEvent
import i7.TransApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import q6.AppConfig
import s7.CurrencyUtil
import java.util.concurrent.Semaphore

class AidlService : Service() {
    private val TAG = AidlService::class.java.simpleName

    private val mBinder: TransAidl.Stub = object : TransAidl.Stub() {
        @Synchronized
        override fun transact(jsonStr: String): String? {
            Log.i(TAG, "transact:$jsonStr")
            // -1 tells processTrans to keep whatever transType the JSON request already carries.
            return processTrans(-1, jsonStr)
        }

        override fun cancelRequest(reason: String): Boolean {
            Log.i(TAG, "cancelRequest:$reason")
            // Locks the transaction holder; when nothing is busy the result is false and no cancel
            // is attempted.
            synchronized(TransApp.env.holder.get()) {
                return if (TransApp.env.holder.get().isBusy()) {
                    TransApp.env.holder.get().transactor.cancelCurrentAidlTrans(reason)
                } else {
                    false
                }
            }
        }

        @Synchronized
        override fun addProcedureCallback(callback: ProcedureCallback?) {
            // Replaces any earlier callback; passing null removes it.
            TransApp.env.holder.get().procedureCallback = callback
        }

        @Synchronized
        override fun refund(jsonStr: String): String? {
            Log.i(TAG, "refund:$jsonStr")
            return processTrans(19, jsonStr)
        }

        @Synchronized
        override fun payCash(jsonStr: String): String? {
            Log.i(TAG, "payCash:$jsonStr")
            return processTrans(1, jsonStr)
        }

        @Synchronized
        override fun balanceQuery(jsonStr: String): String? {
            Log.i(TAG, "balanceQuery:$jsonStr")
            return processTrans(7, jsonStr)
        }

        @Synchronized
        override fun settle(jsonStr: String): String? {
            Log.i(TAG, "settle:$jsonStr")
            return processTrans(59, jsonStr)
        }

        @Synchronized
        override fun printLast(jsonStr: String): String? {
            Log.i(TAG, "printLast:$jsonStr")
            return processTrans(147, jsonStr)
        }

        @Synchronized
        override fun getPOSInfo(jsonStr: String): String? {
            Log.i(TAG, "getPOSInfo:$jsonStr")
            return processTrans(999, jsonStr)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        Log.i(TAG, "onBind:$intent")
        // Each new bind drops the callback, so a fresh client has to register its own.
        TransApp.env.holder.get().procedureCallback = null
        aidlBound = true
        return mBinder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Log.i(TAG, "onUnbind:$intent")
        aidlBound = false
        return super.onUnbind(intent)
    }

    override fun onRebind(intent: Intent) {
        Log.i(TAG, "onReBind:$intent")
        aidlBound = true
        super.onRebind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the callback so it does not outlive the service.
        TransApp.env.holder.get().procedureCallback = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "onStartCommand: $intent flags:$flags startId:$startId")
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returns a JSON AidlPayResult; any exception thrown on the way, including a JSON parse
     * failure, becomes an AidlFormatErr result.
     */
    private fun processTrans(transType: Int, requestJsonStr: String): String? {
        val gson = Gson()
        try {
            // A busy holder answers Busy at once, before the request is even parsed.
            if (TransApp.env.holder.get().isBusy()) {
                Log.w(TAG, "Last transaction not completed!")
                val errCode = EnumTransErrCode.Busy
                return gson.toJson(AidlPayResult(errCode.code.toString(), errCode.message))
            }

            val request = gson.fromJson(requestJsonStr, AidlPayRequest::class.java)

            // For example, payCash passes 1, which overrides any transType in the JSON, while
            // transact keeps the JSON value.
            if (transType != -1) {
                request.transType = transType
            }
            when (request.transType) {
                // POS info query, answered directly from the terminal configuration
                999 -> {
                    val cfg = AppConfig.terminal.config
                    aidlResp = AidlPayResult()
                    aidlResp?.run {
                        respCode = "000"
                        respDesc = EnumTransErrCode.NoError.message
                        // Values come from fixed positions in the terminal config list; a
                        // non-numeric entry at 15 or 16 throws NumberFormatException and ends as
                        // AidlFormatErr.
                        mid = cfg.values!![1]
                        tid = cfg.values!![2]
                        merchantName = cfg.values!![0]
                        merchantAddr = cfg.values!![27]
                        merchantPhone = cfg.values!![29]
                        countryCode = Integer.parseInt(cfg.values!![15])
                        currencyCode = Integer.parseInt(cfg.values!![16])
                        currencyExponent = CurrencyUtil.find(currencyCode).exponent
                    }
                    return gson.toJson(aidlResp)
                }
            }

            request.transAmount?.let {
                // A null or empty amount is not checked here; "1000000000" or "-5" gives
                // AidlAmtFormatErr, and a non-numeric amount throws and gives AidlFormatErr.
                if (it.isNotEmpty() && (it.toLong() < 0 || it.toLong() > 999999999L)) {
                    val errCode = EnumTransErrCode.AidlAmtFormatErr
                    return gson.toJson(AidlPayResult(errCode.code.toString(), errCode.message))
                }
            }

            Log.i(TAG, "AIDL REQUEST:$request")

            // Resets the shared response so an earlier transaction's result is not returned.
            aidlResp = AidlPayResult()

            // drain leftover permits so the acquire below waits for this transaction's result
            while (aidlSemaphore.availablePermits() > 0) {
                aidlSemaphore.acquire()
            }

            // Runs on the main thread while this binder thread goes on to block on the semaphore
            // below.
            GlobalScope.launch(Dispatchers.Main) {
                // If either screen is already showing, the Busy result is stored and a permit
                // released, so the waiting acquire returns Busy.
                if (MainActivity.isStarted || AidlActivity.isStarted) {
                    Log.w(TAG, "MainActivity has already started!")
                    val errCode = EnumTransErrCode.Busy
                    aidlResp = AidlPayResult(errCode.code.toString(), errCode.message)
                    aidlSemaphore.release()
                } else {
                    Log.i(TAG, "start AidlActivity")
                    val aidlIntent = Intent(this@AidlService, AidlActivity::class.java)
                    aidlIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(aidlIntent)
                    val e = AidlRequestEvent(request)
                    // A sticky post lets AidlActivity receive the request even if it subscribes
                    // after this post.
                    EventBus.getDefault().postSticky(e)
                }
            }

            // Blocks until the busy branch above or exitAidl releases a permit.
            aidlSemaphore.acquire()

            Log.i(TAG, "AIDL RESPONSE:$aidlResp")
        } catch (e: Exception) {
            Log.e(TAG, "parse json exception")
            e.printStackTrace()

            val errCode = EnumTransErrCode.AidlFormatErr
            return gson.toJson(AidlPayResult(errCode.code.toString(), errCode.message))
        }
        // Returns whatever aidlResp holds once the acquire returns.
        return gson.toJson(aidlResp)
    }

    companion object {
        var aidlBound = false // indicate if aidl bound or not
        /**
         * Starts with zero permits, so acquire blocks until a release.
         */
        private val aidlSemaphore = Semaphore(0)
        var aidlResp = AidlPayResult()

        fun isAidlWorking(): Boolean {
            Log.i("AidlService", "aidlSemaphore.queueLength:" + aidlSemaphore.queueLength)
            // A positive queue length means a processTrans call is waiting for its result.
            return aidlSemaphore.queueLength > 0
        }

        fun exitAidl(response: AidlPayResult) {
            // A response is stored only while no permit is pending, so a second exitAidl before
            // the waiting acquire takes the permit is ignored and the first response is the one
            // returned.
            if (aidlSemaphore.availablePermits() == 0) {
                aidlResp = response
                aidlSemaphore.release()
            }
        }
    }
}
