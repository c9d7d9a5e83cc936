package com.brarovik.tptp.service

import com.brarovik.payment.aidl.GlobalAidlRequest
import app.payment.DeviceInfo
import display.touch.Q1kScreenHelper
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import monitor.ExitMonitor

internal class GlobalAidlServiceCompanionExitAidlClosure2(
    private val front: GlobalAidlService.Companion.FrontRequest,
    private val request: GlobalAidlRequest
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 取消登记给本请求的退出监听
        val bus = EventBus.getDefault()
        // The sticky map is read under its own lock, the same lock postSticky takes when the
        // monitor is registered.
        val exitMonitor = bus.getStickyEvent(ExitMonitor::class.java)
        // Only the monitor registered for this exact request (identity match) is cancelled, so a
        // newer request's monitor stays live.
        exitMonitor?.takeIf { it.request === request }?.cancel()
        // The activity reference is weak and may be cleared; already-finishing activities are
        // skipped so finish runs once.
        front.activity?.get()?.takeIf { !it.isFinishing }?.apply {
            finish()
            setStatusBarHidden(false)
        }
        // Q1K 设备上关闭屏幕助手。
        if (Q1kScreenHelper.isAvailable && DeviceInfo.model == DeviceInfo.DeviceModel.Q1K) {
            Q1kScreenHelper.service.close()
        }
    }
}
