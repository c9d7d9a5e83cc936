package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of GetCoupon: the coupon reference the customer shows (TokmobCouponTable.couponRef).
 */
public class TokmobGetCouponRequest {
    @SerializedName("refNo")
    private String refNo;

    public TokmobGetCouponRequest() {
    }

    /**
     * "refNo" is the JSON key the server reads. Renaming the field is harmless, but changing the
     * annotation changes the wire name.
     */
    public TokmobGetCouponRequest(String refNo) {
        this.refNo = refNo;
    }

    public String getRefNo() {
        return refNo;
    }
}
