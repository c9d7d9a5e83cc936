/*
 * Creates a new Transaction on each invocation, with no state shared between calls.
 */
package app.transaction

object TransactionFactory : () -> Transaction {
    override fun invoke(): Transaction {
        return Transaction()
    }
}
