package app.transaction

import androidx.appcompat.widget.n1_2
import app.util.EventReporter

/**
 * Wraps the handler in n1_2 with 6 and returns what EventReporter.report gives back.
 */
object ActionWrapper : (() -> Unit) -> Any {
    override fun invoke(handler: () -> Unit): Any {
        return EventReporter.report(n1_2(6, handler))
    }
}
