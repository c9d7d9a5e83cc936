package com.brarovik.tptp.service

import com.brarovik.payment.aidl.BatchDetailInfo

// 结算快照：结算时间与批次明细。
data class SavedBatchSnapshot(
    val settleTime: Long,
    val batchInfo: BatchDetailInfo
)
