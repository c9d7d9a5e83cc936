package com.brarovik.payment.aidl;

import com.google.gson.annotations.SerializedName;

/**
 * Answer setParam() returns to the client app as JSON.
 */
public class GlobalAidlResult {

    @SerializedName("Result")
    private String result;
    @SerializedName("Message")
    private String message;

    public GlobalAidlResult() {
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
