package com.brarovik.cup_lib.tokmob.bean;

import y4.b_2;

/**
 * Request for a merchant QR code, carrying the amount and a numeric currency.
 */
public class TokmobGetQrRequest {
    /**
     * The JSON key is "TerminalID" with a capital T, unlike the field name; the accessors are
     * named QRTerminalID.
     */
    @b_2("TerminalID")
    private String terminalID;
    @b_2("transactionAmount")
    private Double transactionAmount;
    /**
     * Currency is an Integer, so a numeric code is expected rather than alphabetic text.
     */
    @b_2("transactionCurrency")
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
