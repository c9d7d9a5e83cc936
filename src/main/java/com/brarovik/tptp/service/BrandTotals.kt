/*
 * Mutable running counts and amounts of credit and debit transactions.
 */
package com.brarovik.tptp.service

internal data class BrandTotals(
    var creditAmount: Long = 0L,
    var creditNum: Int = 0,
    var debitAmount: Long = 0L,
    var debitNum: Int = 0
)
