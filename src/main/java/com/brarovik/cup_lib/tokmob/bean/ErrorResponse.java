package com.brarovik.cup_lib.tokmob.bean;

import y4.b_2;

/**
 * Error payload fields are all strings, including resultCode, so codes are compared as text.
 */
public class ErrorResponse {
    /**
     * Carried alongside the result fields, so the same error payload can return a pin code.
     */
    @b_2("pinCode")
    private String pinCode;

    @b_2("resultCode")
    private String resultCode;

    @b_2("resultMessage")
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
