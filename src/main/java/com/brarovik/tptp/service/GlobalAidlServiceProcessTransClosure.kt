/*
 * Suspend block that waits five seconds, then ends the AIDL request through exitAidl with a failed
 * "FF" response carrying the request's common fields.
 */
package com.brarovik.tptp.service

import com.brarovik.payment.aidl.GlobalAidlRequest
import com.brarovik.payment.aidl.GlobalAidlResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class GlobalAidlServiceProcessTransClosure(
    private val request: GlobalAidlRequest
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The delay counts from when this coroutine starts running.
        delay(5000)
        GlobalAidlService.exitAidl(
            request = request,
            result = GlobalAidlResponse(false, "FF", "start payment app activity failed").copyCommonFields(request),
            true
        )
    }
}
