/*
 * Read-only holder that Gson fills from the MerchantQrSelect reply; it has only getters, so its
 * values change only through deserialization. Amounts come twice: as numbers in transactionAmount
 * and transactionTipValue and as ready-made texts in the Display fields. The refund and net
 * amounts come only as text.
 */
package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of MerchantQrSelect: one QR transaction with its amounts and display texts.
 */
public class TokmobQrSelectResp {
    /**
     * Boxed Integer, so a reply without this key leaves null, and unboxing that into an int throws
     * NullPointerException.
     */
    @SerializedName("transactionID")
    private Integer transactionID;
    @SerializedName("transactionCode")
    private String transactionCode;
    @SerializedName("transactionStatus")
    private String transactionStatus;
    @SerializedName("transactionCurrencyCode")
    private String transactionCurrencyCode;
    /**
     * Double rather than a decimal type, so sums of these values can carry binary rounding; the
     * Display fields hold the text exactly as received.
     */
    @SerializedName("transactionAmount")
    private Double transactionAmount;
    @SerializedName("transactionTipValue")
    private Double transactionTipValue;
    @SerializedName("merchantName")
    private String merchantName;
    @SerializedName("storeLabel")
    private String storeLabel;
    @SerializedName("terminalID")
    private String terminalID;
    @SerializedName("paymentMethod")
    private String paymentMethod;
    /**
     * Both times are kept as the received strings, and nothing in this class parses them.
     */
    @SerializedName("timeIssued")
    private String timeIssued;
    @SerializedName("timePaid")
    private String timePaid;
    /**
     * The Display texts are used as received; nothing here derives them from the numeric fields
     * above.
     */
    @SerializedName("transactionAmountDisplay")
    private String transactionAmountDisplay;
    @SerializedName("transactionTipValueDisplay")
    private String transactionTipValueDisplay;
    @SerializedName("refundAmountDisplay")
    private String refundAmountDisplay;
    @SerializedName("netAmountDisplay")
    private String netAmountDisplay;

    public TokmobQrSelectResp() {
    }

    public Integer getTransactionID() {
        return transactionID;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransactionCurrencyCode() {
        return transactionCurrencyCode;
    }

    public Double getTransactionAmount() {
        return transactionAmount;
    }

    public Double getTransactionTipValue() {
        return transactionTipValue;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getStoreLabel() {
        return storeLabel;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getTimeIssued() {
        return timeIssued;
    }

    public String getTimePaid() {
        return timePaid;
    }

    public String getTransactionAmountDisplay() {
        return transactionAmountDisplay;
    }

    public String getTransactionTipValueDisplay() {
        return transactionTipValueDisplay;
    }

    public String getRefundAmountDisplay() {
        return refundAmountDisplay;
    }

    public String getNetAmountDisplay() {
        return netAmountDisplay;
    }
}
