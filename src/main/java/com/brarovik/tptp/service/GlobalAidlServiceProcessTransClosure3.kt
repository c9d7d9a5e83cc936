/*
 * Launches AidlActivity for one AIDL request, passing it only a front token, then posts a sticky
 * ExitMonitor for that request; any exception ends the request through exitAidl with a failed "FF"
 * response.
 */
package com.brarovik.tptp.service

import android.content.Intent
import android.util.Log
import com.brarovik.payment.aidl.GlobalAidlRequest
import com.brarovik.payment.aidl.GlobalAidlResponse
import com.brarovik.tptp.ui.AidlActivity
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import monitor.ExitMonitor

internal class GlobalAidlServiceProcessTransClosure3(
    private val request: GlobalAidlRequest,
    private val service: GlobalAidlService
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Service 只向 AidlActivity 传递请求 token。
            val token = GlobalAidlService.aidlFrontToken(request)
            // With no token, the request ends as cancelled, and no activity is started and no
            // monitor is posted.
            if (token == null) {
                GlobalAidlService.exitAidl(
                    request = request,
                    result = GlobalAidlResponse(false, "FF", "payment startup cancelled").copyCommonFields(request),
                    true
                )
                return
            }
            // NEW_TASK is required because the activity is started from a Service context.
            val intent = Intent(service, AidlActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("aidl_front_token", token)
            service.startActivity(intent)
            // 登记本请求的退出监听，供 exitAidl 时取消
            val bus = EventBus.getDefault()
            val exitMonitor = ExitMonitor(request)
            // Sticky posting lets getStickyEvent retrieve the monitor later, and it replaces any
            // earlier sticky ExitMonitor.
            bus.postSticky(exitMonitor)
        } catch (e: Exception) {
            Log.e(service.TAG, "start AidlActivity failed", e)
            GlobalAidlService.exitAidl(
                request = request,
                result = GlobalAidlResponse(false, "FF", "start payment app activity failed").copyCommonFields(request),
                true
            )
        }
    }
}
