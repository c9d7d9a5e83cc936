package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of GetRedeemRequest: the customer, by mobile number or by the QR of the customer's app
 * (isMobile tells which), as TokmobEarnRequest names them.
 */
public class TokmobGetRedeemRequest {
    @SerializedName("mobileNo")
    private String mobileNo;
    @SerializedName("mobileCountryPrefix")
    private String mobileCountryPrefix;
    @SerializedName("qrCode")
    private String qrCode;
    /**
     * A Boolean object, so "not set" (null) differs from false.
     */
    @SerializedName("isMobile")
    private Boolean isMobile;

    public TokmobGetRedeemRequest() {
    }

    /**
     * Under Gson's default settings, null arguments are left out of the JSON rather than sent as
     * null.
     */
    public TokmobGetRedeemRequest(String mobileNo, String mobileCountryPrefix, String qrCode, Boolean isMobile) {
        this.mobileNo = mobileNo;
        this.mobileCountryPrefix = mobileCountryPrefix;
        this.qrCode = qrCode;
        this.isMobile = isMobile;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getMobileCountryPrefix() {
        return mobileCountryPrefix;
    }

    public String getQrCode() {
        return qrCode;
    }

    public Boolean getIsMobile() {
        return isMobile;
    }
}
