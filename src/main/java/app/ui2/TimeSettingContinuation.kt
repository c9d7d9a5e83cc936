/*
 * Lets the user pick the auto-batch time in a 12-hour TimePickerDialog that starts at the stored
 * value, suspending until a time is set or the dialog is cancelled. A chosen time is formatted as
 * "HH:mm", passed to the callback, stored, and the auto batch is cancelled. Cancelling changes
 * nothing.
 */
package app.ui2

import android.app.TimePickerDialog
import app.autowork.AutoWorkUtil
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.paywizard.demo.R
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun SystemSettingsFragment.setAutoBatchTime(callback: (String) -> Unit) {
    val preTime = SetSingleParam.getAutoBatchTime()
    // If the stored time cannot be parsed, the picker starts at 00:00.
    val parsedTime = AutoWorkUtil.parseTime(preTime) ?: Pair(0, 0)
    val abh = parsedTime.first
    val abm = parsedTime.second

    val limit = suspendCoroutine<Pair<Int, Int>?> { cont ->
        val timePickerDialog = TimePickerDialog(
            requireActivity(),
            R.style.TimerPickDialogTheme,
            { _, hourOfDay, minute ->
                cont.resume(Pair(hourOfDay, minute))
            },
            abh,
            abm,
            false
        )
        timePickerDialog.setOnCancelListener {
            cont.resume(null)
        }
        timePickerDialog.show()
    }

    if (null != limit) {
        // Example: hour 9 and minute 5 give "09:05", in 24-hour form even though the picker shows
        // 12-hour. Locale.ENGLISH keeps the digits ASCII.
        val templateTime = String.format(Locale.ENGLISH, "%02d:%02d", limit.first, limit.second)
        callback.invoke(templateTime)
        SetSingleParam.setAutoBatchTime(templateTime)
        AutoWorkUtil.cancelAutoBatch(requireContext())
    }
}
