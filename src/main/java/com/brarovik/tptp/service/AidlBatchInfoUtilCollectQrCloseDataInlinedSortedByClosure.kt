/*
 * Orders SimpleTransInfo records by invoiceNum, with nulls first via compareValues, for sorting QR
 * batch-close data.
 */
package com.brarovik.tptp.service

import com.brarovik.cup_lib.api.SimpleTransInfo

import java.util.Comparator

/** QR 批次对账单排序：按发票号比较 */
class AidlBatchInfoUtilCollectQrCloseDataInlinedSortedByClosure : Comparator<SimpleTransInfo> {

    override fun compare(a: SimpleTransInfo, b: SimpleTransInfo): Int {

        return compareValues(a.invoiceNum, b.invoiceNum)
    }
}
