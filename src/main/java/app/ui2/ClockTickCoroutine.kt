package app.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Refreshes the clock text once a second while the scope is active.
class ClockTickCoroutine(private val owner: RequestCardPrtFragment) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // A fresh formatter is made on each tick, so no SimpleDateFormat instance is shared
            // across threads.
            val now = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
            // When binding2 is null, the tick is skipped without stopping the loop.
            owner.binding2?.tvTime?.text = now
            // delay throws on cancellation, so the loop also ends mid-wait.
            delay(1_000)
        }
    }
}
