/*
 * Gson request body for Redeem, filled once through the five-argument constructor and then
 * serialized. There are no setters, so the fields cannot be changed after construction.
 */
package com.brarovik.cup_lib.tokmob.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Body of Redeem: the customer's redeem requests the merchant accepts (the ids of RedeemRequest
 * customerRequestID), their total value and the invoice they pay.
 */
public class TokmobRedeemRequest {
    @SerializedName("customerID")
    private String customerID;
    /**
     * Each entry is a customerRequestID string taken from a redeem request the merchant accepts.
     */
    @SerializedName("customerRequestIDs")
    private List<String> customerRequestIDs;
    /**
     * Boxed Double, left null when the empty constructor is used.
     */
    @SerializedName("redeemedValue")
    private Double redeemedValue;
    @SerializedName("invoiceNo")
    private String invoiceNo;
    @SerializedName("currencyCode")
    private String currencyCode;

    public TokmobRedeemRequest() {
    }

    public TokmobRedeemRequest(String customerID, List<String> customerRequestIDs, Double redeemedValue,
            String invoiceNo, String currencyCode) {
        this.customerID = customerID;
        // The caller's list is stored by reference, so changing that list before serialization
        // changes what is sent.
        this.customerRequestIDs = customerRequestIDs;
        this.redeemedValue = redeemedValue;
        this.invoiceNo = invoiceNo;
        this.currencyCode = currencyCode;
    }

    public String getCustomerID() {
        return customerID;
    }

    public List<String> getCustomerRequestIDs() {
        return customerRequestIDs;
    }

    public Double getRedeemedValue() {
        return redeemedValue;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
