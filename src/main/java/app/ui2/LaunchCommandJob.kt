package app.ui2

import kotlinx.coroutines.CoroutineScope

/**
 * The home menu's launch of a command: asks each password its flags name (refund, reversal …,
 * see [runInMainCoroutine]) and, when every one is right, runs [launcher].
 */
class LaunchCommandJob(
    private val checkAdminPass: Boolean,
    private val fragment: HomeFragment,
    private val logonRequired: Boolean,
    private val checkRefundPass: Boolean,
    private val checkReversalPass: Boolean,
    private val checkMotoPass: Boolean,
    private val checkPreAuthPass: Boolean,
    private val checkAuthCompPass: Boolean,
    private val launcher: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused. The flags reach runInMainCoroutine in constructor order, minus
     * fragment, so a new flag must go at the same place in both lists.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.runInMainCoroutine(
            checkAdminPass, logonRequired, checkRefundPass, checkReversalPass,
            checkMotoPass, checkPreAuthPass, checkAuthCompPass, launcher
        )
    }
}
