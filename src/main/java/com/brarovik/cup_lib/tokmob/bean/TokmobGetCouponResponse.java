/*
 * Gson bean for the getCoupon reply, holding a coupon ID, a reference number, a URL, and a status
 * with its message, all as strings. The constructors and setters allow one to be built by hand,
 * and toString renders all five fields.
 */
package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

public class TokmobGetCouponResponse {
    /**
     * A String here but an Integer in TokmobCouponRedeemRequest, so passing it on to couponRedeem
     * needs a conversion such as Integer.valueOf.
     */
    @SerializedName("customerCouponID")
    private String customerCouponID;
    /**
     * Uses the same "refNo" key and String type that TokmobCouponRedeemRequest sends.
     */
    @SerializedName("refNo")
    private String refNo;
    @SerializedName("url")
    private String url;
    @SerializedName("message")
    private String message;
    /**
     * Status and message are plain strings, and nothing here maps them to outcomes, so callers
     * compare the text.
     */
    @SerializedName("status")
    private String status;

    public TokmobGetCouponResponse() {
    }

    public TokmobGetCouponResponse(String customerCouponID, String refNo, String url, String message, String status) {
        this.customerCouponID = customerCouponID;
        this.refNo = refNo;
        this.url = url;
        this.message = message;
        this.status = status;
    }

    public String getCustomerCouponID() {
        return customerCouponID;
    }

    public String getMessage() {
        return message;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setCustomerCouponID(String customerCouponID) {
        this.customerCouponID = customerCouponID;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TokmobGetCouponResponse.class.getName()).append('@').append(Integer.toHexString(System.identityHashCode(this))).append('[');
        sb.append("customerCouponID");
        sb.append('=');
        sb.append(((this.customerCouponID == null) ? "<null>" : this.customerCouponID));
        sb.append(',');
        sb.append("refNo");
        sb.append('=');
        sb.append(((this.refNo == null) ? "<null>" : this.refNo));
        sb.append(',');
        sb.append("url");
        sb.append('=');
        sb.append(((this.url == null) ? "<null>" : this.url));
        sb.append(',');
        sb.append("message");
        sb.append('=');
        sb.append(((this.message == null) ? "<null>" : this.message));
        sb.append(',');
        sb.append("status");
        sb.append('=');
        sb.append(((this.status == null) ? "<null>" : this.status));
        sb.append(',');
        // Each field ends in a comma, which becomes the closing bracket, e.g.
        // ...[customerCouponID=42,refNo=R1,url=<null>,message=<null>,status=<null>].
        if (sb.charAt((sb.length() - 1)) == ',') {
            sb.setCharAt((sb.length() - 1), ']');
        } else {
            sb.append(']');
        }
        return sb.toString();
    }
}
