package com.brarovik.tptp.service

import java.util.Comparator

/** 日结账单排序：按发票号比较 */
class AidlBatchInfoUtilClosure : Comparator<BatchTransRecord> {

    override fun compare(a: BatchTransRecord, b: BatchTransRecord): Int {

        // compareValues uses natural ordering and places a null invoice number before any non-null
        // one.
        return compareValues(a.trans.invoiceNum, b.trans.invoiceNum)
    }
}
