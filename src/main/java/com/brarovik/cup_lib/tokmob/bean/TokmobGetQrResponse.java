package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetMerchantQr: the QR string to show plus the display texts of the issued QR transaction.
 */
public class TokmobGetQrResponse {
    /** The issued QR transaction, which the status check, cancel and refund name. */
    @SerializedName("transactionID")
    private Integer transactionID;
    /**
     * This is the string to render as a QR code.
     */
    @SerializedName("transactionQrString")
    private String transactionQrString;
    /**
     * Total, display and status come back as preformatted text and are not parsed here.
     */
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

    /**
     * Null when the reply carries no transactionID, since Gson leaves missing keys unset.
     */
    public Integer getTransactionID() {
        return transactionID;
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
