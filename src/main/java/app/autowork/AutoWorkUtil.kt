package app.autowork

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.brarovik.cup_lib.api.SetSingleParam
import java.util.Calendar

/**
 * Schedules the daily auto close batch: one alarm at the stored "HH:mm" time, delivered to
 * AlarmReceiver, which starts AlarmService to settle.
 */
object AutoWorkUtil {
    private const val TAG = "AutoWorkUtil"
    private const val RECEIVER = "com.brarovik.tptp.receiver.AlarmReceiver"

    /**
     * "09:05" gives 9 to 5; null when the text is not a time of day.
     */
    @JvmStatic
    fun parseTime(time: String?): Pair<Int, Int>? {
        val parts = time?.trim()?.split(":") ?: return null
        // "12:30:00" and "1230" are rejected here.
        if (parts.size != 2) return null
        val hour = parts[0].toIntOrNull() ?: return null
        val minute = parts[1].toIntOrNull() ?: return null
        // "24:00" or "12:60" gives null, so no alarm is set.
        return if (hour in 0..23 && minute in 0..59) Pair(hour, minute) else null
    }

    /**
     * Drops the pending alarm; with auto batch still enabled the next one is set, so a settled or
     * re-timed batch runs again at the stored time.
     */
    @JvmStatic
    fun cancelAutoBatch(context: Context) {
        alarmManager(context).cancel(alarmIntent(context))
        if (SetSingleParam.isEnableAutoBatch()) {
            setAutoRunOpen(context)
        }
    }

    /**
     * Sets the alarm for the next time the stored time comes round: today if it is still ahead,
     * otherwise tomorrow. Nothing is set while auto batch is disabled or the time is unreadable.
     */
    @JvmStatic
    fun setAutoRunOpen(context: Context) {
        val manager = alarmManager(context)
        val intent = alarmIntent(context)
        // Cancelled first so that turning auto batch off, or an unreadable time, leaves no alarm
        // behind.
        manager.cancel(intent)
        if (!SetSingleParam.isEnableAutoBatch()) return
        val time = parseTime(SetSingleParam.getAutoBatchTime()) ?: return
        val next = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, time.first)
            set(Calendar.MINUTE, time.second)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // A time equal to now counts as passed. At 10:00 with "09:30" stored, the alarm goes
            // to 09:30 tomorrow; adding a day rolls over month ends.
            if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DAY_OF_MONTH, 1)
        }
        Log.i(TAG, "next auto batch at ${next.time}")
        if (Build.VERSION.SDK_INT >= 23) {
            // Exact and allowed while idle, so Doze does not push the batch past its time.
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.timeInMillis, intent)
        } else {
            manager.setExact(AlarmManager.RTC_WAKEUP, next.timeInMillis, intent)
        }
    }

    private fun alarmManager(context: Context) =
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun alarmIntent(context: Context): PendingIntent {
        val intent = Intent().setClassName(context, RECEIVER)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            (if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0)
        // Request code 0 and the same explicit intent give the same PendingIntent on each call, so
        // cancel matches the alarm set before.
        return PendingIntent.getBroadcast(context, 0, intent, flags)
    }
}
