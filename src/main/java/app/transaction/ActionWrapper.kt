package app.transaction

import pay.controller.EventReporter

/**
 * Posts the handler to the business thread and returns whether it was queued.
 */
object ActionWrapper : (() -> Unit) -> Any {
    override fun invoke(handler: () -> Unit): Any {
        return EventReporter.postRunnable(Runnable(handler))
    }
}
