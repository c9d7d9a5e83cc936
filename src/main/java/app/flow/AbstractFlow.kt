/*
 * Wraps each collector in a SafeCollector tied to the caller's coroutine context, runs
 * collectSafely with it, and releases its interception in a finally block even when collection
 * throws.
 */
package app.flow

import app.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

abstract class AbstractFlow<T> : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            collectSafely(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    abstract suspend fun collectSafely(collector: FlowCollector<T>)
}
