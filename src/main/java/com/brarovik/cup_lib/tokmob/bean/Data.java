/*
 * Gson bean for one transaction record with sixteen fields. @SerializedName binds each field to
 * its JSON key, so renaming a Java field does not change the wire format. The getters and setters
 * only read and write fields, and nothing here parses or validates a value.
 */
package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("merchantName")
    private String merchantName;
    /**
     * Amounts arrive as display strings and are kept verbatim. Any arithmetic needs the caller to
     * parse them along with their formatting; the refund, transaction and tip amounts are held the
     * same way.
     */
    @SerializedName("netAmountDisplay")
    private String netAmountDisplay;
    /**
     * Kept as a String, so any leading zeros or non-digit characters from the JSON survive intact.
     */
    @SerializedName("number")
    private String number;
    @SerializedName("paymentMethod")
    private String paymentMethod;
    @SerializedName("refundAmountDisplay")
    private String refundAmountDisplay;
    @SerializedName("storeLabel")
    private String storeLabel;
    /**
     * Bound to the lowercase key "terminalID". TokmobGetQrRequest sends "TerminalID" with a
     * capital T, so the two keys are not interchangeable.
     */
    @SerializedName("terminalID")
    private String terminalID;
    /**
     * Timestamps stay strings in whatever format the server sends; the paid and refund times are
     * held the same way.
     */
    @SerializedName("timeIssued")
    private String timeIssued;
    @SerializedName("timePaid")
    private String timePaid;
    @SerializedName("timeRefund")
    private String timeRefund;
    @SerializedName("transactionAmountDisplay")
    private String transactionAmountDisplay;
    @SerializedName("transactionCode")
    private String transactionCode;
    /**
     * The currency code is a String here, unlike the Integer transactionCurrency in
     * TokmobGetQrRequest.
     */
    @SerializedName("transactionCurrencyCode")
    private String transactionCurrencyCode;
    /**
     * The only numeric field. It is null when the key is missing or null in the JSON, so unboxing
     * it to int would throw a NullPointerException.
     */
    @SerializedName("transactionID")
    private Integer transactionID;
    /**
     * The status is a free string, and no set of allowed values is enforced here.
     */
    @SerializedName("transactionStatus")
    private String transactionStatus;
    /**
     * The tip is also a display string and is parsed nowhere in this class.
     */
    @SerializedName("transactionTipValueDisplay")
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
        // Accepts null, which clears the ID, the same as a missing JSON key.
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
