package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of MerchantQrRefund: the QR transaction, the amount to give back (major units) and whether
 * it is a partial refund (TokmobQrTable refundAmount/partialRefund).
 */
public class TokmobQrRefundReq {
    @SerializedName("transactionID")
    private Integer transactionID;
    /**
     * Major units as a Double. For example, 1250 in minor units with two decimals is sent as 12.5.
     */
    @SerializedName("refundAmount")
    private Double refundAmount;
    /**
     * A Boolean object, so null is omitted from the JSON under Gson's defaults.
     */
    @SerializedName("partialRefund")
    private Boolean partialRefund;

    public TokmobQrRefundReq() {
    }

    public TokmobQrRefundReq(Integer transactionID, Double refundAmount, Boolean partialRefund) {
        this.transactionID = transactionID;
        this.refundAmount = refundAmount;
        this.partialRefund = partialRefund;
    }

    public Integer getTransactionID() {
        return transactionID;
    }

    public Double getRefundAmount() {
        return refundAmount;
    }

    public Boolean getPartialRefund() {
        return partialRefund;
    }
}
