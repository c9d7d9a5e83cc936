/*
 * Runs an action after the upstream flow finishes: on failure the action gets the exception, which
 * is then rethrown, and on normal completion it gets null.
 */
package app.flow

import app.flow.internal.SafeCollector
import app.payment.invokeSafely
import kotlin.coroutines.coroutineContext

public class OnCompletionFlow<T>(
    val upstream: Flow<T>,
    val action: suspend FlowCollector<T>.(cause: Throwable?) -> Unit
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        try {
            upstream.collect(collector)
        } catch (e: Throwable) {
            // Run the completion action with the failure, then rethrow it
            ThrowingCollector(e).invokeSafely(action, e)
            throw e
        }
        // Reached only after a normal upstream completion, so the action can emit to the real
        // collector through this wrapper, released in finally.
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            safeCollector.action(null)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }
}
