/*
 * Holds the GetRedeemRequest reply as Gson fills it: the customer id, the list of pending redeem
 * requests and a status and message pair, each readable through a getter, with no setters.
 */
package com.brarovik.cup_lib.tokmob.bean;

import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetRedeemRequest: the customer and the redeem requests waiting for this merchant.
 */
public class TokmobGetRedeemResponse {
    @SerializedName("customerID")
    private String customerID;
    /**
     * Stays null, not empty, when the reply has no redeemRequestList key.
     */
    @SerializedName("redeemRequestList")
    private List<RedeemRequest> redeemRequestList;
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    public TokmobGetRedeemResponse() {
    }

    public String getCustomerID() {
        return customerID;
    }

    public List<RedeemRequest> getRedeemRequestList() {
        return redeemRequestList;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
