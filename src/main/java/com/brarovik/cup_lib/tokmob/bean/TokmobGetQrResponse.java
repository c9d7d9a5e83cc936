package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetMerchantQr: the QR string to show plus the display texts of the issued QR transaction.
 */
public class TokmobGetQrResponse {
    @SerializedName("transactionQrString")
    private String transactionQrString;
    @SerializedName("transactionTotalValue")
    private String transactionTotalValue;
    @SerializedName("transactionDisplay")
    private String transactionDisplay;
    @SerializedName("transactionStatus")
    private String transactionStatus;
    @SerializedName("timeIssued")
    private String timeIssued;

    public TokmobGetQrResponse() {
    }

    public String getTransactionQrString() {
        return transactionQrString;
    }

    public String getTransactionTotalValue() {
        return transactionTotalValue;
    }

    public String getTransactionDisplay() {
        return transactionDisplay;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTimeIssued() {
        return timeIssued;
    }
}
