/*
 * Runs a short-lived foreground service that, when started with the auto-batch action and auto
 * batch enabled, runs a background settlement on a coroutine and then stops itself. onStartCommand
 * first creates the notification channel and enters the foreground, then either launches the
 * settle job or cancels the scheduled auto batch and stops at once. Coroutines share one scope
 * built on a SupervisorJob and Dispatchers.Default, which onDestroy cancels.
 */
package com.brarovik.tptp.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.payment.aidl.GlobalAidlRequest
import com.brarovik.tptp.App
import com.brarovik.tptp.service.AlarmServiceKt.shouldSendAutoSettleBroadcast
import com.brarovik.tptp.ui.MainActivity

import app.autowork.AutoWorkUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AlarmService : Service() {
    /**
     * SupervisorJob keeps a failure in one launched job from cancelling the whole scope.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val TAG = "AlarmService"
        private const val CHANNEL_ID = "AlarmChannel"
        private const val NOTIFICATION_ID = 1
        const val ALARM_ACTION_AUTO_BATCH = "AlarmAutoBatchV2"
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "onStartCommand: $intent flags:$flags startId:$startId")
        createNotificationChannel()

        // 构建通知
        val notificationIntent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("PaywizardDemo")
            .setContentText("Click to open the app")
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        // This runs after createNotificationChannel because on Android O and later the
        // notification needs CHANNEL_ID to exist.
        startForeground(NOTIFICATION_ID, notification)

        // 仅处理自动日结任务。
        val action = intent?.action
        if (action == ALARM_ACTION_AUTO_BATCH && SetSingleParam.isEnableAutoBatch()) {
            serviceScope.launch {
                try {
                    val request = GlobalAidlRequest().apply {
                        transType = GlobalAidlRequest.Settle
                        callerName = "AutoBatch"
                    }
                    val result = executeBackgroundSettle(request)
                    Log.i(TAG, "auto close batch result: ${result.status}")

                    // 自动日结只在真正成功落地后取消本轮定时任务。
                    if (result.status == BackgroundSettleStatus.SUCCESS) {
                        AutoWorkUtil.cancelAutoBatch(this@AlarmService)
                    }

                    // Whether to broadcast depends on both the status and settlementSaved, not on
                    // SUCCESS alone.
                    if (shouldSendAutoSettleBroadcast(result.status, result.settlementSaved)) {
                        App.instance.sendSettleBroadcast()
                    }
                } finally {
                    // Being in finally, this stop also runs after an exception or cancellation;
                    // passing startId means a newer start request keeps the service alive.
                    stopSelfResult(startId)
                }
            }
            // Returns while the coroutine is still running; START_NOT_STICKY means the system does
            // not recreate the service after killing it.
            return START_NOT_STICKY
        } else {
            // 非自动日结动作或功能关闭时直接清理后续调度。
            AutoWorkUtil.cancelAutoBatch(this)
        }

        // Only the non-auto-batch branch reaches this point, so that branch stops the service
        // right away.
        stopSelfResult(startId)
        return START_NOT_STICKY
    }

    // 创建通知渠道
    private fun createNotificationChannel() {
        // Notification channels exist only from Android O onward, so older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_ID,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager?.createNotificationChannel(channel)
        }
    }

    override fun onDestroy() {
        serviceScope.cancel()
        super.onDestroy()
    }
}
