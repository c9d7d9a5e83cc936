/*
 * Holds the reference details of an original transaction as a Gson-mapped object, with each JSON
 * key taken from its SerializedName string. The fields cover the original transaction's
 * identifiers, its trace, batch and shift, its date and time parts, its amount and currency, its
 * approval codes, the source merchant and terminal, and card data. Numeric fields default to -1
 * and text fields to null, while Version starts at 1.
 */
package com.brarovik.tptp.service

import com.google.gson.annotations.SerializedName

data class AidlReferencePayload(
    @SerializedName("Version") var version: Int = 1,
    @SerializedName("OriginalTransType") var originalTransType: Int = -1,
    @SerializedName("OriginalTransIndexCode") var originalTransIndexCode: String? = null,
    @SerializedName("OriginalTransId") var originalTransId: String? = null,
    @SerializedName("OriginalInvoiceNum") var originalInvoiceNum: String? = null,
    @SerializedName("OriginalRrn") var originalRrn: String? = null,
    @SerializedName("OriginalTrace") var originalTrace: Int = -1,
    @SerializedName("OriginalBatch") var originalBatch: Int = -1,
    @SerializedName("OriginalShift") var originalShift: Int = -1,
    @SerializedName("OriginalTransYear") var originalTransYear: String? = null,
    @SerializedName("OriginalTransDate") var originalTransDate: String? = null,
    @SerializedName("OriginalTransTime") var originalTransTime: String? = null,
    @SerializedName("OriginalAmount") var originalAmount: Long = -1L,
    @SerializedName("CurrencyCode") var currencyCode: String? = null,
    @SerializedName("ApprovalCode") var approvalCode: String? = null,
    @SerializedName("AuthCode") var authCode: String? = null,
    @SerializedName("SourceMid") var sourceMid: String? = null,
    @SerializedName("SourceTid") var sourceTid: String? = null,
    @SerializedName("PAN") var pan: String? = null,
    @SerializedName("ExpiryDate") var expiryDate: String? = null,
    @SerializedName("CardBrand") var cardBrand: String? = null
)
