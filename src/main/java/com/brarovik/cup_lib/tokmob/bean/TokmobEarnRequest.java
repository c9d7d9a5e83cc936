/*
 * Body for the earn call. It carries the invoice amount and number, a mobile number with its
 * country prefix, a QR code, an isMobile flag and a currency code. @SerializedName binds each
 * field to its JSON key, and every field is boxed, so any of them can be left null. toString lists
 * all seven fields in declaration order.
 */
package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

public class TokmobEarnRequest {
    /**
     * A Double, so Gson writes it as a JSON number: 12.5 goes out as 12.5 and 10 as 10.0.
     */
    @SerializedName("invoiceAmount")
    private Double invoiceAmount;
    @SerializedName("invoiceNo")
    private String invoiceNo;
    @SerializedName("mobileNo")
    private String mobileNo;
    /**
     * The country prefix is held apart from mobileNo, and nothing here joins or checks the two.
     */
    @SerializedName("mobileCountryPrefix")
    private String mobileCountryPrefix;
    @SerializedName("qrCode")
    private String qrCode;
    /**
     * Gson reads and writes this field through the "isMobile" key directly, so the getIsMobile and
     * setIsMobile names do not affect the JSON.
     */
    @SerializedName("isMobile")
    private Boolean isMobile;
    /**
     * The currency code is a String here, while TokmobGetQrRequest sends transactionCurrency as an
     * Integer.
     */
    @SerializedName("currencyCode")
    private String currencyCode;

    public TokmobEarnRequest() {
    }

    /**
     * The parameters are positional, with four adjacent Strings (invoiceNo, mobileNo,
     * mobileCountryPrefix, qrCode), so a swap still compiles; note that mobileNo comes before its
     * prefix.
     */
    public TokmobEarnRequest(Double invoiceAmount, String invoiceNo, String mobileNo, String mobileCountryPrefix, String qrCode, Boolean isMobile, String currencyCode) {
        this.invoiceAmount = invoiceAmount;
        this.invoiceNo = invoiceNo;
        this.mobileNo = mobileNo;
        this.mobileCountryPrefix = mobileCountryPrefix;
        this.qrCode = qrCode;
        this.isMobile = isMobile;
        this.currencyCode = currencyCode;
    }

    /**
     * @return The currencyCode
     */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * @return The invoiceAmount
     */
    public Double getInvoiceAmount() {
        return invoiceAmount;
    }

    /**
     * @return The invoiceNo
     */
    public String getInvoiceNo() {
        return invoiceNo;
    }

    /**
     * @return The isMobile
     */
    public Boolean getIsMobile() {
        return isMobile;
    }

    /**
     * @return The mobileCountryPrefix
     */
    public String getMobileCountryPrefix() {
        return mobileCountryPrefix;
    }

    /**
     * @return The mobileNo
     */
    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * @return The qrCode
     */
    public String getQrCode() {
        return qrCode;
    }

    /**
     * @param currencyCode The currencyCode
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * @param invoiceAmount The invoiceAmount
     */
    public void setInvoiceAmount(Double invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    /**
     * @param invoiceNo The invoiceNo
     */
    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    /**
     * @param isMobile The isMobile
     */
    public void setIsMobile(Boolean isMobile) {
        this.isMobile = isMobile;
    }

    /**
     * @param mobileCountryPrefix The mobileCountryPrefix
     */
    public void setMobileCountryPrefix(String mobileCountryPrefix) {
        this.mobileCountryPrefix = mobileCountryPrefix;
    }

    /**
     * @param mobileNo The mobileNo
     */
    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * @param qrCode The qrCode
     */
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TokmobEarnRequest.class.getName()).append('@').append(Integer.toHexString(System.identityHashCode(this))).append('[');
        sb.append("invoiceAmount");
        sb.append('=');
        sb.append(((this.invoiceAmount == null) ? "<null>" : this.invoiceAmount));
        sb.append(',');
        sb.append("invoiceNo");
        sb.append('=');
        sb.append(((this.invoiceNo == null) ? "<null>" : this.invoiceNo));
        sb.append(',');
        sb.append("mobileNo");
        sb.append('=');
        sb.append(((this.mobileNo == null) ? "<null>" : this.mobileNo));
        sb.append(',');
        sb.append("mobileCountryPrefix");
        sb.append('=');
        sb.append(((this.mobileCountryPrefix == null) ? "<null>" : this.mobileCountryPrefix));
        sb.append(',');
        sb.append("qrCode");
        sb.append('=');
        sb.append(((this.qrCode == null) ? "<null>" : this.qrCode));
        sb.append(',');
        sb.append("isMobile");
        sb.append('=');
        sb.append(((this.isMobile == null) ? "<null>" : this.isMobile));
        sb.append(',');
        sb.append("currencyCode");
        sb.append('=');
        sb.append(((this.currencyCode == null) ? "<null>" : this.currencyCode));
        sb.append(',');
        // Every field ends in a comma, so the final comma always becomes ']', e.g.
        // ...[invoiceAmount=12.5,invoiceNo=INV1,...,currencyCode=<null>].
        if (sb.charAt((sb.length() - 1)) == ',') {
            sb.setCharAt((sb.length() - 1), ']');
        } else {
            sb.append(']');
        }
        return sb.toString();
    }
}
