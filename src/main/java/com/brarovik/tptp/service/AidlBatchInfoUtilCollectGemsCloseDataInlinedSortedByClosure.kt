/*
 * Orders SimpleTransInfo records by invoice number so batch-close data can be sorted in invoice
 * order.
 */
package com.brarovik.tptp.service

import com.brarovik.cup_lib.api.SimpleTransInfo

import java.util.Comparator

/**
 * 日结账单按票据号排序比较器
 * 使用 Kotlin compareValues：可空类型则 null 排前
 */
class AidlBatchInfoUtilCollectGemsCloseDataInlinedSortedByClosure : Comparator<SimpleTransInfo> {

    override fun compare(a: SimpleTransInfo, b: SimpleTransInfo): Int {

        // Equal invoice numbers give 0, so a stable sort keeps their input order.
        return compareValues(a.invoiceNum, b.invoiceNum)
    }
}
