package com.brarovik.tptp.service

import com.brarovik.cup_lib.api.SimpleTransInfo

// 批次中的一笔交易及其原始交易类型。
data class BatchTransRecord(
    val trans: SimpleTransInfo,
    val originalTransType: Int = -1
)
