/*
 * Bundles a settle status, its AIDL response, and whether settlement was saved.
 */
package com.brarovik.tptp.service

import com.brarovik.payment.aidl.GlobalAidlResponse

data class BackgroundSettleResult(
    val status: BackgroundSettleStatus,
    val response: GlobalAidlResponse,
    val settlementSaved: Boolean = false
)
