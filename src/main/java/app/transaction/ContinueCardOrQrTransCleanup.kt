/*
 * Cancels the QR step for transId, then clears its cached context only when the id is non-null.
 */
package app.transaction

internal class ContinueCardOrQrTransCleanup(
    private val transaction: Transaction,
    private val transId: Long?
) {
    suspend operator fun invoke() {
        transaction.performQrCancel(transId)
        if (transId != null) {
            transaction.cupApi.clearTransContextCache(transId)
        }
    }
}
