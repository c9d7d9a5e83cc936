/*
 * Suspend block that forwards its request to GlobalAidlService.executeAidlFront, using none of the
 * given coroutine scope.
 */
package com.brarovik.tptp.service

import com.brarovik.payment.aidl.GlobalAidlRequest
import kotlinx.coroutines.CoroutineScope

internal class GlobalAidlServiceProcessTransClosure2(
    private val request: GlobalAidlRequest
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        GlobalAidlService.executeAidlFront(request)
    }
}
