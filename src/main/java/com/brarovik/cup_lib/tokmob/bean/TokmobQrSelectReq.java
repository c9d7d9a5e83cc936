package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of MerchantQrSelect: the QR transaction id typed on the refund screen (TransInfo transId,
 * kept in TokmobQrTable.expiry).
 */
public class TokmobQrSelectReq {
    @SerializedName("transactionID")
    private Integer transactionID;

    public TokmobQrSelectReq() {
    }

    /**
     * An Integer, so transaction ids above Integer.MAX_VALUE cannot be carried.
     */
    public TokmobQrSelectReq(Integer transactionID) {
        this.transactionID = transactionID;
    }

    public Integer getTransactionID() {
        return transactionID;
    }
}
