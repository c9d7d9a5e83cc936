package com.brarovik.cup_lib.tokmob.bean;

import y4.b_2;

/**
 * Transaction record whose fields map one-to-one to JSON keys of the same name.
 */
public class Data {

    @b_2("merchantName")
    private String merchantName;
    @b_2("netAmountDisplay")
    private String netAmountDisplay;
    /**
     * Kept as a String, so leading zeros or non-digit characters survive.
     */
    @b_2("number")
    private String number;
    /**
     * A free-form string; no set of values is enforced here.
     */
    @b_2("paymentMethod")
    private String paymentMethod;
    @b_2("refundAmountDisplay")
    private String refundAmountDisplay;
    @b_2("storeLabel")
    private String storeLabel;
    /**
     * Maps the key "terminalID", while TokmobGetQrRequest sends "TerminalID" with a capital T.
     */
    @b_2("terminalID")
    private String terminalID;
    /**
     * Times are kept as raw strings exactly as received, and no parsing happens in this class.
     */
    @b_2("timeIssued")
    private String timeIssued;
    @b_2("timePaid")
    private String timePaid;
    @b_2("timeRefund")
    private String timeRefund;
    /**
     * Fields ending in Display hold preformatted text, not numbers, so they cannot be used in
     * arithmetic.
     */
    @b_2("transactionAmountDisplay")
    private String transactionAmountDisplay;
    @b_2("transactionCode")
    private String transactionCode;
    /**
     * Stored as a String here, whereas TokmobGetQrRequest sends the currency as an Integer.
     */
    @b_2("transactionCurrencyCode")
    private String transactionCurrencyCode;
    /**
     * The only numeric field; it is boxed, so it is null when the key is absent.
     */
    @b_2("transactionID")
    private Integer transactionID;
    /**
     * Status is an unchecked string; callers compare it as received.
     */
    @b_2("transactionStatus")
    private String transactionStatus;
    @b_2("transactionTipValueDisplay")
    private String transactionTipValueDisplay;

    /**
     * @return The merchantName
     */
    public String getMerchantName() {
        return merchantName;
    }

    /**
     * @param merchantName The merchantName
     */
    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * @return The netAmountDisplay
     */
    public String getNetAmountDisplay() {
        return netAmountDisplay;
    }

    /**
     * @param netAmountDisplay The netAmountDisplay
     */
    public void setNetAmountDisplay(String netAmountDisplay) {
        this.netAmountDisplay = netAmountDisplay;
    }

    /**
     * @return The number
     */
    public String getNumber() {
        return number;
    }

    /**
     * @param number The number
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * @return The paymentMethod
     */
    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * @param paymentMethod The paymentMethod
     */
    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * @return The refundAmountDisplay
     */
    public String getRefundAmountDisplay() {
        return refundAmountDisplay;
    }

    /**
     * @param refundAmountDisplay The refundAmountDisplay
     */
    public void setRefundAmountDisplay(String refundAmountDisplay) {
        this.refundAmountDisplay = refundAmountDisplay;
    }

    /**
     * @return The storeLabel
     */
    public String getStoreLabel() {
        return storeLabel;
    }

    /**
     * @param storeLabel The storeLabel
     */
    public void setStoreLabel(String storeLabel) {
        this.storeLabel = storeLabel;
    }

    /**
     * @return The terminalID
     */
    public String getTerminalID() {
        return terminalID;
    }

    /**
     * @param terminalID The terminalID
     */
    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    /**
     * @return The timeIssued
     */
    public String getTimeIssued() {
        return timeIssued;
    }

    /**
     * @param timeIssued The timeIssued
     */
    public void setTimeIssued(String timeIssued) {
        this.timeIssued = timeIssued;
    }

    /**
     * @return The timePaid
     */
    public String getTimePaid() {
        return timePaid;
    }

    /**
     * @param timePaid The timePaid
     */
    public void setTimePaid(String timePaid) {
        this.timePaid = timePaid;
    }

    /**
     * @return The timeRefund
     */
    public String getTimeRefund() {
        return timeRefund;
    }

    /**
     * @param timeRefund The timeRefund
     */
    public void setTimeRefund(String timeRefund) {
        this.timeRefund = timeRefund;
    }

    /**
     * @return The transactionAmountDisplay
     */
    public String getTransactionAmountDisplay() {
        return transactionAmountDisplay;
    }

    /**
     * @param transactionAmountDisplay The transactionAmountDisplay
     */
    public void setTransactionAmountDisplay(String transactionAmountDisplay) {
        this.transactionAmountDisplay = transactionAmountDisplay;
    }

    /**
     * @return The transactionCode
     */
    public String getTransactionCode() {
        return transactionCode;
    }

    /**
     * @param transactionCode The transactionCode
     */
    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    /**
     * @return The transactionCurrencyCode
     */
    public String getTransactionCurrencyCode() {
        return transactionCurrencyCode;
    }

    /**
     * @param transactionCurrencyCode The transactionCurrencyCode
     */
    public void setTransactionCurrencyCode(String transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    /**
     * @return The transactionID
     */
    public Integer getTransactionID() {
        return transactionID;
    }

    /**
     * @param transactionID The transactionID
     */
    public void setTransactionID(Integer transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * @return The transactionStatus
     */
    public String getTransactionStatus() {
        return transactionStatus;
    }

    /**
     * @param transactionStatus The transactionStatus
     */
    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    /**
     * @return The transactionTipValueDisplay
     */
    public String getTransactionTipValueDisplay() {
        return transactionTipValueDisplay;
    }

    /**
     * @param transactionTipValueDisplay The transactionTipValueDisplay
     */
    public void setTransactionTipValueDisplay(String transactionTipValueDisplay) {
        this.transactionTipValueDisplay = transactionTipValueDisplay;
    }

}
