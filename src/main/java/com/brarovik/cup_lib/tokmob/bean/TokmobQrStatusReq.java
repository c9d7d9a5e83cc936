/*
 * Gson request body carrying only the QR transaction id; the one-argument constructor sets it and
 * the empty one leaves it null.
 */
package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of MerchantQrStatusCheck and MerchantQrCancel: the QR transaction (TokmobQrTable.expiry).
 */
public class TokmobQrStatusReq {
    @SerializedName("transactionID")
    private Integer transactionID;

    public TokmobQrStatusReq() {
    }

    public TokmobQrStatusReq(Integer transactionID) {
        this.transactionID = transactionID;
    }

    public Integer getTransactionID() {
        return transactionID;
    }
}
