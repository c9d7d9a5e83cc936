/*
 * Polls the screen state, and on each pass where it is off, wakes it through a wake lock and
 * disables the keyguard, then waits two seconds before checking again; returns at once if the
 * screen is already on.
 */
package app.util

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import android.util.Log
import kotlinx.coroutines.delay

object WakeUpUtil {
    // Wakes the screen and dismisses the keyguard until the screen is on.
    suspend fun waitScreenOn(context: Context) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        while (!powerManager.isScreenOn) {
            Log.i("WakeUpUtil","wait screen on")
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isScreenOn) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and the lock is
                // released right away, so the 10 second timeout is only a cap.
                @SuppressLint("InvalidWakeLockTag") val wl = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                            PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright"
                )
                wl.acquire(10000) // Timeout in milliseconds
                wl.release()

                // Dismiss the keyguard
                val keyguardManager =
                    context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                val lock = keyguardManager.newKeyguardLock("unLock")
                lock.disableKeyguard()
            }
            // Check the screen every 2 seconds
            delay(2000)
        }
    }
}
