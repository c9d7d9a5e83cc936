/*
 * Request bean with four string fields bound to JSON keys. It can be filled field by field through
 * the no-arg constructor and setters, or in one step through the four-argument constructor, and
 * toString renders it.
 */
package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

public class RedeemRequest {
    @SerializedName("refNo")
    private String refNo;
    @SerializedName("sourceMerchantName")
    private String sourceMerchantName;
    @SerializedName("customerRequestID")
    private String customerRequestID;
    /**
     * The redeemed value is a String, so the caller decides its format, decimals included.
     */
    @SerializedName("redeemedValue")
    private String redeemedValue;

    /**
     * Gson can also use this no-arg constructor to create instances when reading JSON.
     */
    public RedeemRequest() {
    }

    /**
     * The arguments are positional and all Strings, so a swap still compiles; the order is refNo,
     * sourceMerchantName, customerRequestID, redeemedValue.
     */
    public RedeemRequest(String refNo, String sourceMerchantName, String customerRequestID, String redeemedValue) {
        this.refNo = refNo;
        this.sourceMerchantName = sourceMerchantName;
        this.customerRequestID = customerRequestID;
        this.redeemedValue = redeemedValue;
    }


    public String getCustomerRequestID() {
        return customerRequestID;
    }

    public String getRedeemedValue() {
        return redeemedValue;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getSourceMerchantName() {
        return sourceMerchantName;
    }

    public void setCustomerRequestID(String customerRequestID) {
        this.customerRequestID = customerRequestID;
    }

    public void setRedeemedValue(String redeemedValue) {
        this.redeemedValue = redeemedValue;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public void setSourceMerchantName(String sourceMerchantName) {
        this.sourceMerchantName = sourceMerchantName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(RedeemRequest.class.getName()).append('@').append(Integer.toHexString(System.identityHashCode(this))).append('[');
        sb.append("refNo");
        sb.append('=');
        sb.append(((this.refNo == null) ? "<null>" : this.refNo));
        sb.append(',');
        sb.append("sourceMerchantName");
        sb.append('=');
        sb.append(((this.sourceMerchantName == null) ? "<null>" : this.sourceMerchantName));
        sb.append(',');
        sb.append("customerRequestID");
        sb.append('=');
        sb.append(((this.customerRequestID == null) ? "<null>" : this.customerRequestID));
        sb.append(',');
        sb.append("redeemedValue");
        sb.append('=');
        sb.append(((this.redeemedValue == null) ? "<null>" : this.redeemedValue));
        sb.append(',');
        // Every field appends a trailing comma, so the last comma is overwritten with ']'. For
        // example, refNo "R1" with the other fields null gives
        // ...RedeemRequest@<hash>[refNo=R1,sourceMerchantName=<null>,customerRequestID=<null>,redeemedValue=<null>].
        if (sb.charAt((sb.length() - 1)) == ',') {
            sb.setCharAt((sb.length() - 1), ']');
        } else {
            sb.append(']');
        }
        return sb.toString();
    }
}
