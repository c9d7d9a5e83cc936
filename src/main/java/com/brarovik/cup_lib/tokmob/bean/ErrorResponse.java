/*
 * Gson bean for an error body with three string fields bound to their JSON keys; a key missing
 * from the JSON leaves its field null.
 */
package com.brarovik.cup_lib.tokmob.bean;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("pinCode")
    private String pinCode;

    /**
     * The result code is a String, so compare it with equals, not numerically.
     */
    @SerializedName("resultCode")
    private String resultCode;

    @SerializedName("resultMessage")
    private String resultMessage;

    public String getPinCode() {
        return pinCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
