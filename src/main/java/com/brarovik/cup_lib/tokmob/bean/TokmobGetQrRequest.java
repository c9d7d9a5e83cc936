/*
 * Body for getMerchantQr, holding a terminal ID, a Double amount and an Integer currency. It has
 * no explicit constructor, so an instance starts with all fields null until the setters fill them.
 */
package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

public class TokmobGetQrRequest {
    /**
     * The JSON key is "TerminalID" with a capital T, while the accessors are named getQRTerminalID
     * and setQRTerminalID.
     */
    @SerializedName("TerminalID")
    private String terminalID;
    @SerializedName("transactionAmount")
    private Double transactionAmount;
    @SerializedName("transactionCurrency")
    private Integer transactionCurrency;

    public String getQRTerminalID() {
        return terminalID;
    }

    public Double getTransactionAmount() {
        return transactionAmount;
    }

    public Integer getTransactionCurrency() {
        return transactionCurrency;
    }

    public void setQRTerminalID(String QRTerminalID) {
        this.terminalID = QRTerminalID;
    }

    public void setTransactionAmount(Double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public void setTransactionCurrency(Integer transactionCurrency) {
        this.transactionCurrency = transactionCurrency;
    }
}
