/*
 * Body for the couponRedeem call, holding the coupon ID as an Integer and the reference number,
 * each bound to its JSON key, with a toString that lists both.
 */
package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

public class TokmobCouponRedeemRequest {
    /**
     * TokmobGetCouponResponse holds customerCouponID as a String, so callers convert it:
     * Integer.valueOf("42") gives 42, and a non-numeric value throws NumberFormatException.
     */
    @SerializedName("customerCouponID")
    private Integer customerCouponID;
    @SerializedName("refNo")
    private String refNo;

    public TokmobCouponRedeemRequest() {
    }

    public TokmobCouponRedeemRequest(Integer customerCouponID, String refNo) {
        this.customerCouponID = customerCouponID;
        this.refNo = refNo;
    }

    public Integer getCustomerCouponID() {
        return customerCouponID;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setCustomerCouponID(Integer customerCouponID) {
        this.customerCouponID = customerCouponID;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TokmobCouponRedeemRequest.class.getName()).append('@').append(Integer.toHexString(System.identityHashCode(this))).append('[');
        sb.append("customerCouponID");
        sb.append('=');
        sb.append(((this.customerCouponID == null) ? "<null>" : this.customerCouponID));
        sb.append(',');
        sb.append("refNo");
        sb.append('=');
        sb.append(((this.refNo == null) ? "<null>" : this.refNo));
        sb.append(',');
        // Both fields end with a comma, which becomes the closing bracket, e.g.
        // ...[customerCouponID=42,refNo=<null>].
        if (sb.charAt((sb.length() - 1)) == ',') {
            sb.setCharAt((sb.length() - 1), ']');
        } else {
            sb.append(']');
        }
        return sb.toString();
    }
}
